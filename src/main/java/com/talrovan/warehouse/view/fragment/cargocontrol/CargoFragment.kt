/*
 * Shows a paged list of cargo control records, ten per page, with pull-to-refresh, load-more and
 * buttons on each row. onViewCreated registers with EventBus, sets up the adapter and the refresh
 * listeners, then asks for page 1. Replies come back through updateViewOKhttp, keyed by the
 * command string given to the callback. For the list command, that method sets mPage and
 * mPageCount and either replaces or appends the adapter data. Row buttons open detail, modify,
 * pledge or redemption screens, or send enable/disable PUT requests; when either succeeds, the
 * list reloads from page 1.
 */
package com.talrovan.warehouse.view.fragment.cargocontrol

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.talrovan.warehouse.view.activity.cargocontrol.LookAuditDetailActivity
import com.talrovan.warehouse.view.activity.cargocontrol.ModifyControlGoodsActivity
import com.talrovan.warehouse.view.activity.cargocontrol.RedemptionActivity
import com.talrovan.warehouse.view.adapter.CargoControlManageAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.fragment.cargocontrol.CargoControlManageFragment.SearchType
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import kotlinx.android.synthetic.main.fragment_control_goods_people.*
import org.simple.eventbus.EventBus

/**
 * The fragment is its own item, child and view click listener, so clicks on adapter rows and on
 * the hint view all land in the methods below.
 */
