/*
 * Shows each push result as a row with its original code, message, tip icon and divider, styled by
 * the result code. The adapter holds the list it was given at construction and does not modify it,
 * so the row count is that list's size.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.RePushData

/**
 * 推送结果列表适配器
 */
class RePushAdapter(private val context: Context, private val dataList: List<RePushData.DataBean.MessageListBean>)
    : RecyclerView.Adapter<RePushAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_re_push, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.tvOriginalCode.text = data.originalCode

        // Only the code "1" hides the tip icon and turns the message green. Any other code shows
        // the icon with red text. Both branches set both properties because holders are recycled
        // and would otherwise keep the previous row's state.
        val resultCode = data.resultCode
        when (resultCode) {
            "1" -> {
                holder.ivTips.visibility = View.GONE
                holder.tvMsg.setTextColor(ContextCompat.getColor(context, R.color.font_green))
            }
            else -> {
                holder.ivTips.visibility = View.VISIBLE
                holder.tvMsg.setTextColor(ContextCompat.getColor(context, R.color.font_tips_red))
            }
        }
        holder.tvMsg.text = data.msg

        // The divider is hidden only on the last row of a list with two or more rows. For example,
        // with 3 items the row at position 2 hides it, while a lone item at position 0 keeps it.
        if (position > 0 && position == dataList.size - 1) {
            holder.vLine.visibility = View.INVISIBLE
        } else {
            holder.vLine.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvMsg: TextView = itemView.findViewById(R.id.tv_msg)
        val ivTips: ImageView = itemView.findViewById(R.id.iv_tips)
        val vLine: View = itemView.findViewById(R.id.v_line)
    }
}
