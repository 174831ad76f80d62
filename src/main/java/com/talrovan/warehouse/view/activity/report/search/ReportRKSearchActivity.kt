/*
 * A search form for inbound reports, opened with an optional "searchData" extra. init() refills
 * the fields from that extra's map and wires the two buttons. search() rebuilds the map from the
 * fields, and resetData() clears it. Both post mSearchData on EventBus under the tag
 * "ReportRKSearchActivity" and then close the screen, so results go back by event, not by an
 * activity result.
 */
package com.talrovan.warehouse.view.activity.report.search

import android.os.Bundle
import android.view.Gravity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_report_rk_search.*
import org.simple.eventbus.EventBus

// 报表 入库 搜索Activity
class ReportRKSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_rk_search, "查询")
        // Registration here is paired with unregister in onDestroy, so the bus drops this activity
        // once it is destroyed.
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        sdl_createTime.setGenActivity(this)
        sdl_createTime.titleGravity = Gravity.CENTER_VERTICAL    //text位置

        // The extra must hold a SearchData: any other Serializable stored under "searchData" makes
        // the cast below throw.
        val intent = intent.getSerializableExtra("searchData")
        if (intent != null) {
            mSearchData = intent as SearchData

            val searchMap = mSearchData.searchMap
            if (searchMap != null) {
                val originalCode = Tools.getMapValue(searchMap, "originalCode")
                et_originalCode.setText(originalCode)
                // Moves the cursor to the end of the restored text, using the restored value's
                // length.
                et_originalCode.setSelection(originalCode.length)

                val transNum = Tools.getMapValue(searchMap, "transNum")    //出入库单号
                et_transNum.setText(transNum)
                val transportCarNum = Tools.getMapValue(searchMap, "transportCarNum")    //车牌号
                et_transportCarNum.setText(transportCarNum)

                val createTimeStart = Tools.getMapValue(searchMap, "createTimeStart")
                val createTimeEnd = Tools.getMapValue(searchMap, "createTimeEnd")
                sdl_createTime.setData(createTimeStart, createTimeEnd)
            }
        } else {
            // With no incoming data, a fresh SearchData gives search() and resetData() an object
            // to update.
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener { search() }
        btn_reject.setOnClickListener { resetData() }
    }

    // 组装 搜索数据
    private fun assemblySearchMap(): Map<String, String> {
        // Text fields go in only when non-empty, so a blank field leaves no key, while both date
        // keys are always written. For example, typing only "A1" in transNum gives {transNum=A1,
        // createTimeStart=…, createTimeEnd=…}.
        val searchMap = hashMapOf<String, String>()

        val originalCode = et_originalCode.text.toString()
        if (originalCode.isNotEmpty())
            searchMap.put("originalCode", originalCode)

        val transNum = et_transNum.text.toString()
        if (transNum.isNotEmpty())
            searchMap.put("transNum", transNum)
        val transportCarNum = et_transportCarNum.text.toString()
        if (transportCarNum.isNotEmpty())
            searchMap.put("transportCarNum", transportCarNum)

        sdl_createTime.resultDate.apply {
            searchMap.put("createTimeStart", first)
            searchMap.put("createTimeEnd", second)
        }

        return searchMap
    }

    // 搜索
    private fun search() {
        // The map is assigned before posting, so the subscriber on this tag receives the new
        // criteria together with status 1.
        mSearchData.setSearchStatus(1)
        mSearchData.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "ReportRKSearchActivity")
        finish()
    }

    // 重置数据
    private fun resetData() {
        // A reset sends status 0 and a null map, not an empty one, then closes without clearing
        // the form.
        mSearchData.setSearchStatus(0)
        mSearchData.searchMap = null
        EventBus.getDefault().post(mSearchData, "ReportRKSearchActivity")
        finish()
    }

}
