/*
 * Shows transfer plan audit lists in a ViewPager with two pages, one fragment per status string,
 * plus a search button that opens TransferPlanAuditSearchActivity. Search results come back
 * through the event bus to search. It stores them in mSearchData, clears every fragment's filter,
 * then gives the filter only to the page matching the returned status. That page is then refreshed
 * or the pager moves to it. positionTag links the parts: search sets it to the target page, and
 * the scroll listener clears all filters once the user settles on a different page.
 */
package com.talrovan.warehouse.view.activity.transfer

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.transfer.search.TransferPlanAuditSearchActivity
import com.talrovan.warehouse.view.adapter.CommonPagerAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.fragment.transfer.TransferPlanAuditFragment

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_common_vp.*

import org.simple.eventbus.Subscriber

class TransferPlanAuditActivity : BaseActivity() {
    /**
     * Filled in init with page 0 and then page 1. search reads it by those two positions, so init
     * must have run before any search event arrives.
     */
    private val fragmentList = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_common_vp, "过户通知审核")
        setRightImageForSearch(object : View.OnClickListener {
            override fun onClick(view: View) {
                var intent = Intent(this@TransferPlanAuditActivity, TransferPlanAuditSearchActivity::class.java)
                // Passes the visible page index and, only when a filter is set, the current
                // filter, so the search screen can start from them.
                intent.putExtra("selPosition", vp_common.currentItem)
                if (mSearchData != null) {
                    intent.putExtra("searchData", mSearchData as Serializable?)
                }
                startActivity(intent)
            }
        })
        init()
    }

    @Subscriber(tag = "TransferPlanAuditSearchActivity")
    fun search(searchData: SearchData) {
        val statusStr = searchData.statusStr
        // 0 clears the search, 1 applies it
        when (searchData.searchStatus) {
            0 -> {
                mSearchData = null
            }
            1 -> {
                mSearchData = searchData
            }
        }
        // Every fragment loses its filter first, so only the page chosen below ends up filtered.
        for (i in 0..fragmentList.size - 1) {
            fragmentList[i].resetSearchData()
        }
        when (statusStr) {
        //未审
            "未审" -> {
                fragmentList[0].setSearchMap(Tools.getSearchMap(mSearchData))
                positionTag = 0
                // When the target page is already showing, setting it again would not bring a page
                // change, so the fragment is refreshed directly; otherwise moving the pager shows
                // it.
                if (positionTag == vp_common.currentItem) {
                    (fragmentList[0] as TransferPlanAuditFragment).refreshData()
                } else {
                    vp_common.setCurrentItem(0)
                }
            }
        //已审
            "已审" -> {
                fragmentList[1].setSearchMap(Tools.getSearchMap(mSearchData))
                positionTag = 1
                if (positionTag == vp_common.currentItem) {
                    (fragmentList[1] as TransferPlanAuditFragment).refreshData()
                } else {
                    vp_common.setCurrentItem(1)
                }
            }
        }
        // A cleared search always ends on page 0 with a refresh, even when the status branch above
        // chose page 1.
        if (mSearchData == null) {
            vp_common.currentItem = 0
            (fragmentList[0] as TransferPlanAuditFragment).refreshData()
        }
    }

    /**
     * 初始化布局
     */
    private fun init() {
        fragmentList.add(TransferPlanAuditFragment.newInstance("未审"))
        fragmentList.add(TransferPlanAuditFragment.newInstance("已审"))
        vp_common.adapter = CommonPagerAdapter(supportFragmentManager, fragmentList)
        vp_common.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // positionTag marks the page a search just moved to, so scrolling to it keeps the
                // new filter. A scroll that settles at any other position clears the search on every
                // fragment and sets the tag to -1, so later scrolls keep clearing.
                if (positionOffset == 0f && positionTag != position) {
                    for (i in 0..fragmentList.size - 1) {
                        fragmentList[i].resetSearchData()
                        mSearchData = null
                    }
                    positionTag = -1
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        // Links the tab layout to the pager so the tabs follow the adapter's pages and page
        // changes.
        tl_title.setupWithViewPager(vp_common)
    }
}
