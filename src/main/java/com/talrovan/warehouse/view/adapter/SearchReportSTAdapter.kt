/*
 * Lists SearchReportSTData records using one fixed layout per row. Each row shows the original
 * code, the creator, the creation time, and the planned and actual number/weight pairs. addAll
 * appends records, or replaces them when isRefresh is set, and clear empties the list; both redraw
 * every row. Each row can open two screens, and both receive the record's id under the "id" extra.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchReportSTData
import com.talrovan.warehouse.view.activity.report.ReportSTDetailActivity
import com.talrovan.warehouse.view.activity.report.ReportSTTransportActivity
import java.util.Locale

class SearchReportSTAdapter(private val context: Context) :
    RecyclerView.Adapter<SearchReportSTAdapter.ViewHolder>() {

    private val mDataList = ArrayList<SearchReportSTData.DataBean.STDataBean>()

    fun addAll(
        collection: Collection<SearchReportSTData.DataBean.STDataBean>,
        isRefresh: Boolean = false
    ) {
        // Without isRefresh the new records are appended after the existing ones.
        if (isRefresh) mDataList.clear()
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both listeners are rebuilt on every bind so they capture this position's item, since
        // holders are reused for other records.
        val item = mDataList[position]
        //原单号
        holder.tvOriginalCode.text = item.originalCode
        //创建者
        holder.tvCreator.text = item.creator
        //创建时间
        holder.tvCreatorTime.text = "创建时间：${item.createTime}"
        //开单信息
        holder.tvPlan.text =
            String.format(Locale.CHINESE, "开单：%s / %s", item.planNum, item.planWeight)
        //实提
        holder.tvReal.text =
            String.format(Locale.CHINESE, "实提：%s / %s", item.realNum, item.realWeight)
        //点击详情跳转至运输
        holder.btnDetail.setOnClickListener {
            // The button opens ReportSTTransportActivity, while a tap elsewhere on the row opens
            // ReportSTDetailActivity; both read the same id extra.
            val intent = Intent(context, ReportSTTransportActivity::class.java)
                .apply {
                    putExtra("id",item.id)
                }
            context.startActivity(intent)
        }
        //点击跳转至Detail
        holder.itemView.setOnClickListener {
            val intent = Intent(context, ReportSTDetailActivity::class.java).apply {
                putExtra("id", item.id)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every row uses the same layout, so viewType is ignored.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.adapter_search_report_st, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mDataList.size

    /**
     * Caches the row's views so onBindViewHolder only sets text and listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreatorTime: TextView = itemView.findViewById(R.id.tv_creatorTime)
        val tvPlan: TextView = itemView.findViewById(R.id.tv_plan)
        val tvReal: TextView = itemView.findViewById(R.id.tv_real)
        val btnDetail: TextView = itemView.findViewById(R.id.btn_detail)
    }
}
