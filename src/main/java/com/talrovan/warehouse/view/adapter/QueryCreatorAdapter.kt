/*
 * Shows creator names from a query so a list can be filtered by creator. The tapped creator's name
 * and id go to an OnSelectCreatorListener. addAll replaces the whole list and refreshes the
 * RecyclerView. Rows keep no selection state, so every bind draws only the name.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.OutPlanCreatorsData

/**
 * 查询筛选制单人
 */
class QueryCreatorAdapter(
    private val context: Context,
    private val listener: OnSelectCreatorListener
) : RecyclerView.Adapter<QueryCreatorAdapter.ViewHolder>() {

    private val mDataList = ArrayList<OutPlanCreatorsData.DataBean.CreatorListBean>()

    /**
     * Clear then add means each call replaces the content. An empty collection leaves no rows.
     */
    fun addAll(collection: Collection<OutPlanCreatorsData.DataBean.CreatorListBean>) {
        mDataList.clear()
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataList[position]
        holder.tvCreator.text = data.creator
        // The lambda captures this bind's data and is set again on every bind, so a recycled
        // holder always reports the row it now shows.
        holder.itemView.setOnClickListener {
            listener.onSelected(data.creator, data.creatorId)
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_query_creator, parent, false)
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCreator = itemView.findViewById<TextView>(R.id.tv_creator)
    }

    interface OnSelectCreatorListener {
        fun onSelected(name: String, id: String)
    }
}
