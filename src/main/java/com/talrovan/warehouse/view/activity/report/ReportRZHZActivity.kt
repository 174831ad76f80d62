/*
 * Shows a paged report list with totals above it, and a bottom bar that slides away while the user
 * scrolls down and returns when they scroll up. Every load goes through getData, which builds the
 * URL from the page number and the current search map. The response arrives in updateViewOKhttp
 * under the command string, which updates the totals and either fills or clears the adapter. The
 * search screen sends its filter back through EventBus into mSearchData, and the onResume refresh
 * then reloads page 1 with that filter.
 */
package com.talrovan.warehouse.view.activity.report

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.SearchHZData
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.HZSearchActivity
import com.talrovan.warehouse.view.adapter.SearchHZAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_search_rz_hz.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * @describe 融资汇总
 */
class ReportRZHZActivity : BaseActivity() {
    /**
     * Total page count from the last response; it stays 0 until data arrives, so load-more stops
     * at once when there is no data.
     */
    private var mPageCount: Int = 0
    private var mPage = 1
    /**
     * Time of the last bar animation; a second show or hide within 1000 ms moves the bar without
     * animating.
     */
    private var mLastAnimTime: Long = 0
    /**
     * Scroll distance (10dp in pixels) that must build up in one direction before the bar toggles.
     */
    private var mOffsetParameter: Int = 0
    /**
     * Scroll distance counted since the last toggle, only in the direction that would change the
     * bar's state.
     */
    private var scrollOffsetY: Int = 0
    private var mBottomBarHeight: Float = 0.toFloat()
    private lateinit var mAdapter: SearchHZAdapter
    /**
     * Keeps the all-loaded toast to once until a response with data resets it to true.
     */
    private var showAllToast: Boolean = true
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_search_rz_hz, "融资实时库存汇总报表")

        EventBus.getDefault().register(this)

        setRightImageForSearch(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ReportRZHZActivity, HZSearchActivity::class.java)
                // The current filter is passed on so the search screen can start from it.
                if (mSearchData != null)
                    intent.putExtra("searchData", mSearchData)
                startActivity(intent)
            }
        })

        init()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        mOffsetParameter = Tools.dip2px(this, 10f)
        mAdapter = SearchHZAdapter(this)
        rv_content.adapter = mAdapter
        // The bar height is read on the first pre-draw with a non-zero measurement and then passed
        // to the adapter; returning true lets drawing continue.
        ll_bottomBar.viewTreeObserver
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (mBottomBarHeight == 0f) {
                            mBottomBarHeight = ll_bottomBar.measuredHeight.toFloat()
                            mAdapter.setBottomBarHeight(mBottomBarHeight.toInt())
                        }
                        return true
                    }
                })
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The check runs before dy is added. With a 30px threshold and two scrolls of
                // dy=20, the total reaches 40 and the bar hides on the next scroll event.
                if (scrollOffsetY > mOffsetParameter && isShow) {
                    hideBottomBar()
                }
                if (scrollOffsetY < -mOffsetParameter && !isShow) {
                    showBottomBar()
                }

                // Only movement that would flip the current state is counted, so scrolling back
                // the other way does not wear the total down.
                if ((isShow && dy > 0) || (!isShow && dy < 0)) {
                    scrollOffsetY += dy
                }
            }
        })

        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                //下拉刷新
                refreshData(false)
            }
        })
        srl_content.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                //加载更多
                if (mPage < mPageCount) {
                    showLogE("加载更多")
                    getData(mPage + 1)
                } else {
                    if (showAllToast) {
                        showToast("已加载全部内容")
                        showAllToast = false
                    }
                    // Without this call the load-more indicator would keep spinning when no
                    // request is sent.
                    srl_content.finishLoadmore()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    /**
     * 刷新数据
     */
    private fun refreshData(showDialog: Boolean = true) {
        getData(1, showDialog)
    }

    /**
     * The page size is fixed at 10. The showDialog flag only chooses which base callback handles
     * the response, and both use the same command string that updateViewOKhttp matches on.
     */
    private fun getData(page: Int, showDialog: Boolean = false) {//搜索
        val urlReportRZHZList = RequestUrl.getInstance(this).getUrlReportRZHZList(this, page.toString(), "10", mSearchData?.searchMap)
        if (showDialog) {
            OkGo.get<Any>(urlReportRZHZList).tag(this)
                    .execute(getCallbackCustomDataShowError(SearchHZData::class.java, "query/report/rzInventorySummaryList/v1"))
        } else {
            OkGo.get<Any>(urlReportRZHZList).tag(this)
                    .execute(getCallbackCustomDataNoDialogShowError(SearchHZData::class.java, "query/report/rzInventorySummaryList/v1"))
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "query/report/rzInventorySummaryList/v1" -> {
                val data = (data as SearchHZData).data
                // Totals are shown as count/weight and are updated even when the page is empty.
                tv_nw.text = data.totalNum + "/" + data.totalWeight
                tv_availableNw.text = data.totalAvailableNum + "/" + data.totalAvailableWeight
                // An empty or "0" page count means no rows, so the list is cleared. Whether a
                // filter is active goes to the adapter.
                if (0 == data.pageCount.length || data.pageCount == "0") {//说明没有数据
                    mPageCount = 0
                    mAdapter.clear(mSearchData != null)
                } else {
                    //有数据
                    if (data.pageNo.isNotEmpty()) {
                        mPageCount = data.pageCount.toInt()
                        mPage = data.pageNo.toInt()
                        showAllToast = true
                        // Page 1 passes true as the third argument and shows the bar again,
                        // because a refresh brings the list back to the top.
                        if (mPage == 1) {
                            //第一页
                            mAdapter.addAll(data.data, mSearchData != null, true)
                            showBottomBar()
                        } else {
                            mAdapter.addAll(data.data, mSearchData != null)
                        }
                    } else {//一般是没有正常返回数据
                        mPageCount = 0
                        mAdapter.clear(mSearchData != null)
                        showToast("数据异常")
                    }
                }
            }
        }
    }

    /**
     * Runs for each request result, so the refresh and load-more indicators stop even when the
     * request fails.
     */
    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        stopLoad(srl_content)
    }

    /**
     * Starts as true because the bar is visible when the layout first loads.
     */
    private var isShow = true
    private fun hideBottomBar() {
        isShow = false
        // Before the height is known, the bar can't be translated by its height, so it is hidden
        // with GONE instead.
        if (mBottomBarHeight != 0f) {
            val animateTime = System.currentTimeMillis()
            if (animateTime - mLastAnimTime > 1000) {
                mLastAnimTime = animateTime
                ObjectAnimator.ofFloat(ll_bottomBar, View.TRANSLATION_Y, 0f, mBottomBarHeight)
                        .setDuration(466).start()
            } else {
                ll_bottomBar.translationY = mBottomBarHeight
            }
        } else {
            ll_bottomBar.visibility = View.GONE
        }
        // Resetting the count means the next toggle needs a fresh run past the threshold.
        scrollOffsetY = 0
    }

    private fun showBottomBar() {
        isShow = true
        if (mBottomBarHeight != 0f) {
            val animateTime = System.currentTimeMillis()
            if (animateTime - mLastAnimTime > 1000) {
                mLastAnimTime = animateTime
                ObjectAnimator.ofFloat(ll_bottomBar, View.TRANSLATION_Y, mBottomBarHeight, 0f)
                        .setDuration(466).start()
            } else {
                ll_bottomBar.translationY = 0f
            }
        } else {
            ll_bottomBar.visibility = View.VISIBLE
        }
        scrollOffsetY = 0
    }

    @Subscriber(tag = "SearchHZSearchActivity")
    fun search(searchData: SearchData) {
        // Status 0 drops the filter and 1 stores it; other values leave it unchanged. No reload
        // happens here, because the onResume refresh reloads page 1 when this screen comes back.
        when (searchData.searchStatus) {
            0 -> {
                mSearchData = null
            }
            1 -> {
                mSearchData = searchData
            }
        }
    }
}
