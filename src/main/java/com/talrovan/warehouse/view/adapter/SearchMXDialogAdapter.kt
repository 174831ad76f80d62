/*
 * Lists the length entries of one search result inside a dialog, using one item_search_mx_dialog
 * row per entry. The list is fixed when the adapter is built, and no method here changes it. Each
 * row shows length, floor and a status label.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchMXLengthData

class SearchMXDialogAdapter(private val context: Context, private val dataList: List<SearchMXLengthData.DataBeanX.DataBean>) : RecyclerView.Adapter<SearchMXDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchMXDialogAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_mx_dialog, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchMXDialogAdapter.ViewHolder, position: Int) {
        val bean = dataList[position]
        holder.tvLength.text = bean.length
        holder.tvFloor.text = bean.floor
        // Status "0" and "1" map to two fixed labels. Any other value, null included, shows a
        // single space.
        holder.tvStatus.text = when (bean.status) {
            "0" -> "未出库"
            "1" -> "已出库"
            else -> " "
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLength: TextView = itemView.findViewById(R.id.tv_length)
        val tvFloor: TextView = itemView.findViewById(R.id.tv_floor)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
    }
}
