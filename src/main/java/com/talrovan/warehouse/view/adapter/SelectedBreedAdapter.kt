/*
 * Shows one row per breed, each holding a GridView filled by a new SelectedBreedGridAdapter built
 * from a whole-breed entry followed by that breed's sub-breeds. The selection map is handed by
 * reference to every grid adapter and its listener, so a grid shows the map it was given when its
 * row was bound. addAll and RefreshItemView both swap in a new map and rebind every row, and
 * rebinding is the only way grids pick up a changed selection.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.basedata.AllBreedsData

class SelectedBreedAdapter(
    var context: Context,
    var selectedListener: SelectedBreedGridAdapter.SelectListener
) : RecyclerView.Adapter<SelectedBreedAdapter.ViewHolder>() {


    /**
     * Breeds in display order; each one becomes one row.
     */
    private val mDataList: MutableList<AllBreedsData.Data.Breed> = ArrayList()
    /**
     * Rebuilt on every bind, so outside onBindViewHolder it holds only the list of the most
     * recently bound row.
     */
    private var mList: MutableList<AllBreedsData.Data.Breed.SubBreed> = ArrayList()
    /**
     * Only the most recently bound row's grid adapter is kept here.
     */
    private lateinit var selectedBreedGridAdapter: SelectedBreedGridAdapter

    private var mSelectedBreed: MutableMap<String, String> =  mutableMapOf<String,String>()

    /**
     * With isRefresh false the new breeds are appended: 3 existing plus 2 new gives 5 rows.
     */
    fun addAll(collection: Collection<AllBreedsData.Data.Breed>, isRefresh: Boolean=false, mSelectedBreed:MutableMap<String,String>) {
        // The map is replaced even when the list is only appended to.
        this.mSelectedBreed = mSelectedBreed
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
            LayoutInflater.from(context).inflate(R.layout.item_select_greed_recycler, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // Each row's grid gets its own list.
        mList = ArrayList()
        viewHolder.tvTitle.text = mDataList[position].name
        // Leading "all" entry that stands for the whole breed
        val subBreed = AllBreedsData.Data.Breed.SubBreed(mDataList[position].code, "全部", mDataList[position].name)
        mList.add(subBreed)
        // Sub-breeds come after the whole-breed entry, so a breed with 4 sub-breeds gives 5 grid
        // cells with the whole-breed entry first.
        mList.addAll(mDataList[position].subBreed)

        // A fresh grid adapter per bind means a recycled row never keeps the previous breed's
        // cells.
        selectedBreedGridAdapter = SelectedBreedGridAdapter(context, selectedListener,mList,mSelectedBreed)
        viewHolder.gvBreed.adapter = selectedBreedGridAdapter
    }

    class ViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        var tvTitle: TextView = itemview.findViewById(R.id.tv_breed)
        var gvBreed: GridView = itemview.findViewById(R.id.gv_breed)
    }

    /**
     * Rebinding every row rebuilds every grid adapter with the new map.
     */
    fun RefreshItemView(selectedBreed: MutableMap<String, String>) {
        mSelectedBreed = selectedBreed
        notifyDataSetChanged()
    }
}