class CargoFragment:BaseFragment(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener,
    View.OnClickListener {

    private lateinit var mAdapter:CargoControlManageAdapter
    /**
     * Total page count from the last list reply. It stays 0 until a reply arrives, so a load-more
     * before then shows the end message instead of asking for more.
     */
    private var mPageCount: Int = 0
    /**
     * Page number the server last returned, not the one last requested.
     */
    private var mPage: Int = 1
    //是否需要展示全部内容，用于控制当到底后只展示一次那个"全部加载完成"的提示
    private var showAllToast = true

    /**
     * Only read to pick the empty-state text: NONE gives R.string.none, anything else gives
     * R.string.search_none.
     */
    var mSearchType = SearchType.NONE

    /**
     * Starts with an empty search map, so the first request carries no filters.
     */
    init {
        mSearchData = SearchData()
        val map = HashMap<String, String>()
        mSearchData.searchMap = map
    }

    companion object {
        /**
         * The title is both passed to setTitle and saved in the arguments bundle under the
         * package-prefixed key.
         */
        fun newInstance(title: String): CargoFragment {
            val cargoFragment = CargoFragment()
            val bundle = Bundle()
            cargoFragment.setTitle(title)
            bundle.putString("com.talrovan.warehouse.titleName", title)
            cargoFragment.arguments = bundle
            return cargoFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_control_goods_people,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so registration follows the view's
        // lifetime.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
     //初始化数据
    fun initData() {
        // Always reloads page 1 with the loading dialog. The hint tap and both enable/disable
        // replies use it.
        getData(1,true)
    }

    /*
    * 获取数据
    * @param page  分页页码
    * @param showDialog  是否显示加载框
    * */
    private fun getData(page : Int,showDialog : Boolean = false) {
        if (isAdded){
            //封装请求的url链接地址
            val urlCargoControlManageList = RequestUrl.getInstance(context).getUrlCargoControlManageList(context,page.toString(),"10","1",mSearchData.searchMap)
            LogUtils.e(urlCargoControlManageList + mSearchData.searchMap.hashCode() + mSearchData.searchMap.toString())
            // Both branches use the same command string, so replies are handled the same way; only
            // the loading dialog differs.
            if (showDialog){
                OkGo.get<Any>(urlCargoControlManageList).tag(this).execute(getCallbackCustomData(CargoControlManageData::class.java, "transferWs/transferPlan/transferPlanList/v1"))
            }else{
                OkGo.get<Any>(urlCargoControlManageList).tag(this).execute(getCallbackCustomDataNoDialog(CargoControlManageData::class.java, "transferWs/transferPlan/transferPlanList/v1"))
            }
        }
    }
     //初始化页面
    private fun initView() {
       mAdapter = CargoControlManageAdapter(R.layout.item_cargo_control_manage_list)
        //商品列表
        val recyclerView: RecyclerView =  rv_content
        recyclerView.adapter = mAdapter
        mAdapter.onItemClickListener = this
        mAdapter.setOnItemChildClickListener(this)
        setViewsOnClickListener(this,iv_hint)
        //下拉刷新
        srl_content.setOnRefreshListener { getData(1,false) }
        srl_content.setOnLoadmoreListener(OnLoadmoreListener {
            // Example: with mPage 2 and mPageCount 3, page 3 is requested. Once mPage reaches 3,
            // the end toast shows once, and showAllToast turns true again only after the next page
            // loads.
            if (mPage < mPageCount) {
                showLogE("加载更多")
                // The next page number is sent; mPage is set from the reply.
                getData(mPage + 1,false)
            } else {
                if (showAllToast) {
                    context?.showToast("已加载全部内容")
                    showAllToast = false
                }
                srl_content.finishLoadmore()
            }
        })
    }

    /**
     * position indexes mAdapter.data, so each branch works on the row whose button was tapped.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id){
            //审批详情
            R.id.ll_audit -> {
                val intent = Intent(requireActivity(), LookAuditDetailActivity::class.java)
                intent.putExtra("id", mAdapter.data[position].id)
                intent.putExtra("domainType", "1")
                LookAuditDetailActivity.startAction(requireContext(), intent)
            }
            //修改
            R.id.ll_modify -> {
                val param = Bundle()
                param.putString("id", mAdapter.data[position].id)
                ModifyControlGoodsActivity.startAction(requireContext(), param)
            }
            //质押
            R.id.ll_zhiya -> {
                val param = Bundle()
                param.putSerializable("itemData", mAdapter.data[position])
                param.putString("flag", "质押")
                RedemptionActivity.startAction(requireContext(), param)
            }
            //赎货
            R.id.ll_shuhuo -> {
                val param = Bundle()
                param.putSerializable("itemData", mAdapter.data[position])
                param.putString("flag", "赎货")
                RedemptionActivity.startAction(requireContext(), param)
            }
            //禁用
            R.id.ll_forbid -> {
                // Disable and enable send a PUT with the row id. Their success replies call
                // initData to redraw the list.
                val url =
                    RequestUrl.getInstance(activity).getUrlForbidCargoControl(activity, mAdapter.data[position].id)
                OkGo.put<Any>(url).tag(this).execute(getCallback("controlWs/control/disableControl/v1"))
            }
            //启用
            R.id.ll_start_using -> {
                val url =
                    RequestUrl.getInstance(activity).getUrlStartUsingCargoControl(activity, mAdapter.data[position].id)
                OkGo.put<Any>(url).tag(this).execute(getCallback("controlWs/control/enableControl/v1"))
            }
        }

    }

    /**
     * Opens the info screen with the row's id, its readOnly value and the fixed "1".
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        CargoControlInfoActivity.startAction(requireContext(),
            mAdapter.data[position].id,
            mAdapter.data[position].readOnly,"1")
    }




    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        // Matches the same command strings that were passed to the callbacks when the requests
        // were made.
        when (cmd) {
            //启用
            "controlWs/control/enableControl/v1" -> initData()
            "controlWs/control/disableControl/v1" -> initData()
            "transferWs/transferPlan/transferPlanList/v1" -> {
                data as CargoControlManageData
                // toIntOrNull turns an empty or non-numeric count into 0 before the checks below.
                mPageCount = data.data.pageCount.toIntOrNull() ?: 0
                // Example: pageCount "3" with pageNo "2" sets mPage 2 and appends the rows;
                // pageCount "" or "0" clears the list and shows the empty state.
                if (data.data.pageCount != "" && data.data.pageCount != "0") {
                    if (data.data.pageNo != "") {
                        (ll_none as LinearLayout).visibility = View.GONE
                        mPage = data.data.pageNo.toInt()
                        mPageCount = data.data.pageCount.toInt()
                        showAllToast = true
                        // The page number in the reply, not the request, decides whether to
                        // replace or append, so a refresh reply always replaces.
                        if (mPage == 1) {                            //新数据
                            mAdapter.setNewData(data.data.data)
                        } else {                            //加载更多
                            mAdapter.addData(data.data.data)
                        }
                    } else {
                        // Pages exist but no page number came back: the list is cleared and the
                        // empty state shown, the same as for zero pages.
                        context?.showToast("数据异常")
                        mAdapter.setNewData(null)
                        //设置提示信息
                        tv_hint.text = if (mSearchType == SearchType.NONE){
                            context!!.resources.getString(R.string.none)
                        } else {
                            context!!.resources.getString(R.string.search_none)
                        }
                        ll_none.visibility = View.VISIBLE
                    }
                } else {
                    mAdapter.setNewData(null)
                    //设置提示信息
                    tv_hint.text = if (mSearchType == SearchType.NONE){
                        context!!.resources.getString(R.string.none)
                    } else {
                        context!!.resources.getString(R.string.search_none)
                    }
                    ll_none.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Stops the refresh layout's refresh or load-more animation via stopLoad.
     */
    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        stopLoad(srl_content)
    }

    /**
     * Tapping the hint view retries the load from page 1.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_hint -> initData()
        }
    }
}
