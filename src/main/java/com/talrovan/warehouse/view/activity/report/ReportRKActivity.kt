/*
 * Shows a paged list of inbound registration report rows with pull-to-refresh and load-more,
 * filtered by the current search criteria in mSearchData. Every fetch goes through getData, which
 * builds the URL from the page number, a fixed page size and the search map, and tags the request
 * with a command string. The response returns through updateViewOKhttp under that same string,
 * which updates mPage and mPageCount and fills the adapter. Search criteria arrive over EventBus,
 * and onResume then reloads page 1 with them.
 */
package com.talrovan.warehouse.view.activity.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ReportRKData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.ReportRKSearchActivity
import com.talrovan.warehouse.view.adapter.ReportRKAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.Serializable
import kotlinx.android.synthetic.main.common_list.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * @desc    入库登记单报表
 */
class ReportRKActivity : BaseActivity() {

    private lateinit var mAdapter: ReportRKAdapter //适配器
    /**
     * Stays 0 while no pages are known, so the load-more check mPage < mPageCount fails and no
     * further page is requested.
     */
    private var mPageCount = 0 //总页码数
    private var mPage = 1 //当前页码

    /**
     * Keeps the all-loaded toast to one showing; it is set back to true after each response that
     * carries page data.
     */
    private var showAllToast = true //刷新完成后提示显示全部内容

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.common_list, "入库登记单报表")
        EventBus.getDefault().register(this)

        //右侧图标点击事件
        setRightImageForSearch(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击搜索按钮
                val intent = Intent(this@ReportRKActivity,ReportRKSearchActivity::class.java)
                // Criteria are passed to the search screen only while a search is active; the cast
                // needs the object to be Serializable at runtime.
                if(mSearchData != null){
                    intent.putExtra("searchData", mSearchData as Serializable)
                }
                startActivity(intent)
            }
        })

        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        //初始化列表
        mAdapter = ReportRKAdapter(this)
        rv_content.adapter = mAdapter

        //刷新数据
        srl_content.setOnRefreshListener(object: OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh reloads page 1 without the dialog, unlike onResume and initData,
                // which use the default.
                refreshData(false)
            }

        })

        //加载更多
        srl_content.setOnLoadmoreListener(object: OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Example: after a response with pageNo 2 and pageCount 5, load-more requests page
                // 3. mPage itself only advances when that response arrives, so a failed request
                // leaves it at 2.
                if (mPage < mPageCount) {
                    showLogE("加载更多")

                    //加载
                    getData(mPage + 1)
                } else {
                    if (showAllToast) {
                        showToast(this@ReportRKActivity, "已加载全部内容")
                        showAllToast = false
                    }

                    // No request is sent on this branch, so the load-more footer is finished here
                    // directly.
                    srl_content.finishLoadmore()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 on every resume, which also applies criteria received while the search
        // screen was on top.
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
     * 刷新数据
     */
    private fun refreshData(showDialog:Boolean = true) {
        getData(1, showDialog)
    }

    /**
     * 获取列表数据
     */
    private fun getData(page: Int, showDialog:Boolean = false) {
        // Page size is fixed at 10; the search map is null when no search is active.
        val url = RequestUrl.getInstance(this).getUrlReportRkList(this,page.toString(),"10", mSearchData?.searchMap)

        // Both branches register the same command string, which must match the branch in
        // updateViewOKhttp for the response to be handled.
        if (showDialog) {
            OkGo.get<ReportRKData>(url).tag(this).execute(getCallbackCustomDataShowError(ReportRKData::class.java,
                "inWs/inEnter/inEnterList/v1"))
        } else {
            OkGo.get<ReportRKData>(url).tag(this).execute(getCallbackCustomDataNoDialogShowError(ReportRKData::class.java,
                "inWs/inEnter/inEnterList/v1"))
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)

        when (cmd) {
            "inWs/inEnter/inEnterList/v1" -> {
                val data = data as ReportRKData
                // An empty or "0" page count means no results: the list is cleared and load-more
                // is disabled. The flag tells the adapter whether a search is active.
                if (data.data.pageCount.isEmpty() || data.data.pageCount == "0") {
                    mPageCount = 0
                    mAdapter.clear(mSearchData != null)
                } else if (data.data.pageNo.isEmpty()) {
                    mPageCount = 0
                    mAdapter.clear(mSearchData != null)
                    showToast(this, "数据异常")
                } else {
                    // Both values go through toInt, so they must be numeric strings here.
                    mPageCount = data.data.pageCount.toInt()
                    mPage = data.data.pageNo.toInt()
                    showAllToast = true
                    // Page 1 passes an extra true flag and later pages do not, so a fresh first
                    // page is told apart from an appended page.
                    if (mPage == 1) {
                        mAdapter.addAll(data.data.data, mSearchData != null, true)
                    } else {
                        mAdapter.addAll(data.data.data, mSearchData != null)
                    }
                }

            }

        }
    }

    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)

        // stopLoad receives srl_content so its refresh or load-more indicator ends once a result
        // is reported.
        stopLoad(srl_content)
    }

    /**
     * 搜索消息
     */
    @Subscriber(tag = "ReportRKSearchActivity")
    fun search(searchData: SearchData) {
        // Status 0 clears the search and 1 stores it; any other value leaves mSearchData
        // unchanged. Nothing is fetched here, because the reload happens in onResume.
        when (searchData.searchStatus) {
            0-> mSearchData = null
            1-> mSearchData = searchData
        }
    }
}
