/*
 * Shows a paged inventory report with count and weight totals, requesting pages of 10 through OkGo
 * and receiving each result in updateViewOKhttp by its command string. Data loads on create and
 * again on every resume, on pull-to-refresh, and page by page on load-more. The search screen
 * posts a SearchData over EventBus, which sets or clears the inherited mSearchData, and its search
 * map goes into the next request. A bottom totals bar hides or reappears once the scroll travelled
 * since the last toggle passes a threshold, with animations limited to one per second.
 */
package com.talrovan.warehouse.view.activity.report

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ReportMXRZGHData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.SearchMXLengthData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.MXRZGHSearchActivity
import com.talrovan.warehouse.view.adapter.SearchMXRZGHAdapter
import com.talrovan.warehouse.view.ui.dialog.MyMXDialog
import com.lzy.okgo.OkGo

import kotlinx.android.synthetic.main.activity_report_mx_rz_gh.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 实时库存明细报表（含融资、过户）
 */
class ReportMXRZGHActivity : BaseActivity() {
    private lateinit var mAdapter: SearchMXRZGHAdapter
    /**
     * Last page number the server reported as loaded, taken from pageNo.
     */
    private var mPage = 1
    /**
     * Total page count from the server; 0 means there is nothing more to load.
     */
    private var mPageCount = 0
    /**
     * Keeps the "all loaded" toast to a single showing, until another page arrives and sets it
     * back to true.
     */
    private var showAllToast = true
    /**
     * Scroll distance gathered in the direction that would toggle the bar; it is set back to 0 on
     * every hide or show.
     */
    private var scrollOffsetY: Int = 0
    /**
     * Scroll threshold in pixels, converted from 10dp in init.
     */
    private var mOffsetParameter = 0
    private var isShow = true
    /**
     * Time of the last started bar animation, used to limit animations to one per second.
     */
    private var mLastAnimTime: Long = 0
    /**
     * Stays 0 until the bar has been measured; while it is 0, hide and show switch visibility
     * instead of translating.
     */
    private var mBottomBarHeight = 0f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_mx_rz_gh, "实时库存明细报表(含融资、过户)")
        EventBus.getDefault().register(this@ReportMXRZGHActivity)
        setRightImageForSearch(View.OnClickListener {
            val intent = Intent(this, MXRZGHSearchActivity::class.java)
            if (mSearchData != null) {
                intent.putExtra("searchData", mSearchData)
            }
            startActivity(intent)
        })

        init()

        initData()
    }

    private fun init() {
        mOffsetParameter = Tools.dip2px(this, 10f)
        mAdapter = SearchMXRZGHAdapter(this)
        rv_content.adapter = mAdapter

        // This runs before every frame, but the height is stored only once, when it is first read
        // as nonzero, and it is also passed to the adapter; returning true lets the frame draw.
        ll_bottomBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (mBottomBarHeight == 0f) {
                    mBottomBarHeight = findViewById<LinearLayout>(R.id.ll_bottomBar).measuredHeight.toFloat()
                    mAdapter.setBottomBarHeight(mBottomBarHeight.toInt())
                }

                return true
            }
        })
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //向下滚动超过阈值,且底部栏是显示的
                if (scrollOffsetY > mOffsetParameter && isShow) {
                    //隐藏
                    hideBottomBar()
                }

                //向上滚动超过阈值,且底部栏是隐藏的
                if (scrollOffsetY < -mOffsetParameter && !isShow) {
                    //显示
                    showBottomBar()
                }

                //根据全局来确定滚动距离,而不是根据dy,否则当你缓慢滑动的时候将无法判断
                if (isShow && dy > 0 || !isShow && dy < 0) {
                    // With a threshold of 30 px, three downward scrolls of 12 bring this to 36,
                    // and the bar hides on the next callback because the check runs before the
                    // add.
                    scrollOffsetY += dy
                }
            }
        })

        // Pull-to-refresh reloads page 1 without the loading dialog.
        srl_content.setOnRefreshListener { refreshData(false) }
        srl_content.setOnLoadmoreListener {
            // For example, on page 2 of 3 this requests page 3; on page 3 of 3 it falls to the
            // else branch.
            if (mPage < mPageCount) {
                //加载更多
                showLogE("加载更多")
                getData(page = mPage + 1)
            } else {
                if (showAllToast) {
                    showToast("已加载全部内容")
                    showAllToast = false
                }
                // No request is made here, so the load-more indicator has to be stopped by hand.
                srl_content.finishLoadmore()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume makes criteria picked on the search screen take effect when the
        // user comes back.
        refreshData()
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    private fun refreshData(isDialog: Boolean = true) {
        getData(1, isDialogHttp = isDialog)
    }

    private fun getData(page: Int, isDialogHttp: Boolean = false) {
        //获取存货列表
        val getRequest = OkGo.get<ReportMXRZGHData>(RequestUrl.getInstance(this).getUrlReportMXRZGHList(this, page.toString(), "10", mSearchData?.searchMap))
                .tag(this)
        if (isDialogHttp) {
            // Both callbacks report under the same command, so updateViewOKhttp handles both the
            // same way.
            getRequest.execute(getCallbackCustomDataShowError(ReportMXRZGHData::class.java, "query/report/customerInventoryList/v1"))
        } else {
            getRequest.execute(getCallbackCustomDataNoDialogShowError(ReportMXRZGHData::class.java, "query/report/customerInventoryList/v1"))
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "query/report/customerInventoryList/v1" -> {
                val d = (data as ReportMXRZGHData).data
                // Shown as count/weight pairs exactly as the server strings arrive.
                tv_nw.text = "${d.totalNum}/${d.totalWeight}"
                tv_availableNw.text = "${d.totalAvailableNum}/${d.totalAvailableWeight}"
                // An empty or "0" page count means no results; the flag tells the adapter whether
                // a search is active.
                if (d.pageCount.isEmpty() || d.pageCount == "0") {
                    mPageCount = 0
                    //没有数据
                    mAdapter.clear(mSearchData != null)
                } else {
                    // A page count without a pageNo is treated as bad data and the list is
                    // cleared.
                    if (d.pageNo.isNotEmpty()) {
                        mPageCount = Integer.parseInt(d.pageCount)
                        mPage = Integer.parseInt(d.pageNo)
                        showAllToast = true
                        // Page 1 is passed to addAll with an extra true flag, and the bar is
                        // brought back because the list starts from the top.
                        if (mPage == 1) {
                            mAdapter.addAll(d.data, mSearchData != null, true)
                            showBottomBar()
                        } else {
                            mAdapter.addAll(d.data, mSearchData != null)
                        }
                    } else {
                        mPageCount = 0
                        mAdapter.clear(mSearchData != null)
                        showToast("数据异常")
                    }
                }
            }
            "query/report/itemInfos/v1" -> {
                MyMXDialog(this, (data as SearchMXLengthData).data.itemInfoList).show()
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        // Runs after each result and stops the refresh or load-more indicator on srl_content.
        stopLoad(srl_content)
    }

    /**
     * 请求明细并展示弹窗
     */
    fun showMXLengthDialog(itemId: String) {
        // Results arrive in updateViewOKhttp under "query/report/itemInfos/v1", which opens the
        // detail dialog.
        OkGo.get<SearchMXLengthData>(RequestUrl.getInstance(this).getUrlReportMXLengthList(this, itemId))
                .tag(this)
                .execute(getCallbackCustomData(SearchMXLengthData::class.java, "query/report/itemInfos/v1"))
    }

    /**
     * 隐藏底部栏
     */
    private fun hideBottomBar() {
        // The flag changes first, so the scroll listener starts gathering in the opposite
        // direction.
        isShow = false
        if (mBottomBarHeight != 0f) {
            val now = System.currentTimeMillis()
            // Within 1000 ms of the last animation the bar jumps with no animation; for example, a
            // hide at t=0 animates, and a show at t=400 sets translationY to 0 at once.
            if (now - mLastAnimTime > 1000) {
                mLastAnimTime = now

                ObjectAnimator.ofFloat(ll_bottomBar, View.TRANSLATION_Y, 0f, mBottomBarHeight)
                        .setDuration(466).start()
            } else {
                ll_bottomBar.translationY = mBottomBarHeight
            }
        } else {
            ll_bottomBar.visibility = View.GONE
        }
        // Starting the count again makes the next toggle need a full threshold of scroll.
        scrollOffsetY = 0
    }

    /**
     * 显示底部栏
     */
    private fun showBottomBar() {
        isShow = true
        if (mBottomBarHeight != 0f) {
            val now = System.currentTimeMillis()
            if (now - mLastAnimTime > 1000) {
                mLastAnimTime = now
                ObjectAnimator.ofFloat(ll_bottomBar, View.TRANSLATION_Y, mBottomBarHeight, 0f).setDuration(466).start()
            } else {
                ll_bottomBar.translationY = 0f
            }
        } else {
            ll_bottomBar.visibility = View.VISIBLE
        }
        scrollOffsetY = 0
    }

    /**
     * The tag has to match the one the search screen posts with, or this method is never called.
     */
    @Subscriber(tag = "SearchMXRZGHSearchActivity")
    fun search(searchData: SearchData) {
        // Status 0 clears the search, 1 stores it, and any other status leaves it unchanged; no
        // request starts here, and the onResume refresh picks up the change.
        when (searchData.searchStatus) {
            0 ->//重置了
                mSearchData = null
            1 -> {
                //搜索了
                mSearchData = searchData
            }
        }
    }
}
