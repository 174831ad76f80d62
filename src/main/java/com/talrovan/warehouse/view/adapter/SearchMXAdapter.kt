/*
 * Shows warehouse search results in a RecyclerView, using either a detail row or a single hint row
 * as the empty state. Callers fill the list through clear or addAll; both set mIsSearch and
 * refresh the whole list. getItemViewType returns a layout resource id, which onCreateViewHolder
 * inflates directly and onBindViewHolder switches on. Each detail row forwards its item id to the
 * length dialog of the host activity, and the last row's bottom spacer takes the height given by
 * setBottomBarHeight.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchMXData
import com.talrovan.warehouse.entity.basedata.ViewHolderNone
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.ReportMXActivity
import com.talrovan.warehouse.view.activity.report.ReportRZMXActivity

/**
 * The context must be a BaseActivity. Row clicks do something only when it is also a
 * ReportMXActivity or a ReportRZMXActivity.
 */
class SearchMXAdapter(private val context: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mDataList = ArrayList<SearchMXData.DataBeanX.DataBean>()
    /**
     * Stays 0 until setBottomBarHeight is called, so the last row gets no extra spacer before
     * then. A new value shows only on rows bound after the call.
     */
    private var mBottomBarHeight: Int = 0
    private val defaultHeight: Int = Tools.dip2px(context, 12f)
    /**
     * Picks the empty-row hint: search_none after a search, none otherwise.
     */
    private var mIsSearch: Boolean = false

    fun setBottomBarHeight(height: Int) {
        this.mBottomBarHeight = height
    }

    /**
     * Leaves exactly one placeholder entry built from empty strings. getItemViewType decides from
     * that entry's isTag flag whether it draws as the item_none hint row.
     */
    fun clear(isSearch: Boolean = false) {
        mIsSearch = isSearch
        mDataList.clear()
        mDataList.add(SearchMXData.DataBeanX.DataBean("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", true, "", "", ""))
        this.notifyDataSetChanged()
    }

    /**
     * Without isRefresh the new entries are appended after the existing ones, including any
     * placeholder left by clear. With isRefresh the list is emptied first.
     */
    fun addAll(collection: Collection<SearchMXData.DataBeanX.DataBean>, isSearch: Boolean = false, isRefresh: Boolean = false) {
        mIsSearch = isSearch
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        this.notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        // viewType is a layout id from getItemViewType, so it can be inflated as it stands.
        val itemView = LayoutInflater
                .from(context)
                .inflate(viewType, parent, false)

        when (viewType) {
            R.layout.item_search_mx -> {
                holder = ViewHolderContent(itemView)
            }

            else -> {
                // Any view type other than item_search_mx, in practice item_none, gets the hint
                // holder.
                holder = ViewHolderNone(itemView)
            }
        }

        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_search_mx -> {
                initItemView(holder, position)
            }
            else -> {
                if (holder is ViewHolderNone) {
                    holder.tvHint.text = if (mIsSearch) context.resources.getString(R.string.search_none) else context.resources.getString(R.string.none)
                }
            }
        }
    }

    private fun initItemView(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataList[position]
        if (holder is ViewHolderContent) {
            holder.tvBreed.text = item.breed
            holder.tvFactory.text = item.factory
            holder.tvMaterial.text = item.material
            holder.tvSpec.text = item.spec
            holder.tvLength.text = "长度 ${item.length}"
            holder.tvNw.text = "${item.num}/${item.weight}"
            holder.tvAvailableNw.text = "${item.availableNum}/${item.availableWeight}"
            holder.tvBaleNumV.text = item.baleNum
            holder.tvWhV.text = "${item.whArea}/${item.whPlace}"
            holder.tvInDate.text = "入库天数：${item.inDate}"
            holder.tvPerAmount.text = item.perAmount
            holder.tvCustomer.text = item.salesMember
            // A ReportRZMXActivity is checked only after ReportMXActivity fails. A host of any
            // other type makes the button do nothing.
            holder.btnLength.setOnClickListener {
                if (context is ReportMXActivity) {
                    (context as ReportMXActivity).showMXLengthDialog(item.id)
                } else if (context is ReportRZMXActivity) {
                    (context as ReportRZMXActivity).showMXLengthDialog(item.id)
                }
            }

            // Both branches set the height because holders are recycled, and a reused last-row
            // holder would otherwise keep the tall spacer. For example, with 3 items, positions 0
            // and 1 get defaultHeight and position 2 gets mBottomBarHeight.
            if (position == mDataList.size - 1) {
                val layoutParams = holder.vBottom.layoutParams
                layoutParams.height = mBottomBarHeight
                holder.vBottom.layoutParams = layoutParams
            } else {
                val layoutParams = holder.vBottom.layoutParams
                layoutParams.height = defaultHeight
                holder.vBottom.layoutParams = layoutParams
            }
        }
    }



    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = mDataList[position]

        // The layout id doubles as the view type, so rows with isTag set are drawn as the hint
        // row.
        return if (item.isTag) R.layout.item_none else R.layout.item_search_mx
    }

    inner class ViewHolderContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBreed: TextView = itemView.findViewById(R.id.tv_breed)
        val tvFactory: TextView = itemView.findViewById(R.id.tv_factory)
        val tvInDate: TextView = itemView.findViewById(R.id.tv_inDate)
        val tvMaterial: TextView = itemView.findViewById(R.id.tv_material)
        val tvSpec: TextView = itemView.findViewById(R.id.tv_spec)
        val tvLength: TextView = itemView.findViewById(R.id.tv_length)
        val tvNw: TextView = itemView.findViewById(R.id.tv_nw)
        val tvAvailableNw: TextView = itemView.findViewById(R.id.tv_availableNw)
        val tvPerAmount: TextView = itemView.findViewById(R.id.tv_perAmount)
        val tvBaleNumV: TextView = itemView.findViewById(R.id.tv_baleNumV)
        val tvWhV: TextView = itemView.findViewById(R.id.tv_whV)
        val btnLength: TextView = itemView.findViewById(R.id.btn_length)
        val vBottom: View = itemView.findViewById(R.id.v_bottom)
        val tvCustomer: TextView = itemView.findViewById(R.id.tv_customer)
    }
}
