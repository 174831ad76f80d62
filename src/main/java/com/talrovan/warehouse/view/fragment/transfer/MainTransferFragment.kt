/*
 * Shows a paged list of transfer notices, filters it by new owner and owner notice number, and
 * lets a notice be voided through an audit dialog. Every filter path writes into
 * mSearchData.searchMap and then calls refreshData, which requests page 1 through getData with
 * that map. Replies come back through updateViewOKhttp, keyed by command string: the list reply
 * fills the adapter and the paging fields, and the void reply reloads the list. updateViewResult
 * stops the refresh spinner after each request. Filters also arrive as EventBus events, so the
 * fragment is registered only between onViewCreated and onDestroyView.
 */
package com.talrovan.warehouse.view.fragment.transfer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.TransferNoticeData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.activity.transfer.search.TransferNoticeSearchActivity
import com.talrovan.warehouse.view.adapter.TransferNoticeAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.dialog.MyEditDialog
import com.talrovan.warehouse.view.ui.itemlayout.MainSearchLayout
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Acts as click listener, as the adapter's AuditListener (the void action) and as the search
 * layouts' listener, so all those callbacks land in this one class.
 */
class MainTransferFragment : BaseFragment(), View.OnClickListener, TransferNoticeAdapter.AuditListener, MainSearchLayout.OnMainSearchListener {
    private var dialog: MyAuditDialog? = null
    private lateinit var mAdapter: TransferNoticeAdapter
    /**
     * Total page count from the last list reply; the load-more handler compares mPage against it
     * to decide whether another page exists.
     */
    private var mPageCount = 0
    /**
     * Current page from the reply's pageNo; a value of 1 makes the adapter replace its rows
     * instead of appending.
     */
    private var mPage = 1
    /**
     * Lets the "loaded everything" toast show once; a successful page reply sets it back to true.
     */
    private var showAllToast = true

    enum class SearchType {
        COMMON,//普通检索
        NONE//未检索
    }

    /**
     * Picks the empty-state hint: NONE shows R.string.none, COMMON shows R.string.search_none.
     */
    private var mSearchType = SearchType.NONE

    /**
     * Sets the default filter status=0 at construction, so even the first request carries it;
     * replaceSearch and commonSearch rebuild the same default.
     */
    init {
        mSearchData = SearchData()
        val searchMap = HashMap<String, String>()//检索条件
        searchMap["status"] = "0"
        mSearchData.searchMap = searchMap
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered before init and any load, so search events can arrive once the views exist;
        // the subscribers use view!!, which is why unregistering happens in onDestroyView.
        EventBus.getDefault().register(this)

        init()

        // A hidden fragment skips the first load; onVisible loads the header names and the list
        // when it is shown.
        if (!isVisible) return

        refreshWhOwner()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    override fun onVisible() {
        super.onVisible()
        refreshWhOwner()
        refreshData()
    }

    /**
     * Hides the soft keyboard using the activity's decor view token, so it does not stay open when
     * this page is left.
     */
    override fun onPause() {
        super.onPause()
        //隐藏软键盘
        (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)
    }

    //加载页面
    private fun init() {
        // Both search layouts report to search(), which tells them apart by view id.
        view!!.findViewById<MainSearchLayout>(R.id.msl_newOwner).setSearchListener(this).setTextHint("新货主")
                .setStatus(false)
        view!!.findViewById<MainSearchLayout>(R.id.msl_originalCode).setSearchListener(this).setTextHint("货主通知单号")
                .setStatus(false)

        setViewsOnClickListener(this,
                view!!.findViewById<LinearLayout>(R.id.ll_warehouse),
                view!!.findViewById<LinearLayout>(R.id.ll_owner),
                view!!.findViewById<TextView>(R.id.btn_replace),
                view!!.findViewById<TextView>(R.id.btn_more),
                view!!.findViewById<LinearLayout>(R.id.ll_none)
        )//注册点击监听

        mAdapter = TransferNoticeAdapter(context!!, this)
        view!!.findViewById<RecyclerView>(R.id.rv_content).adapter = mAdapter//设置适配器

        // Pull-to-refresh reloads page 1 without the loading dialog.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener {
            getData(1, false)
        }
        // Example: with mPage 2 and mPageCount 3, page 3 is requested. With mPage equal to
        // mPageCount, no request is sent, so finishLoadmore must be called here; otherwise
        // updateViewResult never stops the spinner.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadmoreListener {
            if (mPage < mPageCount) {
                showLogE("加载更多")
                getData(mPage + 1)
            } else {
                if (showAllToast) {
                    if (context != null) showToast(context!!, "已加载全部内容")
                    showAllToast = false
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadmore()
            }
        }

        // Deferred through the root view's message queue, so the header visibility is applied
        // after the view hierarchy is set up.
        view!!.findViewById<CoordinatorLayout>(R.id.cl_root).post { initWhOwner() }
    }

