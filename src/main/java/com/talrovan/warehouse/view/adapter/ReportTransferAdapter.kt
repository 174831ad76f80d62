/*
 * Lists transfer notices for the statistics report, mixing real notice rows with a placeholder row
 * that shows an empty-result hint. Rows come from clear, which leaves only a placeholder, and from
 * addAll, which appends or, on refresh, replaces. Both methods record the search flag and redraw
 * everything. The view type is a layout id, reused for inflation, holder choice and binding.
 * Tapping a real row opens its detail screen with the row's id.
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
import com.talrovan.warehouse.entity.ReportTransferData
import com.talrovan.warehouse.entity.basedata.ViewHolderNone
import com.talrovan.warehouse.view.activity.report.ReportTransferDetailActivity

/**
 * 移库通知单（统计报表）适配器
 */
class ReportTransferAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing rows, where entries whose isTag is true are placeholders rather than notices.
     */
    private val mDataList: ArrayList<ReportTransferData.DataBeanX.DataBean> = ArrayList()
    private var mIsSearch: Boolean = false

    fun clear(isSearch: Boolean = false) {
        mIsSearch = isSearch
        mDataList.clear()
        // After clear the list holds only this blank row. Given isTag is set, it binds as the hint
        // row so an empty result still shows one row.
        mDataList.add(ReportTransferData.DataBeanX.DataBean("", "", "", "",
                "", "", "", "", "",true))
        notifyDataSetChanged()
    }

    fun addAll(collection: Collection<ReportTransferData.DataBeanX.DataBean>, isSearch: Boolean = false, isRefresh: Boolean = false) {
        mIsSearch = isSearch
        // isRefresh replaces all rows, placeholder included. Without it, the collection goes after
        // the current rows.
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is a layout id from getItemViewType, so it can be inflated directly.
        val mView = LayoutInflater.from(context).inflate(viewType, parent, false)
        val viewHolder: RecyclerView.ViewHolder = when (viewType) {
            R.layout.item_report_transfer -> ViewHolderContent(mView)
            else -> ViewHolderNone(mView)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_report_transfer -> {
                val data = mDataList[position]
                if (holder is ViewHolderContent) {
                    holder.tvOriginalCode.text = data.originalCode
                    holder.tvCreator.text = data.creator
                    holder.tvCreateTime.text = "创建时间：${data.createTime}"

                    // Plan and entered figures are shown as count/weight. For example, planNum 10
                    // and planWeight 2.5 give "10/2.5".
                    holder.tvPlanV.text = "${data.planNum}/${data.planWeight}"
                    holder.tvEnterV.text = "${data.enterNum}/${data.enterWeight}"

                    holder.tvNewOwnerV.text = data.newOwner

                    // The listener is set again on each bind so the click opens the detail for
                    // this row's id, not one left over from a recycled row.
                    holder.itemView.setOnClickListener {
                        val intent = Intent(context, ReportTransferDetailActivity::class.java)
                        intent.putExtra("id", data.id)
                        context.startActivity(intent)
                    }
                }
            }
            else -> {
                if (holder is ViewHolderNone) {
                    // mIsSearch, set by the last clear or addAll, chooses between the
                    // no-search-result hint and the generic empty hint.
                    holder.tvHint.text = if (mIsSearch) context.resources.getString(R.string.search_none) else context.resources.getString(R.string.none)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // A tag row maps to item_none and every other row maps to item_report_transfer. This is
        // the same key onCreateViewHolder and onBindViewHolder match on.
        return if (mDataList[position].isTag) {
            R.layout.item_none
        } else
            R.layout.item_report_transfer
    }

    inner class ViewHolderContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreateTime: TextView = itemView.findViewById(R.id.tv_createTime)
        val tvPlanV: TextView = itemView.findViewById(R.id.tv_planV)
        val tvEnterV: TextView = itemView.findViewById(R.id.tv_enterV)
        val tvNewOwnerV: TextView = itemView.findViewById(R.id.tv_newOwnerV)
    }
}
