/*
 * Shows a paged, filterable list of transfer registrations with pull-to-refresh and load-more.
 * `onResume`, `initData` and pull-to-refresh all reload page 1, while load-more requests `mPage +
 * 1` until `mPageCount` is reached. `updateViewOKhttp` reads the page numbers from each response
 * and either resets the adapter with page 1 or appends later pages, and `updateViewResult` stops
 * the refresh indicators. The search screen posts a `SearchData` over EventBus. `search` only
 * stores it, and the filter takes effect on the next reload, for example `onResume` when
 * returning. The EventBus registration in `onCreate` is paired with unregistration in `onDestroy`.
 */
package com.talrovan.warehouse.view.activity.report

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ReportTransferData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.ReportTransferSearchActivity
import com.talrovan.warehouse.view.adapter.ReportTransferAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.Serializable

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * @描述 过户登记报表
 */
class ReportTransferActivity : BaseActivity() {
    /**
     * Total pages reported by the server; 0 means nothing more can be loaded, so load-more only
     * shows the "all loaded" toast.
     */
    private var mPageCount = 0
    /**
     * Overwritten by the server's pageNo on every successful response.
     */
    private var mPage = 1
    private lateinit var mAdapter: ReportTransferAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_transfer, "过户登记单报表")
        EventBus.getDefault().register(this)
        setRightImageForSearch(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@ReportTransferActivity, ReportTransferSearchActivity::class.java)
                // The current filter is passed to the search screen only when one is set.
                if(mSearchData != null) i.putExtra("searchData", mSearchData as Serializable)
                startActivity(i)
            }
        })
        init()
    }

    private fun init() {
        mAdapter = ReportTransferAdapter(this)
        val rvContent = findViewById<RecyclerView>(R.id.rv_content)
        rvContent.adapter = mAdapter
        // Pull-to-refresh reloads page 1 without the dialog.
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener {
            refreshData(false)
        }
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadmoreListener {
            // Example: with `mPage` 2 and `mPageCount` 3, page 3 is requested; once `mPage`
            // reaches 3, the toast path runs instead and the load-more spinner is finished by
            // hand.
            if (mPage < mPageCount) {
                showLogE("加载更多")
                getData(mPage + 1)
            } else {
                // The flag is set back to true after every successful page, so the toast can
                // appear again after the next refresh.
                if (showAllToast) { /*避免多次触发这个加载更多导致Toast多次弹出*/
                    showToast("已加载全部内容")
                    showAllToast = false
                }
                findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadmore()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    /**
     * Defaults to showing the dialog; only pull-to-refresh passes false.
     */
    private fun refreshData(showDialog: Boolean = true) {
        getData(1, showDialog)
    }

    private fun getData(page: Int, showDialog:Boolean = false) {
        // Page size is fixed at 10, and the filter map is null when no search is active.
        val url = RequestUrl.getInstance(this).getUrlReportTransferList(this, page.toString(), "10", mSearchData?.searchMap)
        // Both callback variants use the same command, so the response is handled identically
        // either way.
        if (showDialog) OkGo.get<Any>(url).tag(this).execute(getCallbackCustomDataShowError(ReportTransferData::class.java, "transferWs/transferEnter/transferEnterList/v1"))
        else OkGo.get<Any>(url).tag(this).execute(getCallbackCustomDataNoDialogShowError(ReportTransferData::class.java, "transferWs/transferEnter/transferEnterList/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "transferWs/transferEnter/transferEnterList/v1" -> {
                val d = (data as ReportTransferData).data
                // An empty or "0" `pageCount` clears the list. The `clear` argument tells the
                // adapter whether a filter is active.
                if (d.pageCount.isEmpty() || d.pageCount == "0") {
                    mPageCount = 0
                    mAdapter.clear(mSearchData != null)
                } else {
                    if (d.pageNo.isEmpty()) {
                        mPageCount = 0
                        mAdapter.clear(mSearchData != null)
                        showToast("数据异常")
                    } else {
                        // `toInt` throws `NumberFormatException` if the server sends non-numeric
                        // page values.
                        mPageCount = d.pageCount.toInt()
                        mPage = d.pageNo.toInt()
                        showAllToast = true
                        // Only page 1 passes the extra `true` flag, which separates a fresh first
                        // page from an appended one.
                        if (mPage == 1) {
                            mAdapter.addAll(d.data, mSearchData != null, true)
                        } else {
                            mAdapter.addAll(d.data, mSearchData != null)
                        }
                    }
                }
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        // Ends the refresh or load-more animation once a request has reported its result.
        stopLoad(findViewById(R.id.srl_content))
    }

    /**
     * The tag must equal the one the search screen posts with, or this subscriber never receives
     * it.
     */
    @Subscriber(tag = "ReportTransferSearchActivity")
    fun search(searchData: SearchData) {
        // Status 0 clears the filter, 1 stores it, and any other value leaves it unchanged. No
        // request is sent here.
        when (searchData.searchStatus) {
            0 -> mSearchData = null
            1 -> mSearchData = searchData
            else -> {
            }
        }
    }

    /**
     * Declared at the end of the class but read and reset by the load-more listener and by
     * `updateViewOKhttp`.
     */
    private var showAllToast = true
}
