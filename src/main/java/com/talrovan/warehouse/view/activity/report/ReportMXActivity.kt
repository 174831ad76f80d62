/*
 * Shows a paged inventory detail report that loads 10 rows per request through OkGo. Each response
 * comes back through updateViewOKhttp, matched by its command string, and fills the totals and the
 * adapter. The page state in mPage and mPageCount decides whether load-more asks for another page.
 * A scroll listener adds up scroll distance to slide the bottom bar out and back in. Search
 * filters arrive over EventBus into mSearchData and take effect on the next page-1 refresh, which
 * runs on every onResume.
 */
package com.talrovan.warehouse.view.activity.report

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.SearchMXData
import com.talrovan.warehouse.entity.SearchMXLengthData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.MXSearchActivity
import com.talrovan.warehouse.view.adapter.SearchMXAdapter
import com.talrovan.warehouse.view.ui.dialog.MyMXDialog
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_search_mx.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.io.Serializable

class ReportMXActivity : BaseActivity() {
    /**
     * Start time of the last animated bar toggle. A toggle within 1000 ms of it snaps the bar into
     * place instead of animating.
     */
    private var mLastAnimTime: Long = 0
    private var mBarAnimator: ObjectAnimator? = null
    private var mBottomBarHeight = 0f
    private lateinit var mAdapter: SearchMXAdapter
    /**
     * Adds up only the scroll that would flip the bar's state. It is reset to 0 after every hide
     * or show.
     */
    private var scrollOffsetY = 0
    /**
     * Threshold in pixels for flipping the bar. It is 10dp, so 30px at density 3.
     */
    private var mOffsetParameter = 0

