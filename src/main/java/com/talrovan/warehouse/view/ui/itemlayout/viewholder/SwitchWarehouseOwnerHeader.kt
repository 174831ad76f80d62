/*
 * Inflates layout_switch_warehouse_owner into this LinearLayout and exposes its header text and
 * the inner LinearLayout container through a ViewHolder that is rebuilt on each read of
 * viewHolder.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class SwitchWarehouseOwnerHeader(context: Context) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_switch_warehouse_owner, this, true)
    }

    val viewHolder:ViewHolder get() = ViewHolder(this)

    inner class ViewHolder internal constructor(itemView: View) {
        val tvHeader: TextView = itemView.findViewById(R.id.tv_header)
        // The container is exposed as a LinearLayout, so callers can add views to it directly.
        val llContainer: LinearLayout = itemView.findViewById(R.id.ll_container)


    }
}
