/*
 * Search-filter screen for push records: it fills its fields from a SearchData passed in the
 * intent, loads the owner list from the server, and lets the user pick an owner from a drop-down
 * and set a creation-time range. The agree button turns the current owner text and date range into
 * a search map, posts the SearchData on EventBus under the tag "PushSearchActivity" and closes.
 * The reject button posts a cleared SearchData the same way. mOwnerData and mLastOwnerId together
 * decide which owner id goes into the map. csl_wmsOwner.flag records whether the drop-down should
 * be open, and both the click handler and the network response read it.
 */
package com.talrovan.warehouse.view.activity.push.search

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.PushSearchOwnerData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.edittext.DropDownTextView
import com.talrovan.warehouse.view.ui.itemlayout.CommonSearchLayout
import com.lzy.okgo.OkGo
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_push_search.*
import org.simple.eventbus.EventBus

class PushSearchActivity : BaseActivity(), CommonSearchLayout.OnSearchListener {
    /**
     * Owner list from the last successful owner request; it stays null until the response arrives,
     * and assemblySearchMap treats null or empty as "no list".
     */
    private var mOwnerData: PushSearchOwnerData.DataBean? = null
    /**
     * Owner id restored from the incoming search map; it is needed because the text field holds
     * only the owner name, and the list may still be unloaded when the user searches.
     */
    private var mLastOwnerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_push_search, "\u67e5\u8be2")
        // Paired with the unregister in onDestroy so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        setOnSearchListener(this, csl_wmsOwner)
        sdl_createTime.setGenActivity(this)

        // A passed-in SearchData restores owner name, owner id and date range; otherwise a fresh
        // SearchData is made so search() and resetData() always have an object to fill.
        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            val map = mSearchData.searchMap
            if (map != null) {
                val wmsOwner = Tools.getMapValue(map, "wmsOwner")
                mLastOwnerId = Tools.getMapValue(map, "wmsOwnerId")
                csl_wmsOwner.findViewById<DropDownTextView>(R.id.tv_content).replaceText(wmsOwner)
                val createTimeStart = Tools.getMapValue(map, "createTimeStart")
                val createTimeEnd = Tools.getMapValue(map, "createTimeEnd")
                sdl_createTime.setData(createTimeStart, createTimeEnd)
            }
        } else {
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener { search() }//搜索

        btn_reject.setOnClickListener { resetData() }//清空查询条件
        getOwnerData()//获取货主
    }

    private fun setOnSearchListener(listener: CommonSearchLayout.OnSearchListener
                                    , vararg views: CommonSearchLayout) {
        for (item in views) {
            item.setOnSearchListener(listener)
        }
    }

    /**
     * Owner id is found by exact name match against the loaded list; e.g. owners A(id 1) and B(id
     * 2) with text "B" give wmsOwner=B, wmsOwnerId=2, text "C" adds no owner keys, and with
     * duplicate names the last match wins.
     */
    private fun assemblySearchMap(): Map<String, String> {
        val searchMap = HashMap<String, String>()
        var wmsOwner = csl_wmsOwner.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        if (mOwnerData?.wmsOwnerList == null
                || mOwnerData?.wmsOwnerList!!.isEmpty()) {
            // Without a loaded list, the restored id is paired with whatever text is shown, and
            // only when that id is non-empty.
            if (mLastOwnerId != null && mLastOwnerId!!.isNotEmpty()) {
                searchMap["wmsOwner"] = wmsOwner
                searchMap["wmsOwnerId"] = mLastOwnerId!!
            }
        } else {
            mOwnerData?.wmsOwnerList!!.filter { it.wmsOwner == wmsOwner }.forEach {
                searchMap["wmsOwner"] = it.wmsOwner
                searchMap["wmsOwnerId"] = it.wmsOwnerId
            }
        }

        // The date keys are always written, whether or not an owner matched.
        val date = sdl_createTime.resultDate
        searchMap["createTimeStart"] = date.first
        searchMap["createTimeEnd"] = date.second
        return searchMap
    }

    private fun getOwnerData() {
        val url = RequestUrl.getInstance(this).getUrlPushSearchOwner(this)
        showLogE("\u4ed3\u50a8\u8d27\u4e3burl = " + url)
        // The command string given here is the one updateViewOKhttp matches to route this
        // response.
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomData(
                PushSearchOwnerData::class.java, "pushWs/push/wmsOwners/v1"))
    }


    /**
     * Toggle: an open drop-down closes; a closed one opens at once if owners are loaded, or sets
     * flag and refetches so the response handler opens it.
     */
    override fun onDownClick(view: View) {
        when (view.id) {
            R.id.csl_wmsOwner -> {
                if (csl_wmsOwner.flag) {
                    csl_wmsOwner.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_wmsOwner.flag = false
                } else {
                    if (null == mOwnerData || mOwnerData?.wmsOwnerList!!.isEmpty()) {
                        csl_wmsOwner.flag = true
                        getOwnerData()
                    } else {
                        csl_wmsOwner.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_wmsOwner.flag = true
                    }
                }
            }
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "pushWs/push/wmsOwners/v1" -> {
                val ownerList = ArrayList<String>()
                val ownerData: PushSearchOwnerData = data as PushSearchOwnerData
                mOwnerData = ownerData.data
                // Adapter rows follow wmsOwnerList order, and only names are shown.
                ownerData.data.wmsOwnerList.forEach { ownerList.add(it.wmsOwner) }
                csl_wmsOwner.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this,
                        android.R.layout.simple_list_item_1, ownerList))
                //是否展开下拉栏
                if (csl_wmsOwner.flag) {
                    csl_wmsOwner.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        }
    }


    /**
     * 搜索
     */
    private fun search() {
        // Status 1 marks an applied filter, as against 0 in resetData.
        mSearchData.searchStatus = 1
        mSearchData.searchMap = assemblySearchMap()
        // Subscribers must listen on this exact tag; the activity finishes right after posting.
        EventBus.getDefault().post(mSearchData, "PushSearchActivity")
        finish()
    }


    /**
     * 清空条件
     */
    private fun resetData() {
        mSearchData.searchStatus = 0
        mSearchData.statusStr = ""
        // A null map means the next launch with this SearchData skips the restore branch in init.
        mSearchData.searchMap = null
        EventBus.getDefault().post(mSearchData, "PushSearchActivity")
        finish()
    }

    /**
     * The interface requires this, but selection needs no handling here because assemblySearchMap
     * re-matches the text when the user searches.
     */
    override fun onItemClick(position: Int, view: View) {

    }

    override fun onTextChanged(str: String, view: View) {

    }


}
