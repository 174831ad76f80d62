/*
 * Holds the image and hint text views of a RecyclerView row, looked up once by id when the holder
 * is created so binding code can reuse them.
 */
package com.talrovan.warehouse.entity.basedata

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talrovan.warehouse.R

class ViewHolderNone(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivNone: ImageView
    val tvHint: TextView

    init {
        ivNone = itemView.findViewById(R.id.iv_none)
        tvHint = itemView.findViewById(R.id.tv_hint)
    }
}
