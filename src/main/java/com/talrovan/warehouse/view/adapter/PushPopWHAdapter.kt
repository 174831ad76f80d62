/*
 * Lists warehouses for a picker and reports the tapped one to a CheckWHListener. addAll rebuilds
 * the list with a "全部" entry that has an empty id in front. The selection is held as a bean in
 * lastCheckItem and compared with rows by wmsWarehouseId, not by object identity. Because of that,
 * the new "全部" bean made in replace() still matches the first row. A tap stores the bound bean and
 * passes it to the listener.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.PushWhListData

class PushPopWHAdapter(
    private val context: Context,
    private val listener: CheckWHListener
) : RecyclerView.Adapter<PushPopWHAdapter.ViewHolder>() {


    private val dataList = ArrayList<PushWhListData.DataBean.WmsWarehouseListBean>()
    /**
     * Starts as the "全部" bean, so before any tap every row whose id is empty, at least the leading
     * one, is highlighted.
     */
    private var lastCheckItem: PushWhListData.DataBean.WmsWarehouseListBean =
        PushWhListData.DataBean.WmsWarehouseListBean("", "全部")

    /**
     * Clearing first makes each call a full replace. For example, a collection of 3 warehouses
     * gives 4 rows, and null gives just the "全部" row. No notify call is made here, so the caller
     * refreshes the view.
     */
    fun addAll(collection: Collection<PushWhListData.DataBean.WmsWarehouseListBean>?) {
        dataList.clear()
        dataList.add(PushWhListData.DataBean.WmsWarehouseListBean("", "全部"))
        if (collection != null) {
            dataList.addAll(collection)
        }
    }

    /**
     * 重置默认选中状态
     */
    fun replace() {
        lastCheckItem = PushWhListData.DataBean.WmsWarehouseListBean("", "全部")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.tvContent.text = item.wmsWarehouse

        // Only the ids decide the highlight. After tapping a warehouse, any other row with the
        // same id would also be highlighted, and a loaded row with an empty id would match the
        // "全部" entry.
        if (item.wmsWarehouseId == lastCheckItem.wmsWarehouseId) {
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            holder.ivContent.visibility = View.VISIBLE
        } else {
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.font_gray_dark))
            holder.ivContent.visibility = View.INVISIBLE
        }
        // Keeps the bound bean on the view so the click handler can read back exactly that row's
        // item.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener {
            lastCheckItem = it.tag as PushWhListData.DataBean.WmsWarehouseListBean
            listener.checkWH(lastCheckItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_push_search, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        val ivContent = itemView.findViewById<ImageView>(R.id.iv_content)
    }

    interface CheckWHListener {
        fun checkWH(whItem: PushWhListData.DataBean.WmsWarehouseListBean)
    }
}