    /**
     * Total pages reported by the server. 0 means no data, so load-more stops at once.
     */
    private var mPageCount = 0
    private var mPage = 1
    /**
     * Makes sure the "all loaded" toast appears once per loaded result, not on every load-more
     * pull.
     */
    private var showAllToast = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_search_mx, "实时库存明细报表")
        // Needed for the search() subscriber. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        setRightImageForSearch(View.OnClickListener {
            startActivity(Intent(this@ReportMXActivity, MXSearchActivity::class.java).apply {
                // The current filter is attached only when one is set.
                if (mSearchData != null) putExtra("searchData", mSearchData as Serializable)
            })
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
        mAdapter = SearchMXAdapter(this)
        rv_content.adapter = mAdapter
        //测量底部ll_bottomBar；获取ll_bottomBar高度；
        ll_bottomBar.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Measures the bar only until it gets a nonzero height. If the bar is GONE its
                // height stays 0, so this check runs again on every frame. Returning true lets
                // each draw go ahead.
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
                //dy>0表示向下滑动
                if (scrollOffsetY > mOffsetParameter && isShow) {
                    hideBottomBar()
                }
                if (scrollOffsetY < -mOffsetParameter && !isShow) {
                    showBottomBar()
                }
                // Scrolling against the current direction is ignored, not subtracted, so small
                // back-and-forth motion still adds up.
                if (isShow && dy > 0 || !isShow && dy < 0) {
                    scrollOffsetY += dy
                }
            }
        })
        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData(false)
            }
        })
        srl_content.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Asks only for the page after the last one loaded. Otherwise it must end the
                // load-more state itself, because no request goes out.
                if (mPage < mPageCount) {
                    "加载更多".showLogE()
                    getData(mPage + 1)
                } else {
                    if (showAllToast) {
                        showToast("已加载全部内容")
                        showAllToast = false
                    }
                    srl_content.finishLoadmore()
                }
            }
        })
    }

    //底部栏当前是否显示
    private var isShow = true
    private fun hideBottomBar() {
        isShow = false
        //存在ll_bottomBar设置View.GONE，此时获取的mBottomBarHeight为0.问题
        if (mBottomBarHeight != 0f) {
            //设置隐藏动画
            val currentTimeMillis = System.currentTimeMillis()
            // If the last animation started at most 1 second ago, it is cancelled and the bar
            // jumps straight to its hidden offset.
            if (currentTimeMillis - mLastAnimTime > 1000) {
                mLastAnimTime = currentTimeMillis
                mBarAnimator = ObjectAnimator.ofFloat(ll_bottomBar, View.TRANSLATION_Y, 0f, mBottomBarHeight)
                        .setDuration(466).apply { start() }
            } else {
                mBarAnimator?.cancel()
                ll_bottomBar.translationY = mBottomBarHeight
            }
        } else {
            // Used when the height is still unknown, so the bar is hidden with visibility instead
            // of being translated.
            ll_bottomBar.visibility = View.GONE
        }
        //在动画开始的地方改变标志位，而不是动画结束的地方
        scrollOffsetY = 0
    }

    private fun showBottomBar() {
        isShow = true
        //存在ll_bottomBar设置View.GONE，此时获取的mBottomBarHeight为0.问题
        if (mBottomBarHeight != 0f) {
            //设置显示动画
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mLastAnimTime > 1000) {
                mLastAnimTime = currentTimeMillis
                mBarAnimator = ObjectAnimator.ofFloat(ll_bottomBar, View.TRANSLATION_Y, mBottomBarHeight, 0f)
                        .setDuration(466).apply { start() }
            } else {
                mBarAnimator?.cancel()
                ll_bottomBar.translationY = 0f
            }
        } else {
            ll_bottomBar.visibility = View.VISIBLE
        }
        scrollOffsetY = 0
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start and on every return, for example from the search screen, so page 1
        // is reloaded with the current mSearchData. On first start initData also requests page 1.
        refreshData()
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    /**
     * Always starts from page 1. Pull-to-refresh passes false, while initData and onResume use the
     * default true.
     */
    private fun refreshData(showDialog: Boolean = true) {
        getData(1, showDialog)
    }

    /**
     * The page size is fixed at "10". The two branches differ only in whether the callback shows a
     * dialog. Both send their result to updateViewOKhttp under the same command string.
     */
    private fun getData(page: Int, showDialog: Boolean = false) {
        if (showDialog) {
            OkGo.get<String>(RequestUrl.getInstance(this).getUrlReportMXList(this, page.toString(), "10", mSearchData?.searchMap))
                    .tag(this@ReportMXActivity)
                    .execute(getCallbackCustomDataShowError(SearchMXData::class.java, "query/report/inventoryItemList/v1"))
        } else {
            OkGo.get<String>(RequestUrl.getInstance(this).getUrlReportMXList(this, page.toString(), "10", mSearchData?.searchMap))
                    .tag(this@ReportMXActivity)
                    .execute(getCallbackCustomDataNoDialogShowError(SearchMXData::class.java, "query/report/inventoryItemList/v1"))
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        // Each branch must match the command string given when the request was built.
        when (cmd) {
            "query/report/inventoryItemList/v1" -> {
                (data as SearchMXData).apply {
                    this.data.apply {
                        // Each field is shown as count/weight.
                        tv_nw.text = "$totalNum/$totalWeight"
                        tv_availableNw.text = "$totalAvailableNum/$totalAvailableWeight"
                        // An empty or "0" page count empties the list. The boolean passed to clear
                        // and addAll tells the adapter whether a filter is active.
                        if (this.pageCount.isEmpty() || this.pageCount == "0") {
                            mPageCount = 0
                            mAdapter.clear(mSearchData != null)
                        } else if (this.pageNo.isNotEmpty()) {
                            // The server's page number becomes mPage, so the next load-more asks
                            // for pageNo+1. Example: with pageNo "2" and pageCount "5", the next
                            // pull requests page 3.
                            mPageCount = this.pageCount.toInt()
                            mPage = this.pageNo.toInt()
                            showAllToast = true
                            // On page 1 the adapter replaces its rows (third argument true) and
                            // the bar is shown again. Later pages are appended.
                            if (mPage == 1) {
                                mAdapter.addAll(this.data, mSearchData != null, true)
                                showBottomBar()
                            } else {
                                mAdapter.addAll(this.data, mSearchData != null)
                            }
                        } else {
                            mPageCount = 0
                            mAdapter.clear(mSearchData != null)
                            showToast("数据异常")
                        }
                    }
                }
            }
            "query/report/itemInfos/v1" -> {
                (data as SearchMXLengthData).apply {
                    // Opens a dialog listing the item infos returned for one item.
                    MyMXDialog(this@ReportMXActivity, this.data.itemInfoList).show()
                }
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        // srl_content is handed to stopLoad for every finished request, whatever its command.
        stopLoad(srl_content)
    }

    /**
     * The response for itemId is handled in updateViewOKhttp under "query/report/itemInfos/v1".
     */
    fun showMXLengthDialog(itemId: String) {
        OkGo.get<String>(RequestUrl.getInstance(this).getUrlReportMXLengthList(this, itemId))
                .tag(this)
                .execute(getCallbackCustomData(SearchMXLengthData::class.java, "query/report/itemInfos/v1"))
    }

    /**
     * Only events posted with this exact tag reach this method. It sends no request; the new
     * filter is used by the refresh in onResume.
     */
    @Subscriber(tag = "SearchMXSearchActivity")
    fun search(searchData: SearchData) {
        // Status 0 clears the filter and 1 stores it. Any other value leaves mSearchData as it
        // was.
        when (searchData.searchStatus) {
            0 -> mSearchData = null
            1 -> mSearchData = searchData
        }
    }
}
