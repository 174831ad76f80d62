/*
 * Loads each proof's location into the row's image with Glide, showing a loading placeholder until
 * the image arrives; ControlBooksAdapter creates one of these for each book row that has proofs.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ControlBookData

class ControlBooksImageViewAdapter(var context: Context, layoutResId: Int) :
    BaseQuickAdapter<ControlBookData.Data.Book.Proof, BaseViewHolder>(layoutResId){

    override fun convert(helper: BaseViewHolder?, item: ControlBookData.Data.Book.Proof?) {
        val imageView = helper!!.itemView.findViewById<ImageView>(R.id.iv_control_books)
        Glide.with(context).load(item!!.location).placeholder(R.mipmap.pic_loading).into(imageView)
    }

}
