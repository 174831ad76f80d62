/*
 * Renders one selectable entry on the page for switching warehouse or owner. Construction takes a
 * viewId from Tools.getCurrentViewId() and inflates the row layout. Reading viewHolder wires the
 * row's click to the listener. The click handler sends type and viewId to onSelect only while
 * isCheck is false, and nothing here sets isCheck, so callers must keep it up to date.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.Tools

/**
 * 切换库房货主页面使用
 */
class SwitchWarehouseOwnerItem(context: Context,
                               private val type: String,
                               private val id: String,
                               val name: String,
                               val listener: SwitchOnSelectListener) : LinearLayout(context) {
    val viewId: String

    init {
        // viewId is fixed once at construction and is the value sent to onSelect, not id.
        viewId = Tools.getCurrentViewId()
        LayoutInflater.from(context).inflate(R.layout.item_switch_warehouse_owner, this, true)
    }


    /**
     * This flag is only read in the click handler, so a row marked true ignores taps.
     */
    var isCheck: Boolean = false

    /**
     * Exposes the private id as read-only.
     */
    val id_2: String get() = id

    /**
     * Every read builds a new holder and sets a new click listener on this row, which replaces the
     * previous one. holder.view is the row itself.
     */
    val viewHolder: ViewHolder get() {
      val holder:ViewHolder = ViewHolder(this)
        holder.view.setOnClickListener {
            if (isCheck)
                return@setOnClickListener
            else
                listener.onSelect(type, viewId)
        }
        return holder
    }
    interface SwitchOnSelectListener {
        fun onSelect(type: String, viewId: String)
    }

    inner class ViewHolder internal constructor(itemView: View) {
        val view: View
        val tvName: TextView
        val ivCheck: ImageView
        init {
            this.view=itemView
            tvName = itemView.findViewById(R.id.tv_name)
            ivCheck = itemView.findViewById(R.id.iv_check)
        }


    }

}
