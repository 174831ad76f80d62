/*
 * Shows customer names from a query as rows and passes the tapped customer's name and id to an
 * OnSelectCreatorListener. addAll either appends more results or, with isRefresh set, replaces
 * them. clear empties the list. Both call notifyDataSetChanged, so the view redraws at once.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.basedata.CustomerData

/**
 * 查询筛选客户
 */
class QueryCustomerAdapter(
    private val context: Context,
    private val listener: OnSelectCreatorListener
) : RecyclerView.Adapter<QueryCustomerAdapter.ViewHolder>() {

    private val mDataList = ArrayList<CustomerData.Data.SalesMember>()


    /**
     * With the default false, results accumulate: two calls of 20 items give 40 rows. Passing true
     * clears first, so that call's items are the only rows.
     */
    fun addAll(collection: Collection<CustomerData.Data.SalesMember>, isRefresh: Boolean = false) {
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_query_creator, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataList[position]
        holder.tvCreator.text = data.name
        // The listener receives the name first and the id second, both taken from the item
        // captured at bind time.
        holder.itemView.setOnClickListener {
            listener.onSelected(data.name, data.id)
        }
    }


    /**
     * Not declared inner, so it keeps no reference to the adapter and needs only the item view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCreator = itemView.findViewById<TextView>(R.id.tv_creator)
    }

    interface OnSelectCreatorListener {
        fun onSelected(name: String, id: String)
    }
}
