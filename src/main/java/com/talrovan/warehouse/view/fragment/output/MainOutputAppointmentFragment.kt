/*
 * Shows a paged list of outbound appointments, with a header for the current warehouse and owner
 * and filters for status and creation date. Each load asks for ten rows, and the response sets the
 * current page and page count. The status picker and date wheel write into the search map and
 * reload page 1; the empty-list hint depends on whether any filter is set. Voiding a row posts a
 * modify request and then reloads. An EventBus "refresh" event also reloads, and changeWhOwner
 * slides the warehouse/owner header in or out.
 */
package com.talrovan.warehouse.view.fragment.output

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutputAppointData
import com.talrovan.warehouse.entity.RecyclerData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.event.RefreshEvent
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentModifyActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentViewActivity
import com.talrovan.warehouse.view.adapter.MainOutputAppointmentAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.itemlayout.SearchDateWheelLayout
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_main_output_appointment.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 出库预约
 * A simple [Fragment] subclass.
 */
class MainOutputAppointmentFragment : BaseFragment(),
    View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener,
    SearchDateWheelLayout.OnTimeSelectChangedListener {

    /**
     * Created in initView; the row click handlers and updateViewOKhttp read its data, so they rely
     * on initView having run.
     */
    private lateinit var mAdapter: MainOutputAppointmentAdapter
    /**
     * Total pages from the last good list response; it stays 0 until one arrives, so load-more
     * before that only shows the end toast.
     */
    private var mPageCount = 0
    /**
     * Page number the server sent back last, not the page asked for; load-more asks for mPage + 1.
     */
    private var mPage = 1
    /**
     * Lets the "all loaded" toast show only once per run of failed load-more attempts; each good
     * list response sets it back to true.
     */
    private var showAllToast = true//是否只提醒的加载全部内容提示一次
    /**
     * Chooses the empty-list hint: NONE when status and both dates are empty, COMMON otherwise.
     */
    private var mSearchType = SearchType.NONE
    /**
     * Status code sent to the server; empty means no status filter. The picker sets it to "" or
     * "0" to "3".
     */
    var status = ""

    /**
     * Seeds the search map with empty status and date keys, so the first request sends every
     * filter key even before commonSearch runs.
     */
    init {
        mSearchData = SearchData()
        val searchMap = HashMap<String, String>()
        searchMap["status"] = status
        searchMap["createTimeStart"] = ""
        searchMap["createTimeEnd"] = ""
        mSearchData.searchMap = searchMap
    }

    /**
     * Picker labels. Their order must match the index-to-code mapping in showPickerView, and
     * tv_status shows the label at the chosen index.
     */
    val statusData = listOf(
        "全部",
        "未录入",
        "未补单",
        "已完成",
        "已作废"
    )

    companion object {
        // Puts the title in the arguments bundle under a fixed key and also passes it to setTitle.
        fun newInstance(title: String) =
            MainOutputAppointmentFragment().apply {
                arguments = Bundle().apply {
                    putString("com.talrovan.warehouse.titleName", title)
                }
                setTitle(title)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_output_appointment, container, false)
    }

    /**
     * Registers with EventBus before anything else, so onrefreshEvent can fire. The first header
     * and list load run here only if isVisible is true; otherwise they wait for onVisible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        if (!isVisible) return
        refreshWhOwner()
        refreshData()
    }

    /**
     * Unregisters in the same lifecycle pair as the register in onViewCreated, so the bus drops
     * this fragment with its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every time the fragment becomes visible, it reloads the header names and page 1, so changes
     * made elsewhere show up.
     */
    override fun onVisible() {
        super.onVisible()
        refreshWhOwner()
        refreshData()
    }

    /**
     * Always reloads from page 1 with a loading dialog. Updating the list on page 1 replaces the
     * rows instead of adding to them.
     */
    override fun refreshData() {
        getData(1, showDialog = true)
    }

    /**
     * Builds the URL from the page, a fixed page size of "10" and the current search map. The cmd
     * string given to the callback is the one updateViewOKhttp matches. The dialog and no-dialog
     * versions differ only in the callback used.
     */
    private fun getData(page: Int, showDialog: Boolean = false) {
        val url = RequestUrl.getInstance(context)
            .getUrlOutputAppointmentList(context, page.toString(), "10", mSearchData.searchMap)
        LogUtils.e(url)
        //showDialog 网络加载需要用到加载提示,其他情况不用
        if (showDialog) {
            OkGo.get<OutputAppointData>(url)
                .tag(this)
                .execute(getCallbackCustomData(OutputAppointData::class.java,"transferWs/transferPlan/transferPlanList/v1"))
        } else {
            OkGo.get<OutputAppointData>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(OutputAppointData::class.java,"transferWs/transferPlan/transferPlanList/v1"))
        }
    }

    /**
     * Wires up the header clicks, the date wheel, the list adapter and its click listeners, and
     * the pull-to-refresh and load-more handlers.
     */
    private fun initView() {
        //仓库和货主切换
        val views = arrayOf<View>(
            ll_warehouse,
            ll_owner,
            ll_status
        )
        setViewsOnClickListener(this, views)
        //日期
        sdl_createTime.setGenActivity(activity as AppCompatActivity)
        sdl_createTime.setOnTimeSelectedChangedListener(this)
        //出库预约列表
        mAdapter = MainOutputAppointmentAdapter(R.layout.item_output_appointment)
        rv_content.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_content.adapter = mAdapter
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        //刷新加载
        srl_content.setOnRefreshListener(object : OnRefreshListener {
            // Pull-to-refresh reloads page 1 with no dialog, since the refresh layout already
            // shows its own indicator.
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getData(1, showDialog = false)
            }
        })
        srl_content.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Example: pageNo 2 and pageCount 3 asks for page 3. Once that arrives, mPage is
                // 3, so the next pull takes the else branch.
                if (mPage < mPageCount) {
                    showLogE("加载更多")
                    // Not advanced here; the response sets mPage from the server's pageNo.
                    getData(mPage + 1,showDialog = false)
                } else {
                    if (showAllToast) {
                        context?.let { showToast(it, "已加载全部内容") }
                        showAllToast = false
                    }
                    // The load-more indicator has to be closed here, because no request is made
                    // that would close it.
                    srl_content.finishLoadmore()
                }
            }

        })
        //仓库和货主选择界面
        cl_root.post {
            // Posted to cl_root so it runs after the view is laid out.
            initWhOwner()
        }
    }

    /**
     * Sets the header's visibility straight away with no animation, to match isShowWhOwner;
     * changeWhOwner is the animated version.
     */
    private fun initWhOwner() {
        if (isShowWhOwner) {
            ll_wh_owner.visibility = View.VISIBLE
        } else {
            ll_wh_owner.visibility = View.GONE
        }
    }

    /**
     * Reads the warehouse and owner names saved in shared preferences; the switch activity opened
     * from onClick is where the user changes them.
     */
    override fun refreshWhOwner() {
        //仓库和货主
        val warehouseName =
            SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.name")
        val ownerName =
            SharePreferenceUtil.getString(context, "com.talrovan.warehouse.owner")
        tv_warehouse.text = warehouseName
        tv_owner.text = ownerName
    }

    /**
     * The two header rows open the same switch activity and differ only in the "type" extra; the
     * status row opens the picker.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //货主和仓库切换
            R.id.ll_warehouse -> {
                val it = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                it.putExtra("type", "仓库")
                startActivity(it)
            }
            R.id.ll_owner -> {
                val it = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                it.putExtra("type", "货主")
                startActivity(it)
            }
            //状态
            R.id.ll_status -> {
                showPickerView()
            }
        }
    }

    /**
     * 子类item点击响应
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            //修改
            R.id.btn_modify -> {
                // Only the row id is passed on; the modify activity works from that id.
                val outputAppoint = mAdapter.data[position]
                val bundle = Bundle()
                bundle.putString("id",outputAppoint.id)
                OutAppointmentModifyActivity.startAction(requireContext(), bundle)
            }
            //作废预约
            R.id.btn_delete -> {
                // The request is sent only when the dialog's confirm is pressed. The row is read
                // from mAdapter.data at that moment, using the position from the click.
                MyConfirmDialog(requireContext(), object : MyConfirmDialog.IMyConfirmDialogCallBack {
                    override fun btnOK() {
                        val outputAppoint: OutputAppointData.Data.OutPre = mAdapter.data[position]
                        val paramsMap = HashMap<String, String>()
                        paramsMap["warehouseId"] = outputAppoint.warehouseId
                        paramsMap["ownerId"] = outputAppoint.ownerId
                        paramsMap["id"] = outputAppoint.id
                        paramsMap["preContent"] = outputAppoint.preContent
                        //作废
                        paramsMap["status"] = "3"
                        // Common parameters are added after the row fields, so a common key with
                        // the same name overwrites the row's value.
                        paramsMap.putAll(RequestUrl.paramsCommonmap)
                        // The same map goes into the URL builder and, as JSON, into the body. The
                        // cmd "outWs/outPre/modify/v1" makes updateViewOKhttp reload the list.
                        OkGo.post<RecyclerData>(
                            RequestUrl.getInstance(activity).getUrlModifyOutputAppointent(
                                activity,
                                paramsMap
                            )
                        )
                            .tag(this)
                            .upJson(Gson().toJson(paramsMap))
                            .execute(getCallback("outWs/outPre/modify/v1"))
                    }

                    override fun brnCancle() {
                    }
                }).setMessage("确认要作废该条出库预约信息吗？")
                    .setConfirmBtnText("确认")
                    .show()
            }
        }
    }

    /**
     * 列表item点击响应
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Opens the read-only view activity for the tapped row, passing only its id.
        val outputAppoint = mAdapter.data[position]
        val bundle = Bundle()
        bundle.putString("id",outputAppoint.id)
        OutAppointmentViewActivity.startAction(requireContext(), bundle)
    }

    /**
     * 日期时间变化实时监听
     */
    override fun onStartTimeChanged() {
        //开始时间变化
        commonSearch()
    }

    override fun onEndTimeChanged() {
        //结束时间变化
        commonSearch()
    }

    /**
     * Example: choosing index 2 sets status to "1", shows statusData[2] in tv_status and runs a
     * search; an index out of range sets the status to "".
     */
    private fun showPickerView() {
        // 条件选择器
        val pvOptions = OptionsPickerBuilder(requireContext(),
            OnOptionsSelectListener { options1, options2, options3, v ->
                status = when (options1) {
                    0->"" //全部
                    1->"0" //未录入
                    2->"1" //未补单
                    3->"2" //已完成
                    4->"3" //已作废
                    else->""
                }
                tv_status.text = statusData[options1]
                commonSearch()
            }).setTitleText("状态选择").build<String>()
        pvOptions.setPicker(statusData)
        pvOptions.show()
    }

    /**
     * Makes sure the map exists, works out mSearchType from all three filters, copies them into
     * the map and reloads page 1. The dates come from sdl_createTime.resultDate as a (start, end)
     * pair.
     */
    private fun commonSearch() {
        if (mSearchData.searchMap == null) {
            val map = HashMap<String, String>()
            mSearchData.searchMap = map
        }
        mSearchType =
            if (TextUtils.isEmpty(status)
                && TextUtils.isEmpty(sdl_createTime.resultDate.first)
                && TextUtils.isEmpty(sdl_createTime.resultDate.second)
            ) {
                SearchType.NONE
            } else {
                SearchType.COMMON
            }
        mSearchData.searchMap!!["status"] = status
        mSearchData.searchMap!!["createTimeStart"] = sdl_createTime.resultDate.first
        mSearchData.searchMap!!["createTimeEnd"] = sdl_createTime.resultDate.second
        refreshData()
    }

    enum class SearchType {
        COMMON, NONE
    }

    /**
     * Handles a parsed response by cmd. The list cmd fills or clears the list; the modify cmd
     * reloads.
     */
    override fun updateViewOKhttp(baseData: BaseData?, cmd: String?) {
        super.updateViewOKhttp(baseData, cmd)
        when (cmd) {
            "transferWs/transferPlan/transferPlanList/v1" -> {
                val outputAppointData = baseData as OutputAppointData
                val data = outputAppointData.data
                //服务端传递的值可能出现"",需要做一次判断
                if (TextUtils.isEmpty(data.pageCount) || data.pageCount == "0") {
                    mAdapter.setNewData(null)
                    tv_hint.text =
                        if (mSearchType == SearchType.NONE) context!!.resources.getString(R.string.none)
                        else context!!.resources.getString(R.string.search_none)
                    ll_none.visibility = View.VISIBLE
                } else {
                    if (!TextUtils.isEmpty(data.pageNo)) {
                        ll_none.visibility = View.GONE
                        // Numbers the server sends as strings are parsed here. This runs only
                        // after the empty checks above, and page 1 replaces the rows while later
                        // pages add to them.
                        mPage = data.pageNo.toInt()
                        mPageCount = data.pageCount.toInt()
                        showAllToast = true
                        if (mPage == 1) {
                            mAdapter.setNewData(data.outPreList)
                        } else {
                            mAdapter.addData(data.outPreList!!)
                        }
                    } else {
                        // A non-empty pageCount with no pageNo means the page can't be placed, so
                        // the list is cleared and the empty panel shown.
                        context?.let { showToast(it, "数据异常") }
                        mAdapter.setNewData(null)
                        tv_hint.text =
                            if (mSearchType == SearchType.NONE) context!!.resources.getString(R.string.none)
                            else context!!.resources.getString(R.string.search_none)
                        ll_none.visibility = View.VISIBLE
                    }
                }
            }
            "outWs/outPre/modify/v1" -> {
                refreshData()
            }
        }
    }

    /**
     * Runs after each request; it passes srl_content to stopLoad so the pull indicators end
     * whatever the outcome.
     */
    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        stopLoad(srl_content)
    }

    /**
     * Any EventBus post with tag "refresh" and a RefreshEvent reloads page 1 with a dialog.
     */
    @Subscriber(tag = "refresh")
    fun onrefreshEvent(refreshEvent: RefreshEvent) {
        refreshData()
    }

    /**
     * Does nothing if the header is already in the requested state. The flag is updated before the
     * null check, so it changes even when the header view is missing.
     */
    override fun changeWhOwner(isShow: Boolean, duration: Long) {
        if (isShowWhOwner == isShow) {
            return
        }
        isShowWhOwner = isShow
        if (ll_wh_owner != null) {
            if (isShow) {
                // Showing: when the animation starts, cl_root jumps to -height and the header
                // becomes visible, then slides back to 0. The content moves down as the header
                // appears, with no jump.
                val height = ll_wh_owner.height.toFloat()
                val showObjectAnimator =
                    ObjectAnimator.ofFloat(cl_root, "translationY", -height, 0f)
                showObjectAnimator.duration = duration
                showObjectAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {

                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        ObjectAnimator.ofFloat(cl_root, "translationY", 0f, -height)
                            .setDuration(0).start()
                        ll_wh_owner.visibility = View.VISIBLE
                    }

                })
                showObjectAnimator.start()
            } else {
                // Hiding: cl_root slides up by the header height. At the end the header is set to
                // GONE and translationY goes back to 0, so the shorter layout lines up where the
                // slide ended.
                val height = ll_wh_owner.height.toFloat()
                val objectAnimator = ObjectAnimator.ofFloat(cl_root, "translationY", 0f, -height)
                objectAnimator.duration = duration
                objectAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        ll_wh_owner.visibility = View.GONE
                        ObjectAnimator.ofFloat(cl_root, "translationY", -height, 0f)
                            .setDuration(0).start()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                objectAnimator.start()
            }
        }
    }
}
