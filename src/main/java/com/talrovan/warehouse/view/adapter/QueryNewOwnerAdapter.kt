/*
 * Shows new-owner names from a query as rows and passes the tapped owner's name and id to an
 * OnSelectCreatorListener. addAll appends results by default, or replaces them when isRefresh is
 * true. clear empties the list. Every change is followed by notifyDataSetChanged, so the view
 * redraws right away.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.QueryNewOwnerData

/**
 * 查询新货主
 */
class QueryNewOwnerAdapter(
    private val context: Context,
    private val listener: OnSelectCreatorListener
) : RecyclerView.Adapter<QueryNewOwnerAdapter.ViewHolder>() {

    private val mDataList = ArrayList<QueryNewOwnerData.DataBean.NewOwnerListBean>()


    /**
     * Two calls of 10 items with the default give 20 rows. If the second call passes true, only
     * its 10 remain.
     */
    fun addAll(collection: Collection<QueryNewOwnerData.DataBean.NewOwnerListBean>, isRefresh: Boolean = false) {
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    /**
     * Same effect as addAll with an empty collection and isRefresh true.
     */
    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataList[position]
        holder.tvCreator.text = data.name
        // Reports the item captured in this bind, since the listener is replaced each time the
        // holder is rebound.
        holder.itemView.setOnClickListener {
            listener.onSelected(data.name, data.id)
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
