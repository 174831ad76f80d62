/*
 * Lists inbound notices for the statistics report, mixing real notice rows with a placeholder row
 * that shows an empty-result hint. Callers fill the list through clear and addAll, each of which
 * records whether the data came from a search and then redraws everything. getItemViewType returns
 * a layout resource id, which onCreateViewHolder inflates directly and uses to pick the holder
 * class, and onBindViewHolder switches on the same id. Tapping a real row opens the detail screen
 * with that row's id.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ReportRKData
import com.talrovan.warehouse.entity.basedata.ViewHolderNone
import com.talrovan.warehouse.view.activity.report.ReportRKDetailActivity

/**
 * 入库通知单（统计报表）适配器
 */
class ReportRKAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing rows, where entries whose isTag is true are placeholders rather than notices.
     */
    private val mDataList: ArrayList<ReportRKData.DataBeanX.DataBean> = ArrayList()
    /**
     * When a placeholder is bound, this flag picks the search-specific hint over the generic one.
     */
    private var mIsSearch: Boolean = false

    fun clear(isSearch: Boolean = false) {
        mIsSearch = isSearch
        mDataList.clear()
        // After clear the list holds exactly this one blank row. With isTag set, it binds as the
        // hint row instead of as a notice, so an empty result still shows one row.
        mDataList.add(ReportRKData.DataBeanX.DataBean("", "", "", "",
                "", "", "", "", true))
        notifyDataSetChanged()
    }

    fun addAll(collection: Collection<ReportRKData.DataBeanX.DataBean>, isSearch: Boolean = false, isRefresh: Boolean = false) {
        mIsSearch = isSearch
        // With isRefresh, the old rows are dropped first, including any placeholder. Otherwise the
        // collection is appended after the current rows.
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is a layout id from getItemViewType, so it can be inflated as is.
        val mView = LayoutInflater.from(context).inflate(viewType, parent, false)
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            R.layout.item_report_rk -> ViewHolderContent(mView)
            else -> ViewHolderNone(mView)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_report_rk -> {
                val data = mDataList[position]
                if (holder is ViewHolderContent) {
                    holder.tvOriginalCode.text = "货主通知单号：${data.originalCode}"
                    holder.tvCreator.text = data.creator
                    holder.tvCreatorTime.text = "创建时间：${data.createTime}"

                    // Each of the three known status codes sets its own color and label. Any other
                    // value only shows a single space.
                    holder.tvStatus.text = when (data.status) {
                        "0" -> {
                            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            "未审"
                        }
                        "1" -> {
                            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                            "已审"
                        }
                        "9" -> {
                            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_gray_dark))
                            "作废"
                        }
                        else -> " "
                    }
                    holder.tvTotal.text = "登记数量/重量：${data.totalNum}件 / ${data.totalWeight}吨"

                    // The listener is set again on every bind so that it captures this row's data.
                    // The row's id is passed to the detail screen under the key "id".
                    holder.itemView.setOnClickListener {
                        val intent = Intent(context, ReportRKDetailActivity::class.java)
                        intent.putExtra("id", data.id)
                        context.startActivity(intent)
                    }
                }
            }
            else -> {
                if (holder is ViewHolderNone) {
                    // mIsSearch, set by the last clear or addAll, chooses between the
                    // no-search-result text and the generic empty text.
                    holder.tvHint.text = if (mIsSearch) context.resources.getString(R.string.search_none) else context.resources.getString(R.string.none)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Placeholder rows map to item_none and every other row maps to item_report_rk. The same ids
     * drive inflation, holder choice and binding.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDataList[position].isTag) {
            R.layout.item_none
        } else
            R.layout.item_report_rk
    }

    inner class ViewHolderContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreatorTime: TextView = itemView.findViewById(R.id.tv_creatorTime)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvTotal: TextView = itemView.findViewById(R.id.tv_total)
    }
}
