/*
 * Shows outbound-notice audit records in two ViewPager tabs, unaudited and audited, each one a
 * ReserveOutAuditFragment. The search icon opens ReserveOutAuditSearchActivity, and its result
 * comes back through EventBus to search(). search() stores or clears mSearchData, gives the filter
 * to the matching tab and records that tab in positionTag. When a page scroll settles on a
 * different tab, onPageScrolled drops the search from every fragment, so a filter lives only on
 * the tab it was applied to.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.CommonPagerAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.fragment.output.ReserveOutAuditFragment
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_common_vp.*
import org.simple.eventbus.Subscriber

class ReserveOutAuditActivity : BaseActivity() {
    /**
     * Index 0 is the unaudited tab and index 1 the audited tab; search() and init() both rely on
     * this order.
     */
    private val fragmentList = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_common_vp, "出库通知审核")
        setRightImageForSearch(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ReserveOutAuditActivity, ReserveOutAuditSearchActivity::class.java)
                // Passes the current tab and any saved search conditions to the search screen.
                intent.putExtra("selPosition", vp_common.currentItem)
                if (mSearchData != null)
                    intent.putExtra("searchData", mSearchData as Serializable)
                startActivity(intent)
            }
        })
        init()
    }

    /**
     * 搜索数据返回
     */
    @Subscriber(tag = "ReserveOutAuditSearchActivity")
    fun search(searchData: SearchData) {
        val statusStr = searchData.statusStr//用于分类的搜索状态：未审和已审
        //searchStatus为0时清除搜索条件，为1时保存搜索条件
        if (searchData.searchStatus == 0) {
            mSearchData = null
        } else if (searchData.searchStatus == 1) {
            mSearchData = searchData
        }
        // Every fragment loses its old filter before the new one is applied, so a search on one
        // tab never lingers on the other.
        for (fragment in fragmentList) {
            fragment.resetSearchData()
        }
        when (statusStr) {
            "未审" -> {
                // mSearchData may be null here when the search was cleared with status 0.
                fragmentList[0].setSearchMap(Tools.getSearchMap(mSearchData))
                // positionTag marks the tab holding the search result. onPageScrolled clears the
                // search when a scroll settles on any other position. If that tab is already shown, it refreshes in
                // place; otherwise the pager switches to it.
                positionTag = 0
                if (positionTag == vp_common.currentItem)
                    (fragmentList[0] as ReserveOutAuditFragment).refreshData()
                else
                    vp_common.currentItem = 0
            }
            "已审" -> {
                fragmentList[1].setSearchMap(Tools.getSearchMap(mSearchData))
                positionTag = 1
                if (positionTag == vp_common.currentItem)
                    (fragmentList[1] as ReserveOutAuditFragment).refreshData()
                else
                    vp_common.currentItem = 1
            }
        }
        // A cleared search falls back to the unaudited tab and reloads it after its filter was
        // reset above.
        if (mSearchData == null) {
            vp_common.currentItem = 0
            (fragmentList[0] as ReserveOutAuditFragment).refreshData()
        }
    }

    private fun init() {
        fragmentList.add(ReserveOutAuditFragment.newInstance("未审"))
        fragmentList.add(ReserveOutAuditFragment.newInstance("已审"))
        // Page positions follow the order of fragmentList.
        vp_common.adapter = CommonPagerAdapter(supportFragmentManager, fragmentList)
        vp_common.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                LogUtils.e("onPageScrollStateChanged")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                /**
                 * 滑到搜索结果所在页以外的页面时，清空搜索状态
                 */
                if (positionOffset == 0f && positionTag != position) {
                    // A positionOffset of 0 means the scroll has settled on a page. For example,
                    // searching the audited tab sets positionTag to 1, and swiping to tab 0 then
                    // clears all filters.
                    for (fragment in fragmentList) {
                        fragment.resetSearchData()
                        mSearchData = null
                    }
                    // -1 marks that no tab holds a search result.
                    positionTag = -1
                }
            }

            override fun onPageSelected(position: Int) {
                LogUtils.e("onPageSelected")
            }

        })
        // Links the tab strip to the pager so that tab taps and swipes stay in step.
        tl_title.setupWithViewPager(vp_common)
    }

}