    //刷新数据
    override fun refreshData() {
        getData(1, true)
    }

    //获取数据
    private fun getData(page: Int, showDialog: Boolean = false) {
        val url = RequestUrl.getInstance(context).getUrlTransferNoticeList(context, page.toString(), "10", mSearchData.searchMap)
        LogUtils.e(url)
        if (showDialog) {
            OkGo.get<TransferNoticeData>(url).tag(this).execute(getCallbackCustomData(TransferNoticeData::class.java, "transferWs/transferPlan/transferPlanList/v1"))
        } else {
            OkGo.get<TransferNoticeData>(url).tag(this).execute(getCallbackCustomDataNoDialog(TransferNoticeData::class.java, "transferWs/transferPlan/transferPlanList/v1"))
        }
    }

    /**
     * Applies isShowWhOwner to the header with no animation; changeWhOwner animates it instead.
     */
    private fun initWhOwner() {
        if (isShowWhOwner) {
            view!!.findViewById<LinearLayout>(R.id.ll_wh_owner).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_wh_owner).visibility = View.GONE
        }
    }

    //刷新仓库货主名称
    override fun refreshWhOwner() {
        val warehouseName = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.name")//仓库名称
        val ownerName = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.owner")//货主
        //设置页面参数
        view!!.findViewById<TextView>(R.id.tv_warehouse).text = warehouseName
        view!!.findViewById<TextView>(R.id.tv_owner).text = ownerName
    }

    /**
     * The flag is stored before the view check, so if the views are not built yet, initWhOwner
     * applies the new state later. Example with a 120px header: showing jumps cl_root to -120,
     * makes the header visible and animates back to 0, so the content slides down. Hiding animates
     * 0 to -120, then hides the header and resets the translation to 0.
     */
    override fun changeWhOwner(isShow: Boolean, duration: Long) {
        if (isShowWhOwner == isShow) return//不执行同样的动画
        else isShowWhOwner = isShow
        if (view?.findViewById<LinearLayout>(R.id.ll_wh_owner) == null) return//控件未加载完
        if (isShow) {
            //显示仓库货主的动画
            val height = view!!.findViewById<LinearLayout>(R.id.ll_wh_owner).height.toFloat()
            val animator = ObjectAnimator.ofFloat(view!!.findViewById<CoordinatorLayout>(R.id.cl_root), "translationY", -height, 0f).setDuration(duration)
            animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {

                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                            // A zero-length jump to -height at the start keeps the newly visible
                            // header off screen until the slide brings it in.
                            ObjectAnimator.ofFloat(view!!.findViewById<CoordinatorLayout>(R.id.cl_root), "translationY", 0f, -height).setDuration(0L).start()
                            view!!.findViewById<LinearLayout>(R.id.ll_wh_owner).visibility = View.VISIBLE
                        }
                    })
            animator.start()
        } else {
            //隐藏仓库货主的动画
            val height = view!!.findViewById<LinearLayout>(R.id.ll_wh_owner).height.toFloat()
            val animator = ObjectAnimator.ofFloat(view!!.findViewById<CoordinatorLayout>(R.id.cl_root), "translationY", 0f, -height).setDuration(duration)
            animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The header is removed before the translation resets to 0, so the
                            // content takes the freed space instead of springing back below an
                            // empty header.
                            view!!.findViewById<LinearLayout>(R.id.ll_wh_owner).visibility = View.GONE
                            ObjectAnimator.ofFloat(view!!.findViewById<CoordinatorLayout>(R.id.cl_root), "translationY", -height, 0f).setDuration(0L).start()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    })
            animator.start()
        }
    }

    //点击
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_warehouse -> {//仓库
                val intent = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type", "仓库")
                startActivity(intent)
            }
            R.id.ll_owner -> {//货主
                val intent = Intent(context, SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type", "货主")
                startActivity(intent)
            }
            R.id.btn_replace -> replaceSearch()//替换
            R.id.btn_more -> {
                val intent = Intent(context, TransferNoticeSearchActivity::class.java)
                if (mSearchData != null)
                    intent.putExtra("searchData", mSearchData)
                startActivity(intent)
            }
            R.id.ll_none -> refreshData()
        }
    }

    /**
     * Resets all filters to status=0, clears both search boxes and the search type, then reloads
     * page 1.
     */
    private fun replaceSearch() {
        val searchMap = HashMap<String, String>()//检索条件
        searchMap["status"] = "0"
        mSearchData.searchMap = searchMap
        mSearchType = SearchType.NONE
        view!!.findViewById<MainSearchLayout>(R.id.msl_newOwner).findViewById<EditText>(R.id.et_search).setText("")
        view!!.findViewById<MainSearchLayout>(R.id.msl_originalCode).findViewById<EditText>(R.id.et_search).setText("")
        refreshData()
        hideSoftKeyboard()
    }

    /**
     * When flag is false, this opens input: the new-owner picker activity or a text dialog for the
     * notice number. When flag is true, the search runs with this layout's value as an empty
     * string and the other box's current text.
     */
    override fun search(layout: MainSearchLayout, flag: Boolean) {
        val newOwnerLayout = view?.findViewById<MainSearchLayout>(R.id.msl_newOwner)
        val originalCodeLayout = view?.findViewById<MainSearchLayout>(R.id.msl_originalCode)
        when (layout.id) {
            R.id.msl_newOwner -> {
                if (!flag) {
                    val intent = Intent(context, QueryNewOwnerActivity::class.java)
                    intent.putExtra("tag", "MainActivity_getNewOwner")
                    startActivity(intent)
                } else {
                    commonSearch("", originalCodeLayout?.findViewById<EditText>(R.id.et_search)!!.text.toString())
                }
            }
            R.id.msl_originalCode -> {
                if (!flag) {
                    MyEditDialog(context!!, object : MyEditDialog.MyEditDialogCallback {
                        override fun btnOk(content: String): Boolean {
                            // The entered text is written into the box first, so a later search
                            // from the other layout reads it.
                            originalCodeLayout?.findViewById<EditText>(R.id.et_search)!!.setText(content)
                            val newOwner = newOwnerLayout?.findViewById<EditText>(R.id.et_search)!!.text.toString()
                            commonSearch(newOwner, content)
                            return true
                        }

                        override fun btnCancel() {

                        }
                    }).setMaxLength(100).setTitle("请输入货主通知单号").show()
                } else {
                    commonSearch(newOwnerLayout?.findViewById<EditText>(R.id.et_search)!!.text.toString(), "")
                }
            }
        }
    }

    /**
     * Both keys are always written, even as empty strings, and the map is reused rather than
     * rebuilt, so keys set by an advanced search stay in place.
     */
    private fun commonSearch(newOwner: String, originalCode: String) {
        if (mSearchData.searchMap == null) {
            val searchMap = HashMap<String, String>()//检索条件
            searchMap["status"] = "0"
            mSearchData.searchMap = searchMap
        }
        mSearchData.searchMap["originalCode"] = originalCode//货主通知单单号
        mSearchData.searchMap["newOwner"] = newOwner//新货主
        mSearchType = SearchType.COMMON
        refreshData()
        hideSoftKeyboard()
    }

    //请求返回成功结果
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "transferWs/transferPlan/transferPlanInvalid/v1" -> {//作废
                dialog?.dismiss()
                refreshData()
            }
            "transferWs/transferPlan/transferPlanList/v1" -> {//通知单列表
                val dataList = (data as TransferNoticeData).data
                // A pageCount that is empty or "0" means no results, so the list is cleared and
                // the empty-state view is shown.
                if (dataList.pageCount.isNotEmpty()) mPageCount = dataList.pageCount.toInt()//总页数
                if (dataList.pageCount.isEmpty() || dataList.pageCount == "0") {
                    mAdapter.clear()
                    view!!.findViewById<TextView>(R.id.tv_hint).text = if (mSearchType == SearchType.NONE)
                        context!!.resources.getString(R.string.none) else context!!.resources.getString(R.string.search_none)
                    view!!.findViewById<LinearLayout>(R.id.ll_none).visibility = View.VISIBLE
                } else {
                    if (dataList.pageNo.isNotEmpty()) {
                        view!!.findViewById<LinearLayout>(R.id.ll_none).visibility = View.GONE
                        // Example: pageCount "3" with pageNo "1" replaces the rows; pageNo "2"
                        // appends them.
                        mPage = dataList.pageNo.toInt()//当前页数
                        mPageCount = dataList.pageCount.toInt()//总页数
                        showAllToast = true
                        if (mPage == 1) {
                            mAdapter.addAll(dataList.data, true)
                        } else {
                            mAdapter.addAll(dataList.data)
                        }
                    } else {
                        // A reply with pages but no pageNo is treated as bad data: a toast is
                        // shown and the empty state is displayed.
                        if (context != null) showToast(context!!, "数据异常")
                        mAdapter.clear()
                        view!!.findViewById<TextView>(R.id.tv_hint).text = if (mSearchType == SearchType.NONE)
                            context!!.resources.getString(R.string.none) else
                            context!!.resources.getString(R.string.search_none)
                        view!!.findViewById<LinearLayout>(R.id.ll_none).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    //返回结束后更新界面
    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        stopLoad(view!!.findViewById<SmartRefreshLayout>(R.id.srl_content))
    }

    //高级搜索
    @Subscriber(tag = "TransferNoticeSearchActivity")
    fun search(searchData: SearchData) {
        if (searchData.searchMap != null) {
            val searchMap = searchData.searchMap
            val newOwner = view!!.findViewById<MainSearchLayout>(R.id.msl_newOwner).findViewById<EditText>(R.id.et_search).text.toString()
            if (newOwner.isNotEmpty()) searchMap["newOwner"] = newOwner
            val originalCode = view!!.findViewById<MainSearchLayout>(R.id.msl_originalCode).findViewById<EditText>(R.id.et_search).text.toString()
            if (originalCode.isNotEmpty()) searchMap["originalCode"] = originalCode
            mSearchData.searchMap = searchMap
            mSearchType = SearchType.COMMON
            refreshData()
        } else {
            replaceSearch()
        }
    }

    //新货主切换
    @Subscriber(tag = "MainTransferFragment_newOwner")
    fun getNewOwner(vararg newOwner: String) {
        view!!.findViewById<MainSearchLayout>(R.id.msl_newOwner).findViewById<EditText>(R.id.et_search).setText(newOwner[0])
        val originalCode = view!!.findViewById<MainSearchLayout>(R.id.msl_originalCode).findViewById<EditText>(R.id.et_search).text.toString()
        commonSearch(newOwner[0], originalCode)
    }

    companion object {
        /**
         * The title goes into both the arguments bundle and the title property.
         */
        fun newInstance(title: String): MainTransferFragment {
            val f = MainTransferFragment()
            val b = Bundle()
            b.putString("com.talrovan.warehouse.titleName", title)
            f.title = title
            f.arguments = b
            return f
        }
    }

    /**
     * OK sends a PUT with JSON {"id": id} and returns false. The dialog is kept in the field so
     * updateViewOKhttp can dismiss it when the void reply succeeds.
     */
    private fun showDialog(id: String) {
        dialog = MyAuditDialog(context!!, "1", object : MyAuditDialog.MyAuditDialogCallback {
            override fun btnOk(note: String): Boolean {
                val url = RequestUrl.getInstance(context).getUrlTransferPlanInvalid(context)
                LogUtils.e(url)

                val data = HashMap<String, String>()
                data["id"] = id//转储计划主键
                val jo = JSONObject(data)
                OkGo.put<BaseData>(url).tag(this).upJson(jo.toString()).execute(getCallback("transferWs/transferPlan/transferPlanInvalid/v1"))

                return false
            }

            override fun btnCancel() {

            }
        })
        dialog?.show()
    }

    /**
     * 作废
     */
    override fun audit(id: String) {
        showDialog(id)
    }
}
