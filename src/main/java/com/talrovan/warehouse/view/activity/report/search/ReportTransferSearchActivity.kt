/*
 * A search form for transfer reports that restores its fields from an optional "searchData" extra
 * and returns its result by posting mSearchData on EventBus under "ReportTransferSearchActivity".
 * The new-owner field is not typed in: tapping its row opens QueryNewOwnerActivity, and the chosen
 * value comes back through getNewOwner on the tag "QueryNewOwnerActivity". A TextWatcher keeps the
 * clear icon in step with the new-owner text, and clearing that text keeps "newOwner" out of the
 * next search map. The activity must stay registered on the bus while the picker is open, or the
 * picked owner is lost.
 */
package com.talrovan.warehouse.view.activity.report.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import kotlinx.android.synthetic.main.activity_report_transfer_search.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 报表 过户 搜索
 */
class ReportTransferSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_transfer_search, "查询")
        // This registration is what lets getNewOwner receive the picker's event, and it lasts
        // until onDestroy.
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        sdl_createTime.setGenActivity(this)

        val intent = intent.getSerializableExtra("searchData")
        if (intent != null) {
            mSearchData = intent as SearchData

            val searchMap = mSearchData.searchMap
            if (searchMap != null) {
                val originalCode = Tools.getMapValue(searchMap, "originalCode")
                et_originalCode.setText(originalCode)
                et_originalCode.setSelection(originalCode.length)

                val newOwner = Tools.getMapValue(searchMap, "newOwner")
                // The restored value is set before the watcher is attached at the listener below,
                // so the icon's first state comes from the one-off check instead.
                tv_newOwner.text = newOwner

                val createTimeStart = Tools.getMapValue(searchMap, "createTimeStart")
                val createTimeEnd = Tools.getMapValue(searchMap, "createTimeEnd")
                sdl_createTime.setData(createTimeStart, createTimeEnd)
            }
        } else {
            mSearchData = SearchData()
        }

        ll_query_newOwner.setOnClickListener {
            // No extras and no request code are used, because the picked owner comes back only as
            // an EventBus post.
            startActivity(Intent(this@ReportTransferSearchActivity, QueryNewOwnerActivity::class.java))
        }

        // The clear icon starts hidden while newOwner is empty. The watcher below shows it only while newOwner has text.
        iv_newOwner_clear.visibility = if (tv_newOwner.text.isEmpty()) View.GONE else View.VISIBLE
        // Emptying the text fires the watcher, which hides the icon, and assemblySearchMap then
        // omits "newOwner".
        iv_newOwner_clear.setOnClickListener { tv_newOwner.text = "" }
        tv_newOwner.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty())
                    iv_newOwner_clear.visibility = View.GONE
                else
                    iv_newOwner_clear.visibility = View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        btn_agree.setOnClickListener { search() }
        btn_reject.setOnClickListener { resetData() }
    }

    // 组装 搜索数据
    private fun assemblySearchMap(): Map<String, String> {
        // Empty text fields add no key, but both date keys are always present. For example, a
        // blank code with owner "X" yields {newOwner=X, createTimeStart=…, createTimeEnd=…}.
        val searchMap = hashMapOf<String, String>()

        val originalCode = et_originalCode.text.toString()
        if (originalCode.isNotEmpty())
            searchMap.put("originalCode", originalCode)
        val newOwner = tv_newOwner.text.toString()
        if (newOwner.isNotEmpty())
            searchMap.put("newOwner", newOwner)

        sdl_createTime.resultDate.apply {
            searchMap.put("createTimeStart", first)
            searchMap.put("createTimeEnd", second)
        }

        return searchMap
    }

    // 搜索
    private fun search() {
        mSearchData.setSearchStatus(1)
        mSearchData.searchMap = assemblySearchMap()
        // Only subscribers tagged "ReportTransferSearchActivity" receive this object, and it is
        // posted before finish() ends the screen.
        EventBus.getDefault().post(mSearchData, "ReportTransferSearchActivity")
        finish()
    }

    // 重置数据
    private fun resetData() {
        mSearchData.setSearchStatus(0)
        mSearchData.searchMap = null
        // A reset posts status 0 and a null map under the same tag as search().
        EventBus.getDefault().post(mSearchData, "ReportTransferSearchActivity")
        finish()
    }

    /**
     * Only the first string is read, so a post on this tag needs at least one value, or indexing
     * [0] throws. Setting the text fires the watcher, which shows the clear icon.
     */
    @Subscriber(tag = "QueryNewOwnerActivity")
    fun getNewOwner(vararg newOwner: String) {
        tv_newOwner.text = newOwner[0]
    }

}
