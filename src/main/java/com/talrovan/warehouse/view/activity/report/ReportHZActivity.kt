/*
 * Shows a paged inventory summary report whose rows come from the server ten at a time.
 * Pull-to-refresh, load-more and onResume all call getData, which sends an OkGo request. Its
 * response comes back through updateViewOKhttp under a cmd string, and that method fills the
 * totals, page state and adapter. A scroll listener adds up vertical movement to slide the bottom
 * bar out of view or back in. Search criteria arrive through EventBus in search() and are stored
 * in mSearchData, which the next request includes.
 */
package com.talrovan.warehouse.view.activity.report

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.SearchHZData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.search.HZSearchActivity
import com.talrovan.warehouse.view.adapter.SearchHZAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 实时库存汇总报表
 */
class ReportHZActivity : BaseActivity() {
    /**
     * Time of the last animated bar move; a toggle within 1000 ms of it jumps straight to the end
     * position instead of animating.
     */
    private var mLastAnimTime: Long = 0
    /**
     * Stays zero until the pre-draw listener measures the bar; while it is zero, hide and show
     * switch visibility instead of translating.
     */
    private var mBottomBarHeight: Float = 0.toFloat()
    /**
     * Threshold the summed scroll must pass before the bar toggles.
     */
    private var mOffsetParameter: Int = 0
    private lateinit var mAdapter: SearchHZAdapter
    /**
     * Total pages from the last response; it is set to 0 when a response has no pages, so
     * load-more finishes at once.
     */
    private var mPageCount = 0
    /**
     * Only movement toward the next toggle is added here, and each hide or show resets it to 0.
     */
    private var scrollOffsetY = 0 //滚动距离Y轴
    /**
     * Current page as the server reports it.
     */
    private var mPage = 1
    /**
     * Keeps the "all loaded" toast to one showing until a response with pages re-arms it.
     */
    private var showAllToast = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_search_hz, "实时库存汇总报表")
        // Registration lets search() receive the search screen's events; onDestroy undoes it.
        EventBus.getDefault().register(this)
        setRightImageForSearch(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@ReportHZActivity, HZSearchActivity::class.java)
                if (mSearchData != null)
                    // Criteria go with the intent only while a search is active.
                    intent.putExtra("searchData", mSearchData)
                startActivity(intent)
            }
        })
        // init must run before initData so the lateinit mAdapter exists before any response
        // arrives.
        init()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        mOffsetParameter = Tools.dip2px(this, 10f) //位移系数
        //adapter
        mAdapter = SearchHZAdapter(this)
        val rvContent = findViewById<RecyclerView>(R.id.rv_content)
        rvContent.adapter = mAdapter
        // The listener runs before every draw and returns true so drawing goes on; the zero check
        // means the height is stored only once, after a nonzero measure.
        findViewById<LinearLayout>(R.id.ll_bottomBar).viewTreeObserver.addOnPreDrawListener(ViewTreeObserver.OnPreDrawListener {
            if (mBottomBarHeight == 0f) { //很多页面同一时间获取不到，放到预绘制里
                mBottomBarHeight = findViewById<LinearLayout>(R.id.ll_bottomBar).measuredHeight.toFloat()
                mAdapter.setBottomBarHeight(mBottomBarHeight.toInt())
            }
            true
        })
        findViewById<RecyclerView>(R.id.rv_content)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        /**
                         * 正数往上跑（加） 负数往下跑（减）
                         */
                        if (scrollOffsetY > mOffsetParameter && isShow) { //累计滑动距离大于偏移值，并且底栏正在显示
                            hideBottomBar()
                        }
                        if (scrollOffsetY < -mOffsetParameter && !isShow) { //累计反向滑动距离大于偏移值，并且底栏已隐藏
                            showBottomBar()
                        }
                        //如果已经显示并且准备再加，或者已经隐藏准备再减
                        if (isShow && dy > 0 || !isShow && dy < 0) {
                            scrollOffsetY += dy //累加y值 区分上拉下拉列表
                        }
                    }
                })
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Pull-to-refresh reloads page 1 without a dialog; the response's stopLoad ends
                // the indicator.
                refreshData(false)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // The next page is requested without raising mPage. Each response then overwrites
                // it with the server's pageNo.
                if (mPage < mPageCount) {
                    showLogE("加载更多")
                    getData(mPage + 1)
                } else {
                    if (showAllToast) {
                        this@ReportHZActivity.showToast("已加载全部内容")
                        showAllToast = false
                    }
                    // No request is sent here, so the load-more indicator must be finished by
                    // hand.
                    findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadmore()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading page 1 here picks up criteria that search() stored while HZSearchActivity was
        // in front.
        refreshData()
    }

    public override fun initData() {
        super.initData()
        refreshData()
    }

    private fun refreshData(showDialog: Boolean = true) {
        // Always restarts at page 1; the response's pageNo then resets mPage.
        getData(1, showDialog)
    }

    /**
     * Page size is fixed at "10"; searchMap is omitted as null when no search is active.
     */
    private fun getData(page: Int, showDialog: Boolean = false) {
        val baseOkGo = OkGo.get<Any>(
                RequestUrl.getInstance(this@ReportHZActivity).getUrlReportHZList(this@ReportHZActivity, page.toString(), "10", mSearchData?.searchMap)
        ).tag(this@ReportHZActivity)
        if (showDialog)
            // This cmd string must match the branch in updateViewOKhttp, or the response is
            // ignored.
            baseOkGo.execute(getCallbackCustomDataShowError(SearchHZData::class.java, "query/report/inventorySummaryList/v1"))
        else
            baseOkGo.execute(getCallbackCustomDataNoDialogShowError(SearchHZData::class.java, "query/report/inventorySummaryList/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "query/report/inventorySummaryList/v1" -> {
                // The cast relies on this cmd only being used with SearchHZData requests.
                val large = (data as SearchHZData).data
                //总台数/总重量  可用合数/可用总重量
                findViewById<TextView>(R.id.tv_nw).text = "${large.totalNum}/${large.totalWeight}"
                findViewById<TextView>(R.id.tv_availableNw).text = "${large.totalAvailableNum}/${large.totalAvailableWeight}"
                // An empty or "0" page count means no results, and the list is cleared in the else
                // branch.
                if (!large.pageCount.isEmpty() && "0" != large.pageCount) {
                    if (large.pageNo.isNotEmpty()) {
                        mPageCount = large.pageCount.toInt() //得到总页数
                        // Taken from the server so the next load-more asks for pageNo + 1.
                        mPage = large.pageNo.toInt() //得到当前页
                        showAllToast = true
                        /**
                         * 判断 false:没有搜索条件  true：存在搜索条件
                         */
                        if (mPage == 1) {
                            // Page 1 uses the three-argument addAll and brings the bar back; the
                            // second argument is true whenever a search is active.
                            mAdapter.addAll(large.data, if (mSearchData == null) false else true, true)
                            showBottomBar()
                        } else {
                            mAdapter.addAll(large.data, if (mSearchData == null) false else true)
                        }
                    } else {
                        mPageCount = 0
                        mAdapter.clear(if (mSearchData == null) false else true)
                        // A page count without a pageNo is treated as bad data: the list is
                        // cleared and a toast is shown.
                        showToast("数据异常")
                    }
                } else {
                    mPageCount = 0
                    mAdapter.clear(if (mSearchData == null) false else true)
                }
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        // Stops the refresh layout's refresh or load-more state once a result has been handled.
        stopLoad(findViewById<SmartRefreshLayout>(R.id.srl_content))
    }

    private var isShow = true
    private var mBarAnimator: ObjectAnimator? = null

    //隐藏底栏
    private fun hideBottomBar() {
        // Set first so that later onScrolled calls stop hiding again and begin counting toward
        // show.
        isShow = false
        if (mBottomBarHeight != 0f) { //bottomBar 平移动画
            val currentTimeMillis = System.currentTimeMillis()
            // Toggles closer than 1000 ms apart cancel any running animation and jump to the final
            // offset.
            if (currentTimeMillis - mLastAnimTime > 1000) { //bottomBar 平移动画
                mLastAnimTime = currentTimeMillis
                mBarAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_bottomBar),
                        View.TRANSLATION_Y, 0f, mBottomBarHeight)
                        .setDuration((233 * 2).toLong()).apply { start() }
            } else { //结束动画
                mBarAnimator?.cancel()
                findViewById<LinearLayout>(R.id.ll_bottomBar).translationY = mBottomBarHeight
            }
        } else {
            // Before the bar is measured, it is hidden with GONE instead of being moved.
            findViewById<LinearLayout>(R.id.ll_bottomBar).visibility = View.GONE
        }
        //重置Y
        scrollOffsetY = 0
    }

    //显示底栏
    private fun showBottomBar() {
        isShow = true
        if (mBottomBarHeight != 0f) { //bottomBar 平移动画 恢复位移
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - mLastAnimTime > 1000) { //bottomBar 平移动画 恢复位移
                mLastAnimTime = currentTimeMillis
                // Mirrors hideBottomBar, sliding from the full height back to 0.
                mBarAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_bottomBar),
                        View.TRANSLATION_Y, mBottomBarHeight, 0f).setDuration((233 * 2).toLong()).apply { start() }
            } else { //结束动画
                mBarAnimator?.cancel()
                findViewById<LinearLayout>(R.id.ll_bottomBar).translationY = 0f
            }
        } else {
            // The unmeasured fallback restores visibility where no offset exists yet.
            findViewById<LinearLayout>(R.id.ll_bottomBar).visibility = View.VISIBLE
        }
        //重置Y
        scrollOffsetY = 0
    }

    /**
     * ==========================================    搜索
     * */
    @Subscriber(tag = "SearchHZSearchActivity")
    fun search(searchData: SearchData) {
        // Status 0 clears the criteria and 1 stores them; any other value leaves them as they
        // were. No request is sent here, so onResume's refresh applies the change.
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
