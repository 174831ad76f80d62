/*
 * Loads one proof image into each grid cell with Glide, showing a loading placeholder until the
 * image at the proof's location arrives. ControlApplyListAdapter creates this adapter for each
 * application's proofs.
 */
package com.talrovan.warehouse.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ApplyListData

class ControlApplyImageViewAdapter(
        var context: Context,
        layoutResId: Int
) : BaseQuickAdapter<ApplyListData.Data.ApplyBook.Proof, BaseViewHolder>(layoutResId) {

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder?, item: ApplyListData.Data.ApplyBook.Proof?) {
        val imageView = helper!!.itemView.findViewById<ImageView>(R.id.iv_control_books)
        // Binding Glide to the application context means the load is not tied to the lifecycle of
        // the hosting screen.
        Glide.with(context.applicationContext)
                .load(item!!.location)
                .placeholder(R.mipmap.pic_loading)
                .into(imageView)
    }
}
