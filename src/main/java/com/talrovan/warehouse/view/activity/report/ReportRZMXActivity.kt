/*
 * Shows a paged, pull-to-refresh list of inventory detail rows, with totals in a bottom bar that
 * slides away while scrolling down and returns when scrolling up. Requests start in getData and
 * run through OkGo with a command string. Responses come back in updateViewOKhttp, which fills the
 * totals and the adapter, and updateViewResult then stops the refresh indicators. Search filters
 * arrive through the EventBus subscriber as mSearchData and take effect on the next page-1
 * request, which onResume makes. mPage and mPageCount drive load-more, while isShow and
 * scrollOffsetY drive the bar toggling.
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

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class ReportRZMXActivity : BaseActivity() {

    private lateinit var mAdapter: SearchMXAdapter
    /**
     * Stays 0 until the first pre-draw measures the bar; while it is 0, hide and show switch
     * visibility instead of animating.
     */
    private var mBottomBarHeight: Float = 0.toFloat()
    /**
     * Time the last slide animation started; a toggle within 1000 ms of it jumps straight to the
     * end position.
     */
    private var mLastAnimTime: Long = 0
    private var mBarAnimator: ObjectAnimator? = null
    /**
     * Scroll threshold in pixels, set in init from 10dp.
     */
    private var mOffsetParameter: Int = 0
    /**
     * Total pages from the last response; load-more only requests another page while mPage is
     * below this.
     */
    private var mPageCount: Int = 0
    /**
     * Sum of the dy values moving toward the next toggle; each toggle resets it to 0.
     */
    private var scrollOffsetY: Int = 0

    private var mPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_search_rz_mx, "融资实时库存明细报表")
        // Registering lets search() receive filter events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setRightImageForSearch(View.OnClickListener {
            val intent = Intent(this@ReportRZMXActivity, MXSearchActivity::class.java)
            // Hands any current filters to the search screen.
            if (mSearchData != null)
                intent.putExtra("searchData", mSearchData)
            startActivity(intent)
        })
        // init must run before initData, because the response handler uses the lateinit mAdapter.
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
        val mRv_content: RecyclerView = findViewById(R.id.rv_content)
        mRv_content.adapter = mAdapter

        val linearLayout = findViewById<LinearLayout>(R.id.ll_bottomBar)
        linearLayout.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener stays attached and returns true so every draw proceeds; the height
                // is read only while it is still 0, so a bar measured at 0 is read again on each
                // frame.
                if (mBottomBarHeight == 0f) {
                    mBottomBarHeight = findViewById<LinearLayout>(R.id.ll_bottomBar).measuredHeight.toFloat()
                    mAdapter.setBottomBarHeight(mBottomBarHeight.toInt())
                }
                return true
            }
        })
        val mRv_content1: RecyclerView = findViewById(R.id.rv_content)
        mRv_content1.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The check runs before the add, so with a threshold of 30px, dy steps of 12, 12
                // and 12 reach 36 and the bar hides on the following callback.
                if (scrollOffsetY > mOffsetParameter && isShow) {
                    /*隐藏*/
                    hideBottomBar()
                }
                if (scrollOffsetY < -mOffsetParameter && !isShow) {
                    /*显示*/
                    showBottomBar()
                }

                // Movement away from the next toggle is ignored rather than subtracted, so the
                // offset only grows until a toggle clears it.
                if (isShow && dy > 0 || !isShow && dy < 0) {
                    scrollOffsetY += dy
                }
            }
        })

        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.srl_content)
        // Pull-to-refresh passes false, which selects the NoDialog callback; initData and onResume
        // use the default of true.
        mSmartRefreshLayout.setOnRefreshListener {
            refreshData(false)
        }
        mSmartRefreshLayout.setOnLoadmoreListener {
            // mPage only advances when a response arrives, so a repeated load-more before then
            // asks for the same page again.
            if (mPage < mPageCount) {
                showLogE("加载更多")
                getData(mPage + 1)
            } else {
                // The toast shows once; a later successful page response sets the flag back to
                // true.
                if (showAllToast) {
                    showToast("已加载全部内容")
                    showAllToast = false
                }
                val mSmartRefreshLayout : SmartRefreshLayout = findViewById(R.id.srl_content)
                mSmartRefreshLayout.finishLoadmore()
            }
        }
    }

    private var showAllToast = true

    private var isShow = true

    override fun onResume() {
        super.onResume()
        // On first start this runs after initData, so page 1 is requested from both.
        refreshData()
    }

    override fun initData() {
        super.initData()
        refreshData()
    }

    /*刷新数据*/
    private fun refreshData(refreshing: Boolean = true) {
        getData(1,refreshing)
    }

    /*获得数据*/
    private fun getData(page: Int, refresh: Boolean = false) {
        // The page size is fixed at 10, and the filter map is null when no search is active.
        val urlReportRZMXList = RequestUrl.getInstance(this).getUrlReportRZMXList(this, "$page", "10",
                mSearchData?.searchMap)
        if (refresh)
        OkGo.get<SearchMXData>(urlReportRZMXList).tag(this)//
                .execute(getCallbackCustomDataShowError(SearchMXData::class.java, "query/report/rzInventoryItemList/v1"))
        else
            OkGo.get<SearchMXData>(urlReportRZMXList).tag(this)//
                    .execute(getCallbackCustomDataNoDialogShowError(SearchMXData::class.java, "query/report/rzInventoryItemList/v1"))
    }

    /* 获取成功 回调 */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            /*融资单信息*/
            "query/report/rzInventoryItemList/v1" -> {
                val searchMXData = data as SearchMXData
                val data1 = searchMXData.data
                val mTv_nw: TextView = findViewById(R.id.tv_nw)
                // Each label shows a count and a weight joined by a slash.
                mTv_nw.setText(data1!!.totalNum + "/" + data1.totalWeight)
                val mTv_availableNw: TextView = findViewById(R.id.tv_availableNw)
                mTv_availableNw.setText(data1.totalAvailableNum + "/" + data1.totalAvailableWeight)

                //检查信息
                if (data1.pageCount!!.isNotEmpty() && data1.pageCount != "0") {
                    if (data1.pageNo!!.isNotEmpty()) {
                        mPageCount = data1.pageCount!!.toInt()
                        mPage = data1.pageNo!!.toInt()
                        this.showAllToast = true
                        // Page 1 replaces the list and brings the bar back into view; later pages
                        // are appended. The second argument tells the adapter whether a search
                        // filter is active.
                        if (mPage == 1) {
                            mAdapter.addAll(data1.data, mSearchData != null, true)
                         showBottomBar()
                        } else
                            mAdapter.addAll(data1.data, mSearchData != null)
                    } else {
                        mPageCount = 0
                        mAdapter.clear(mSearchData != null)
                        showToast("数据异常")
                    }
                } else {
                    mPageCount = 0
                    mAdapter.clear(mSearchData != null)
                }

            }
            "query/report/itemInfos/v1" -> {
                val searchMXLengthData  = data as SearchMXLengthData
                // This reply comes from showMXLengthDialog and opens a dialog with the item info
                // list.
                MyMXDialog(this@ReportRZMXActivity, searchMXLengthData.data.itemInfoList).show()
            }
        }
    }

    public override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        val mSmartRefreshLayout: SmartRefreshLayout = findViewById(R.id.srl_content)
        // Ends both the refresh and load-more indicators once a request result comes back.
        stopLoad(mSmartRefreshLayout)
    }

    /**
     * Fetches the details for one item; the reply reaches the itemInfos branch of
     * updateViewOKhttp.
     */
    fun showMXLengthDialog(itemId: String) {
        OkGo.get<SearchMXLengthData>(RequestUrl.getInstance(this).getUrlReportMXLengthList(this,itemId)).tag(this)//
                .execute(getCallbackCustomData(SearchMXLengthData::class.java, "query/report/itemInfos/v1"))

    }

    /**
     * 隐藏底部栏，使用动画
     */
    private fun hideBottomBar() {
        isShow = false
        if (mBottomBarHeight != 0f) {
            // Cancelling first keeps two animators from driving translationY at the same time.
            mBarAnimator?.cancel()
            val cur = System.currentTimeMillis()
            if (cur - mLastAnimTime > 1000) {
                mLastAnimTime = cur
                // Slides the bar down by its own height over 466 ms, moving it out of view.
                mBarAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_bottomBar), View.TRANSLATION_Y, 0f, mBottomBarHeight).setDuration(466).apply { start() }
            } else {
                findViewById<LinearLayout>(R.id.ll_bottomBar).translationY = mBottomBarHeight
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_bottomBar).visibility = View.GONE
        }
        // Clearing the offset makes the next toggle need a full threshold of scrolling in the
        // opposite direction.
        scrollOffsetY = 0
    }

    /**
     * 显示底部栏，使用动画
     */
    private fun showBottomBar() {
        isShow = true
        if (mBottomBarHeight != 0f) {
            mBarAnimator?.cancel()
            val cur = System.currentTimeMillis()
            if (cur - mLastAnimTime > 1000) {
                mLastAnimTime = cur
                // Slides the bar back from its hidden offset to 0.
                mBarAnimator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_bottomBar), View.TRANSLATION_Y, mBottomBarHeight, 0f).setDuration(466).apply { start() }
            } else {
                findViewById<LinearLayout>(R.id.ll_bottomBar).translationY = 0f
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_bottomBar).visibility = View.VISIBLE
        }
        scrollOffsetY = 0
    }

    @Subscriber(tag = "SearchMXSearchActivity")
    fun search(searchData: SearchData) {
        // A status of 1 stores the filters and 0 clears them; any other value leaves them
        // unchanged. The list reloads when this activity resumes.
        when (searchData.searchStatus) {
            1 -> mSearchData = searchData
            0 -> mSearchData = null
        }
    }
}
