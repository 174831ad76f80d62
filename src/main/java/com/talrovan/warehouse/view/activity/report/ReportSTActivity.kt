/*
 * Shows the outbound actual-pickup list ten records per page, fetched with OkGo from a URL that
 * RequestUrl builds. Startup, pull-to-refresh and a search result posted on the event bus all call
 * getData(1), while load-more asks for the page after mPage until mPageCount is reached. Responses
 * come back through updateViewOKhttp, keyed by the command string given to the callback, which
 * updates mPage, mPageCount and the adapter; updateViewResult then passes srl_content to stopLoad.
 * The search icon opens SearchReportSTSearchActivity with the current mSearchData.
 */
package com.talrovan.warehouse.view.activity.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.SearchReportSTData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.SearchReportSTSearchActivity
import com.talrovan.warehouse.view.adapter.SearchReportSTAdapter
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.common_list.*
import org.simple.eventbus.Subscriber

/**
 * 出库单查询列表页
 */

class ReportSTActivity : BaseActivity() {
    private lateinit var mAdapter: SearchReportSTAdapter
    /**
     * Last page number the server returned; load-more requests mPage + 1.
     */
    private var mPage = 1
    /**
     * Total pages from the last response, or 0 when pageCount is not numeric, in which case
     * load-more never requests another page.
     */
    private var mPageCount = 0
    /**
     * Lets the all-loaded toast show once per run of load-more attempts past the last page; it is
     * set back to true after each response that has data.
     */
    private var showAllToast = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.common_list, "出库实提单列表")
        setRightImageForSearch(View.OnClickListener {
            val intent = Intent(this, SearchReportSTSearchActivity::class.java)
            if (mSearchData != null)
                intent.putExtra("searchData", mSearchData)
            startActivity(intent)
        })
        init()
    }

    /**
     * Receives SearchData posted with this tag. A searchStatus of 0 drops the filter, 1 stores the
     * new one, and any other value leaves mSearchData unchanged; in every case the list reloads
     * from page 1.
     */
    @Subscriber(tag = "ReportSTActivity")
    fun search(searchData: SearchData) {
        when (searchData.searchStatus) {
            0 -> {
                // 重置数据
                mSearchData = null
            }
            1 -> {
                // 查询数据
                mSearchData = searchData
            }
        }
        refreshData()
    }

    private fun init() {
        mAdapter = SearchReportSTAdapter(this)
        rv_content.adapter = mAdapter
        // 刷新
        srl_content.setOnRefreshListener {
            refreshData()
        }
        // 加载
        srl_content.setOnLoadmoreListener {
            // Example: with mPage 2 and mPageCount 3, page 3 is requested; at mPage 3 the else
            // branch only ends the load-more state.
            if (mPage < mPageCount) {
                getData(mPage + 1)
            } else {
                if (showAllToast) {
                    showToast("已加载全部内容")
                    showAllToast = false
                }
                srl_content.finishLoadmore()
            }
        }
        refreshData()
    }

    private fun refreshData() {
        getData(1)
    }

    private fun getData(page: Int) {
        // statusStr maps to the status parameter: 正常 to 0, 作废 to 9 and 全部 to an empty string; a
        // null mSearchData or any other text keeps 0.
        var status = "0"
        when (mSearchData?.statusStr) {
            "正常" -> status = "0"
            "作废" -> status = "9"
            "全部" -> status = ""
        }
        val url = RequestUrl.getInstance(this).getUrlReportSTList(this, status, page.toString(), "10", mSearchData?.searchMap)
        LogUtils.e(url)
        // This command string must match the branch keys in updateViewOKhttp and updateViewResult,
        // or the response is not handled.
        OkGo.get<SearchReportSTData>(url).tag(this).execute(this.getCallbackCustomData(SearchReportSTData::class.java, "outWs/outReal/outRealList/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outReal/outRealList/v1" -> {
                val d = data as SearchReportSTData
                val dataBean = d.data
                // Stored before the checks below, so an empty or zero pageCount also leaves
                // load-more with no further pages.
                this.mPageCount = dataBean.pageCount.toIntOrNull() ?: 0
                if (dataBean.pageCount.isNotEmpty() && dataBean.pageCount != "0") {
                    // 成功加载并且数据不为空
                    if (dataBean.pageNo.isNotEmpty()) {
                        ll_none.visibility = View.GONE
                        // The server's pageNo sets the page counter that load-more
                        // requests from. A non-numeric pageNo throws here.
                        mPage = dataBean.pageNo.toInt()
                        mPageCount = dataBean.pageCount.toInt()
                        // Page 1 goes to addAll with the true flag and later pages without it, so
                        // refresh and load-more are told apart by the returned pageNo rather than
                        // by the requested page.
                        showAllToast = true
                        // 请求数据成功
                        if (mPage == 1) {
                            // 下拉刷新
                            mAdapter.addAll(dataBean.data, true)
                        } else {
                            // 加载更多
                            mAdapter.addAll(dataBean.data)
                        }
                    } else {
                        // pageCount is present but pageNo is empty: the list is emptied and the
                        // empty view is shown, as for no results.
                        showToast("数据异常")
                        mAdapter.clear()
                        // While a filter is active, the hint shows the search-specific text.
                        tv_hint.text = if (mSearchData == null) resources.getString(R.string.none) else resources.getString(R.string.search_none)
                        ll_none.visibility = View.VISIBLE
                    }
                } else {
                    mAdapter.clear()
                    tv_hint.text = if (mSearchData == null) resources.getString(R.string.none) else resources.getString(R.string.search_none)
                    ll_none.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        when (cmd) {
            "outWs/outReal/outRealList/v1" -> {
                // Only the list command is handled here.
                stopLoad(srl_content)
            }
        }
    }
}
