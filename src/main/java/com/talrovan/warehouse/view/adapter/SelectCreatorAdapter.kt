/*
 * Shows a single-choice list of creators, each row with a name and a check icon. clickpostion
 * holds the chosen index, with -1 meaning none. A tap stores the tapped row's current position and
 * reports that creator's name and id to the listener given at construction. It then redraws all
 * rows so the icon shows only on the chosen one. addAll and clear change the data but leave
 * clickpostion as it is.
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
import com.talrovan.warehouse.entity.basedata.CreatorData

class SelectCreatorAdapter(
    private var context: Context,
    private var listener: OnSelectCreatorListener
) : RecyclerView.Adapter<SelectCreatorAdapter.ViewHolder>() {

    private val mDataList = ArrayList<CreatorData.Data.Creator>()

    private var clickpostion = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_content, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mDataList.size

    fun addAll(collection: Collection<CreatorData.Data.Creator>, isRefresh: Boolean = false) {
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

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.setOnClickListener {
            // The position is read at click time rather than taken from the bound position, which
            // can be stale after items move. NO_POSITION means the holder is no longer tied to an
            // item.
            val adapterPos = viewHolder.adapterPosition
            if (adapterPos == RecyclerView.NO_POSITION) return@setOnClickListener
            clickpostion = adapterPos
            listener.onSelected(
                mDataList[clickpostion].creator,
                mDataList[clickpostion].creatorId
            )
            // A full redraw also hides the icon on the previously chosen row.
            notifyDataSetChanged()
        }
        viewHolder.tvCreator.text = mDataList[position].creator
        // While clickpostion is -1 no row matches, so every icon is hidden.
        if (position == clickpostion) {
            viewHolder.ivSelected.visibility = View.VISIBLE
        } else {
            viewHolder.ivSelected.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCreator: TextView = itemView.findViewById(R.id.tv_selected)
        var ivSelected: ImageView = itemView.findViewById(R.id.iv_selected)
    }

    interface OnSelectCreatorListener {
        fun onSelected(name: String, id: String)
    }
}
