/*
 * Shows search results in a RecyclerView, with a placeholder row when there are none.
 * getItemViewType returns a layout resource id, and onCreateViewHolder inflates that id directly
 * and uses it to pick the holder type. clear puts in one tagged entry that renders as the
 * placeholder. Its hint text depends on mIsSearch, which both clear and addAll set. Content rows
 * get a bottom spacer: the last row uses the height given to setBottomBarHeight, and every other
 * row uses a fixed 12dp.
 */
package com.talrovan.warehouse.view.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchHZData
import com.talrovan.warehouse.entity.basedata.ViewHolderNone
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity

class SearchHZAdapter(private val context: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val mDataList = ArrayList<SearchHZData.DataBeanX.DataBean>()

    /**
     * Chooses the placeholder hint: the search-empty string when true, the general empty string
     * when false.
     */
    private var mIsSearch = false
    /**
     * Stays 0 until setBottomBarHeight is called. The setter does not redraw, so rows already
     * bound keep their old spacer height until the next bind.
     */
    private var mBottomBarHeight: Int = 0


    /**
     * 12dp converted once at construction, since context is already available.
     */
    private val defaultHeight = Tools.dip2px(context, 12f)

    fun setBottomBarHeight(bottomBarHeight: Int) {
        this.mBottomBarHeight = bottomBarHeight
    }


    /**
     * The added entry has its last argument true, which getItemViewType reads as isTag. It is
     * bound only as a placeholder, so its empty fields are never shown.
     */
    fun clear(isSearch: Boolean = false) {
        this.mIsSearch = isSearch
        mDataList.clear()
        mDataList.add(SearchHZData.DataBeanX.DataBean("", "", "", "", "", "",
                "", "", "", "", "", "", true))
        notifyDataSetChanged()
    }

    /**
     * Without isRefresh, new rows go after the existing ones, including a placeholder left by
     * clear, which then stays at the top.
     */
    fun addAll(collection: Collection<SearchHZData.DataBeanX.DataBean>, isSearch: Boolean = false, isRefresh: Boolean = false) {
        this.mIsSearch = isSearch
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    /**
     * viewType is itself a layout id, so any id other than item_search_hz gets a ViewHolderNone.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_search_hz -> ViewHolderContent(view)
            else -> ViewHolderNone(view)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            R.layout.item_search_hz -> {
                val item = mDataList[position]
                if (holder is ViewHolderContent) {
                    holder.tvBreed.text = item.breed
                    holder.tvFactory.text = item.factory
                    holder.tvMaterial.text = item.material
                    holder.tvSpec.text = item.spec
                    holder.tvLength.text = "长度 " + item.length
                    holder.tvNw.text = "${item.num}" + "/" + "${item.weight}"
                    holder.tvAvailableNw.text = "${item.availableNum}" + "/" + "${item.availableWeight}"

                    // Only the final position gets the bottom-bar height. For 10 rows, position 9
                    // gets mBottomBarHeight and 0 to 8 get defaultHeight. Since addAll redraws
                    // everything, an earlier last row is reset to defaultHeight.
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
            else -> {
                if (holder is ViewHolderNone) {
                    // Hint depends only on the mode last passed to clear or addAll.
                    holder.tvHint.text = when {
                        mIsSearch -> {
                            context.resources.getString(R.string.search_none)
                        }
                        else -> {
                            context.resources.getString(R.string.none)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Tagged entries use the placeholder layout, and all others use the content layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDataList[position].isTag) {
            R.layout.item_none
        } else {
            R.layout.item_search_hz
        }
    }

    inner class ViewHolderContent(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvBreed: TextView = itemView.findViewById(R.id.tv_breed)
        val tvFactory: TextView = itemView.findViewById(R.id.tv_factory)
        val tvMaterial: TextView = itemView.findViewById(R.id.tv_material)
        val tvSpec: TextView = itemView.findViewById(R.id.tv_spec)
        val tvLength: TextView = itemView.findViewById(R.id.tv_length)

        val tvNw: TextView = itemView.findViewById(R.id.tv_nw)
        val tvAvailableNw: TextView = itemView.findViewById(R.id.tv_availableNw)
        val vBottom: View = itemView.findViewById(R.id.v_bottom)
    }
}
