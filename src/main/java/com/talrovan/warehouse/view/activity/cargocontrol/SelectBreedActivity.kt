/*
 * Lets the user pick several breeds from a searchable list and hands the picks back over EventBus.
 * The caller's current picks arrive as a SerializableMap of code to name and become
 * mSelectedBreed. That map goes to the adapter with each loaded list so it can mark the picked
 * rows. Each tap toggles a code in the map and refreshes the rows; submit posts the whole map
 * under the tag "SelectBreedActData" and closes the screen.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.entity.basedata.AllBreedsData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.SelectedBreedAdapter
import com.talrovan.warehouse.view.adapter.SelectedBreedGridAdapter
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_select_breed.*

import org.simple.eventbus.EventBus

class SelectBreedActivity : BaseActivity(),SelectedBreedGridAdapter.SelectListener, View.OnClickListener {

    private lateinit var selectedBreedAdapter: SelectedBreedAdapter

    /**
     * Keyed by breed code with the name as value, so a code is held at most once; replaced in
     * onCreate by the map the caller passed.
     */
    private var mSelectedBreed:HashMap<String,String> = HashMap()

    companion object {
        fun startAction(context: Context, selectData:MutableMap<String,String>) {
            val intent = Intent(context, SelectBreedActivity::class.java)
            intent.putExtra("selectData", SerializableMap(selectData))
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_select_breed, "选择品种")

        Tools.hideKeyBordAlways(this)

        // Expects the "selectData" extra that startAction puts; without it this cast throws.
        val serializableMap = intent.getSerializableExtra("selectData") as SerializableMap
        mSelectedBreed = serializableMap.map as HashMap<String, String>
        init()
    }

    fun init() {
        tv_submit.setOnClickListener(this)
        tv_search.setOnClickListener(this)

        selectedBreedAdapter = SelectedBreedAdapter(this, this)
        rv_breed.adapter = selectedBreedAdapter

        // Starts with an empty search term, so the first list is requested before the user types
        // anything.
        searchBreeds("")
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        // cmd is the tag given in searchBreeds, which routes the server reply to this branch.
        when (cmd) {

            "common/baseData/allBreeds/v1" -> {

                data as AllBreedsData

                val dataList = data.data.breedList

                // The current picks go with every list, so rows already chosen show as chosen
                // after each new search.
                selectedBreedAdapter.addAll(dataList, true,mSelectedBreed)
            }
        }
    }

    override fun onSelected(code:String,name: String) {
        // Works as a toggle: tapping a picked code drops it and tapping an unpicked one adds it
        // with its name, e.g. {A1:x} then tapping A1 gives {}.
        if(mSelectedBreed.containsKey(code)){
            mSelectedBreed.remove(code)
        }else{
            mSelectedBreed[code] = name
        }
        selectedBreedAdapter.RefreshItemView(mSelectedBreed)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            tv_search.id -> {
                val strSearch = et_search.text.toString()
                searchBreeds(strSearch)
            }
            tv_submit.id -> {
                // Listeners registered for the "SelectBreedActData" tag receive the map, which is
                // empty if nothing is picked.
                EventBus.getDefault().post(mSelectedBreed, "SelectBreedActData")
                finish()
            }
        }
    }


    private fun searchBreeds(breed: String) {
        val strURL = RequestUrl.getInstance(this).getUrlBaseDataAllBreeds(this, breed)
        LogUtils.e(strURL)
        OkGo.get<Any>(strURL)
                .tag(this)
                .execute(getCallbackCustomData(AllBreedsData::class.java, "common/baseData/allBreeds/v1"))
    }
}
