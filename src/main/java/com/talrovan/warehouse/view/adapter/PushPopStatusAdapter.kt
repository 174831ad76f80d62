/*
 * Shows a fixed list of status strings as selectable rows and reports a tapped status to a
 * CheckStatusListener. The chosen status is kept as a plain string in lastCheck, which starts as
 * "全部". Each bind compares the row's text with it to pick the highlight. A tap stores that row's
 * string and hands it to the listener, and replace() sets the choice back to "全部".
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

class PushPopStatusAdapter(
    private val context: Context,
    private val listener: CheckStatusListener,
    private val dataList: List<String>
) : RecyclerView.Adapter<PushPopStatusAdapter.ViewHolder>() {


    /**
     * Matched by string equality, so if dataList contains "全部", that row is highlighted before any
     * tap.
     */
    private var lastCheck = "全部"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_push_search, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * 重置默认选中状态
     */
    fun replace() {
        lastCheck = "全部"
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.tvContent.text = item

        // Both branches set the colour and the icon because holders are recycled and would
        // otherwise keep the last row's look. INVISIBLE rather than GONE keeps the icon's space,
        // so text stays aligned across rows.
        if (item == lastCheck) {
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            holder.ivContent.visibility = View.VISIBLE
        } else {
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.font_gray_dark))
            holder.ivContent.visibility = View.INVISIBLE
        }

        // The click handler reads the string back from the tag. It updates lastCheck, but rows
        // only change their look when they are bound again.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener {
            lastCheck = it.tag as String
            listener.checkStatus(lastCheck)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        val ivContent = itemView.findViewById<ImageView>(R.id.iv_content)
    }

    interface CheckStatusListener {
        fun checkStatus(status: String)
    }
}
