/*
 * Shows a paged, pull-to-refresh list of cargo-control records fetched with OkGo from a list URL
 * built from a page number, a page size of 10 and the search map. initView wires the adapter, the
 * row taps and the refresh layout, then initData asks for page 1. Refresh and load-more call
 * getData again. Each reply arrives in updateViewOKhttp, which updates mPage and mPageCount and
 * then replaces or appends rows or shows the empty hint. Row taps open the detail or redemption
 * screens for the tapped row.
 */
package com.talrovan.warehouse.view.fragment.cargocontrol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.CargoControlManageData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.cargocontrol.CargoControlInfoActivity
import com.talrovan.warehouse.view.activity.cargocontrol.RedemptionActivity
import com.talrovan.warehouse.view.adapter.IamCustomerAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.fragment.cargocontrol.CargoControlManageFragment.SearchType
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_control_goods_people.*

import org.simple.eventbus.EventBus

class CustomerFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    /**
     * Assigned in initView; reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: IamCustomerAdapter

    companion object {
        /**
         * Stores the title both on the fragment's title field and in its arguments bundle.
         */
        fun newInstance(title: String): CustomerFragment {
            val fragment = CustomerFragment()
            val bundle = Bundle()
            fragment.title = title
            bundle.putString("com.talrovan.warehouse.titleName", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_control_goods_people, container, false)
    }

    /**
     * The EventBus registration here is paired with the unregister in onDestroy. initView runs
     * before initData so the adapter and listeners already exist when the first reply arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    fun initData() {
        getData(1, true)
    }

    private fun initView() {
        mAdapter = IamCustomerAdapter(R.layout.item_customer_list)
        rv_content.adapter = mAdapter
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        setViewsOnClickListener(this, iv_hint)

        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                getData(1, false)
            }
        })
        srl_content.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout?) {
                // For example, if the last reply gave pageNo 2 and pageCount 5, this requests page
                // 3. Once mPage reaches 5, the else branch runs instead.
                if (mPage < mPageCount) {
                    showLogE("加载更多")
                    // The next page number is requested; mPage is set from the reply.
                    getData(mPage + 1, false)
                } else {
                    // The end-of-list toast shows once. showAllToast stays false until a later
                    // successful reply sets it back to true.
                    if (showAllToast) context?.showToast("已加载全部内容")
                    showAllToast = false
                    srl_content.finishLoadmore()
                }
            }
        })
    }

    /**
     * The isAdded guard skips the request when the fragment is detached, because building the URL
     * needs the context. Only the first load passes true; refresh, load-more and hint taps go
     * through the no-dialog callback. The request is tagged with this fragment.
     */
    private fun getData(page: Int, showLoadDialog: Boolean) {
        if (!isAdded) return
        /**货主*/
        val urlCargoControlManageList = RequestUrl.getInstance(context)
                .getUrlCargoControlManageList(context, page.toString(), "10", "2", mSearchData.searchMap)
        LogUtils.e(urlCargoControlManageList + mSearchData.searchMap.hashCode() + mSearchData.searchMap.toString())
        if (showLoadDialog) {
            OkGo.get<CargoControlManageData>(urlCargoControlManageList).tag(this).execute(getCallbackCustomData(CargoControlManageData::class.java, "transferWs/transferPlan/transferPlanList/v1"))
        } else {
            OkGo.get<CargoControlManageData>(urlCargoControlManageList).tag(this).execute(getCallbackCustomDataNoDialog(CargoControlManageData::class.java, "transferWs/transferPlan/transferPlanList/v1"))
        }

    }

    /**是否显示全部加载完毕*/
    private var showAllToast = true
    /**
     * Page number taken from the latest reply's pageNo, not the page that was requested.
     */
    private var mPage = 1
    /**
     * Total page count from the latest reply. It is 0 until a reply with a numeric pageCount
     * arrives, which keeps load-more from requesting anything.
     */
    private var mPageCount = 0
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.ll_redemption -> {
                /**赎回*/
                val bundle = Bundle()
                // Both branches pass the tapped row; only the flag string tells RedemptionActivity
                // which action to show.
                bundle.putSerializable("itemData", mAdapter.data[position])
                bundle.putString("flag", "申请赎货")
                RedemptionActivity.startAction(requireContext(), bundle)
            }
            R.id.ll_modify -> {
                /**质押*/
                val bundle = Bundle()
                bundle.putSerializable("itemData", mAdapter.data[position])
                bundle.putString("flag", "申请质押")
                RedemptionActivity.startAction(requireContext(), bundle)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Casts the tapped row to Data_2 to read its id and readOnly value.
        CargoControlInfoActivity.startAction(requireContext(), (mAdapter.data[position] as CargoControlManageData.Data.Data_2).id, (mAdapter.data[position] as CargoControlManageData.Data.Data_2).readOnly, "2")
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "transferWs/transferPlan/transferPlanList/v1" -> {
                data as CargoControlManageData
                val rows = data.data
                // A non-numeric pageCount becomes 0 here, so load-more stops asking for pages.
                mPageCount = rows.pageCount.toIntOrNull() ?: 0
                // An empty pageCount or "0" means there are no results, so the list is cleared and
                // the empty hint is shown.
                if (rows.pageCount.isNotEmpty() && rows.pageCount != "0") {
                    if (rows.pageNo.isNotEmpty()) {
                        ll_none.visibility = View.GONE
                        mPage = rows.pageNo.toInt()
                        mPageCount = rows.pageCount.toInt()
                        showAllToast = true
                        // Page 1, from the first load, a refresh or a hint tap, replaces the list;
                        // any later page is appended to it.
                        if (mPage == 1) {
                            mAdapter.setNewData(rows.data)
                        } else {
                            mAdapter.addData(rows.data)
                        }
                    } else {
                        context?.showToast("数据异常")
                        mAdapter.setNewData(null)
                        // mSearchType picks between the plain "none" text and the "search none"
                        // text.
                        tv_hint.text = if (mSearchType == SearchType.NONE) context!!.resources.getString(R.string.none) else context!!.resources.getString(R.string.search_none)
                        ll_none.visibility = View.VISIBLE
                    }
                } else {
                    mAdapter.setNewData(null)
                    tv_hint.text = if (mSearchType == SearchType.NONE) context!!.resources.getString(R.string.none) else context!!.resources.getString(R.string.search_none)
                    ll_none.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Read only by the empty-state branches, to pick the hint text.
     */
    var mSearchType = SearchType.NONE

    /**
     * Runs at construction, so getData always finds a search map, which starts out empty.
     */
    init {
        mSearchData = SearchData()
        val searchMap = HashMap<String, String>()
        mSearchData.searchMap = searchMap
    }

    /**
     * Calls stopLoad on the refresh layout so its refresh or load-more state ends.
     */
    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        stopLoad(srl_content)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the empty-state hint reloads page 1 with the loading dialog.
            R.id.iv_hint -> initData()
        }
    }

}
