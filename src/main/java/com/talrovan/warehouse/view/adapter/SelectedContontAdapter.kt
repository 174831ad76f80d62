/*
 * Lists factories by name and marks those whose id is a key in mSelectedFatory. A tap reports the
 * factory's name, id and whether it was marked when the row was bound to OnSelectCreatorListener.
 * The adapter never changes the map itself, so a mark only changes after refreshDataAndItemView or
 * another notify call rebinds the rows.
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
import com.talrovan.warehouse.entity.basedata.FactoryData

class SelectedContontAdapter(
    private val context: Context,
    private val listener: OnSelectCreatorListener
) : RecyclerView.Adapter<SelectedContontAdapter.ViewHolder>() {

    private val mDataList: MutableList<FactoryData.DataBean.FactoryListBean> = ArrayList()
    /**
     * Must be non-null whenever rows are bound, because onBindViewHolder reads it with !!.
     */
    var mSelectedFatory: MutableMap<String, String>? = mutableMapOf<String, String>()
    /**
     * With isRefresh false the new factories are appended after the current ones.
     */
    fun addAll(
        collection: Collection<FactoryData.DataBean.FactoryListBean>,
        isRefresh: Boolean = false
    ) {
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_select_content, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        // Captured by the click listener below, so a tap reports the state from the last bind, not
        // a fresh lookup.
        var mState = false
        val itemData = mDataList[position]
        // Only the keys, which are factory ids, are checked here; the map's values are not read.
        if (mSelectedFatory!!.containsKey(itemData.id)) {
            viewholder.ivSelect.visibility = View.VISIBLE
            mState = true
        } else {
            // GONE hides the check mark and frees its space, and setting it in both branches
            // clears a mark left by a recycled row.
            viewholder.ivSelect.visibility = View.GONE
            mState = false
        }
        viewholder.tvProdectPlace.text = itemData.name
        viewholder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Tapping a row that shows the check mark sends true, and tapping an unmarked row
                // sends false.
                listener.onSelected(itemData.name, itemData.id, mState)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvProdectPlace: TextView = itemView.findViewById(R.id.tv_selected)
        var ivSelect: ImageView = itemView.findViewById(R.id.iv_selected)
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it show up on the next
     * rebind.
     */
    fun refreshDataAndItemView(mSelectedFatory: MutableMap<String, String>) {
        this.mSelectedFatory = mSelectedFatory
        notifyDataSetChanged()
    }

    interface OnSelectCreatorListener {
        fun onSelected(name: String, id: String, flag: Boolean)
    }
}
