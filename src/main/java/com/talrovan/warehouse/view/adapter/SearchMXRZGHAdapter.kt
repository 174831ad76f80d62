/*
 * Shows a list of stock records in a RecyclerView with two row kinds: a content row filled from a
 * record, and a hint row for a placeholder entry. clear resets the list to one placeholder whose
 * tag flag is set. addAll appends records, or replaces them when isRefresh is set. Both store the
 * isSearch flag, which later picks the hint text. getItemViewType returns a layout resource id,
 * which onCreateViewHolder inflates directly and maps to a holder class, and the last content row
 * gets a bottom spacer sized by setBottomBarHeight.
 */
package com.talrovan.warehouse.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ReportMXRZGHData
import com.talrovan.warehouse.entity.basedata.ViewHolderNone
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.ReportMXRZGHActivity

class SearchMXRZGHAdapter(private val context: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mDataList = ArrayList<ReportMXRZGHData.DataBeanX.DataBean>()
    /**
     * Spacer height for every content row except the last, computed once from 12F through
     * Tools.dip2px with this context.
     */
    private val defaultHeight = Tools.dip2px(context, 12F)
    /**
     * Read only when binding the hint row: true selects the search_none string and false selects
     * none.
     */
    private var mIsSearch = false

    /**
     * Bottom spacer height for the last row; it stays 0 until setBottomBarHeight is called.
     */
    private var mBottomBarHeight = 0

    /**
     * Only stores the value; rows already on screen keep their old spacer until they are bound
     * again.
     */
    fun setBottomBarHeight(bottomBarHeight: Int) {
        mBottomBarHeight = bottomBarHeight
    }

    fun clear(isSearch: Boolean = false) {
        mIsSearch = isSearch
        mDataList.clear()
        // The placeholder's tag flag is true, so getItemViewType maps it to item_none and the hint
        // row is shown instead of a blank list.
        mDataList.add(
            ReportMXRZGHData.DataBeanX.DataBean(
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", true, ""
            )
        )
        notifyDataSetChanged()
    }

    fun addAll(
        collection: Collection<ReportMXRZGHData.DataBeanX.DataBean>,
        isSearch: Boolean = false,
        isRefresh: Boolean = false
    ) {
        mIsSearch = isSearch
        // Without isRefresh, the new records go after the existing entries.
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is already a layout id from getItemViewType, so it is inflated as is; any id
        // other than the content layout falls to ViewHolderNone.
        val rootView: View =
            LayoutInflater.from(context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_search_mx_rz_gh ->
                ViewHolderContent(rootView)
            else ->
                ViewHolderNone(rootView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_none -> {
                // The type check guards the cast; the hint text follows mIsSearch at bind time, so
                // after clear(true) it shows search_none.
                if (holder is ViewHolderNone) {
                    holder.tvHint.text =
                        if (mIsSearch) context.resources.getString(R.string.search_none)
                        else context.resources.getString(R.string.none)
                }
            }
            R.layout.item_search_mx_rz_gh -> {
                initItemView(holder, position)
            }

        }
    }

    private fun initItemView(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataList[position]
        if (holder is ViewHolderContent) {
            //设置数据
            holder.tvBreed.text = item.breed
            holder.tvFactory.text = item.factory
            holder.tvMaterial.text = item.material
            holder.tvSpec.text = item.spec
            holder.tvLength.text = "长度 " + item.length
            holder.tvNw.text = item.num + "/" + item.weight
            holder.tvAvailableNw.text = item.availableNum + "/" + item.availableWeight
            holder.tvBaleNumV.text = item.baleNum
            holder.tvWhV.text = item.whArea + "/" + item.whPlace
            holder.tvInDate.text = "入库天数：" + item.inDate
            holder.tvPerAmount.text = item.perAmount
            holder.tvOwnerV.text = item.owner
            // Only the exact string "1" shows the length button; any other value, null included,
            // hides it.
            if ("1" == item.isExistInfo) {
                holder.btnLength.visibility = View.VISIBLE
            } else {
                holder.btnLength.visibility = View.GONE
            }
            // The listener is replaced on each bind so it captures this row's item. It does
            // nothing unless the adapter was built with a ReportMXRZGHActivity.
            holder.btnLength.setOnClickListener {
                if (context is ReportMXRZGHActivity) {
                    context.showMXLengthDialog(item.id)
                }
            }
            // Both branches must set the height because holders are recycled, and a holder last
            // bound as the final row would otherwise keep the bar height. With 5 rows, only
            // position 4 gets mBottomBarHeight.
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

    override fun getItemCount(): Int = mDataList.size

    /**
     * These return values double as layout ids in onCreateViewHolder, so the two must stay in
     * step.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDataList[position].isTag) {
            R.layout.item_none
        } else
            R.layout.item_search_mx_rz_gh
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only assigns values.
     */
    inner class ViewHolderContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //品种
        val tvBreed: TextView = itemView.findViewById(R.id.tv_breed)
        //厂家
        val tvFactory: TextView = itemView.findViewById(R.id.tv_factory)
        //材质
        val tvMaterial: TextView = itemView.findViewById(R.id.tv_material)
        //规格
        val tvSpec: TextView = itemView.findViewById(R.id.tv_spec)
        //长度
        val tvLength: TextView = itemView.findViewById(R.id.tv_length)
        //件数/重量
        val tvNw: TextView = itemView.findViewById(R.id.tv_nw)
        //可开单件数/可开单重量
        val tvAvailableNw: TextView = itemView.findViewById(R.id.tv_availableNw)
        //批号
        val tvBaleNumV: TextView = itemView.findViewById(R.id.tv_baleNumV)
        //仓别/库位
        val tvWhV: TextView = itemView.findViewById(R.id.tv_whV)
        //入库天数
        val tvInDate = itemView.findViewById<TextView>(R.id.tv_inDate)
        //单重
        val tvPerAmount = itemView.findViewById<TextView>(R.id.tv_perAmount)
        //货主
        val tvOwnerV = itemView.findViewById<TextView>(R.id.tv_ownerV)
        val btnLength = itemView.findViewById<TextView>(R.id.btn_length)
        /**
         * Trailing spacer whose height initItemView sets according to the row's position.
         */
        val vBottom = itemView.findViewById<View>(R.id.v_bottom)
    }
}
