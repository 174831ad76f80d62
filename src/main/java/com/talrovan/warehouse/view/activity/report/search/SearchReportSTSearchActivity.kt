/*
 * A search form for ST reports that combines a status selector with code, transaction number, ID
 * number and a date range. init() restores both the selector and the fields from an optional
 * "searchData" extra. search() stores the selector's text and the rebuilt map, and resetData()
 * blanks them. Both post to the tag "ReportSTActivity", not this class's name, and then close.
 */
package com.talrovan.warehouse.view.activity.report.search

import android.os.Bundle
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_search_report_st_search.*
import org.simple.eventbus.EventBus

// 报表 搜索 Activity
class SearchReportSTSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_search_report_st_search, "查询")
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        sdl_createTime.setGenActivity(this)
        // Position 1 is only the default, and it is replaced by the saved status text when a
        // SearchData arrives.
        omfbv_status.setSelPosition(1)

        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData

            // The label saved by search() through setStatusStr is matched here to reselect the
            // same option.
            omfbv_status.setSelPositionWithStr(mSearchData.getStatusStr())

            val searchMap = mSearchData.getSearchMap()
            if (searchMap != null) {
                val originalCode = Tools.getMapValue(searchMap, "originalCode")
                et_originalCode.setText(originalCode)
                et_originalCode.setSelection(originalCode.length)
                et_transNum.setText(Tools.getMapValue(searchMap, "transNum"))
                et_idNum.setText(Tools.getMapValue(searchMap, "idNum"))

                val createTimeStart = Tools.getMapValue(searchMap, "createTimeStart")
                val createTimeEnd = Tools.getMapValue(searchMap, "createTimeEnd")
                sdl_createTime.setData(createTimeStart, createTimeEnd)
            }
        } else {
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener { search() }
        btn_reject.setOnClickListener { resetData() }
    }

    // 组装 搜索数据
    private fun assemblySearchMap(): Map<String, String> {
        val searchMap = hashMapOf<String, String>()

        // Unlike the other forms, all three text keys are always written, even when empty. For
        // example, a blank ID field stores "idNum" as "".
        searchMap.put("originalCode", et_originalCode.text.toString())
        searchMap.put("transNum", et_transNum.text.toString())
        searchMap.put("idNum", et_idNum.text.toString())

        sdl_createTime.resultDate.apply {
            searchMap.put("createTimeStart", first)
            searchMap.put("createTimeEnd", second)
        }

        return searchMap
    }

    // 搜索
    fun search() {
        mSearchData.setSearchStatus(1)
        mSearchData.setStatusStr(omfbv_status.selText)
        mSearchData.setSearchMap(assemblySearchMap())
        // A subscriber must listen on "ReportSTActivity" to receive this, since the tag differs
        // from the class name.
        EventBus.getDefault().post(mSearchData, "ReportSTActivity")
        finish()
    }

    // 重置数据
    fun resetData() {
        mSearchData.setSearchStatus(0)
        // Reset clears the status text to an empty string and the map to null before posting on
        // the same tag.
        mSearchData.setStatusStr("")
        mSearchData.setSearchMap(null)
        EventBus.getDefault().post(mSearchData, "ReportSTActivity")
        finish()
    }

}
