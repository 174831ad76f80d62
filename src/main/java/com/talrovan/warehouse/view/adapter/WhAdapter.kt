/*
 * Lists warehouses by name and marks the row whose id equals mCheckItem's id by showing iv_nike.
 * Tapping a row passes its item to WhOnClickListener. The adapter stores the caller's list
 * reference and a selection fixed at construction, so callers must notify it after changing the
 * list.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData
import java.util.ArrayList

class WhAdapter(private val context: Context, private val mCheckItem: UserInfoData.DataBean.WarehouseListBean?, private val mDataList: ArrayList<UserInfoData.DataBean.WarehouseListBean>, private val mListener: com.talrovan.warehouse.view.adapter.WhAdapter.WhOnClickListener) : RecyclerView.Adapter<com.talrovan.warehouse.view.adapter.WhAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataList[position]
        holder.tvContent.text = item.name

        // Only the last row hides its divider; INVISIBLE keeps its space so row heights stay
        // equal.
        if (position == mDataList.size - 1) {
            holder.vLine.visibility = View.INVISIBLE
        } else {
            holder.vLine.visibility = View.VISIBLE
        }
        // If mCheckItem is null the left side is null, so a row is marked only if its own id is
        // also null.
        if (mCheckItem?.id == item.id) {
            holder.ivNike.visibility = View.VISIBLE
        } else {
            holder.ivNike.visibility = View.INVISIBLE
        }
        // Set on every bind so that a reused holder reports the item currently shown.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mListener.onClick(item)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(context).inflate(
                R.layout.adapter_wh, parent, false)
        return ViewHolder(root)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvContent = itemView.findViewById<View>(R.id.tv_content) as TextView
        val ivNike = itemView.findViewById<View>(R.id.iv_nike) as ImageView
        val vLine = itemView.findViewById<View>(R.id.v_line)

    }

    /**
     * Receives the tapped warehouse; the adapter does not change mCheckItem or redraw itself on a
     * tap.
     */
    interface WhOnClickListener {
        fun onClick(itemData: UserInfoData.DataBean.WarehouseListBean)

    }

}
