/*
 * Shows a paged list of push orders, filtered by warehouse, status, an original code and further
 * criteria from a separate search page. Every filter is a key in mSearchData.searchMap, and each
 * change to it ends in refreshData, which builds the list URL from the map and sends a GET.
 * Results come back through updateViewOKhttp, matched by the request path string. Pull-to-refresh
 * reloads page 1 and load-more asks for the page after mPage, but only the response sets mPage and
 * mPageCount. The warehouse and status pickers share one animated panel, and lastPopType with
 * replay let a switch between them close the panel and reopen it with the other list.
 */
package com.talrovan.warehouse.view.fragment.push

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.PushListData
import com.talrovan.warehouse.entity.PushWhListData
import com.talrovan.warehouse.entity.RePushData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.push.search.PushSearchActivity
import com.talrovan.warehouse.view.adapter.PushListAdapter
import com.talrovan.warehouse.view.adapter.PushPopStatusAdapter
import com.talrovan.warehouse.view.adapter.PushPopWHAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.dialog.RePushDialog
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_push_list.*
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.io.Serializable

class PushListFragment : BaseFragment(), View.OnClickListener,
    PushPopStatusAdapter.CheckStatusListener, PushPopWHAdapter.CheckWHListener, PushListAdapter.AuditListener {
    /**
     * Selects which picker adapter the shared rv_search panel shows.
     */
    private enum class PopType {
        WH, STATUS
    }

    /**
     * Total pages reported by the last list response; it stays 0 until one arrives, and is also 0
     * when the count does not parse.
     */
    private var mPageCount: Int = 0
    /**
     * Number of the last loaded page, copied from the response's pageNo.
     */
    private var mPage: Int = 1
    private lateinit var mAdapter: PushListAdapter

    /**
     * mSearchData is inherited and gets an empty filter map here, so every later put and remove
     * has a map to act on.
     */
    init {
        mSearchData = SearchData()
        mSearchData.searchMap = HashMap()
    }

    private lateinit var mAdapterPopStatus: PushPopStatusAdapter
    private lateinit var mAdapterPopWH: PushPopWHAdapter
    private var dialog: MyAuditDialog? = null
    /**
     * Picker type last opened or closed; showPopWindow compares it with the requested type to tell
     * a switch from a toggle.
     */
    private var lastPopType: PopType? = null
    /**
     * True while a closing animation must be followed by opening the picker in lastPopType;
     * onAnimationEnd clears it.
     */
    private var replay = false
    /**
     * Limits the all-loaded toast to one showing per stretch at the last page; a successful page
     * load sets it again.
     */
    private var showAllToast = true

    companion object {
        /**
         * The title is set on the fragment and also stored in the arguments bundle under the
         * package-qualified key.
         */
        fun newInstance(title: String): PushListFragment {
            val fragment = PushListFragment()
            val bundle = Bundle()
            fragment.title = title
            bundle.putString("com.talrovan.warehouse.titleName", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_push_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        init()
        // Only a visible fragment loads at once; otherwise the first load waits for onVisible.
        if (!isVisible) return
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onViewCreated; search() touches views, which exist only
        // between these two calls.
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        // The re-push button shows only when the user's module list contains this code.
        btn_rePush.visibility = if (UserModuleUtil.getInstance(context).contain("500-001-004")) View.VISIBLE else View.GONE
        // The adapter calls checkStatus with the picked label, which checkStatus maps to a
        // pushStatus code.
        mAdapterPopStatus = PushPopStatusAdapter(context!!, this, arrayListOf("全部", "失败", "成功", "作废"))
        mAdapterPopWH = PushPopWHAdapter(context!!, this)

        // The warehouse picker is filled from JSON cached in shared preferences; an empty cache or
        // a null parse result passes null to addAll instead.
        val whListCache = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.cache.whList")
        if (whListCache.isNotEmpty()) {
            val data = Gson().fromJson(whListCache, PushWhListData::class.java)
            data?.run { mAdapterPopWH.addAll(data.data.wmsWarehouseList) } ?: mAdapterPopWH.addAll(null)
        } else {
            mAdapterPopWH.addAll(null)
        }

        setViewsOnClickListener(this, btn_rePush, btn_search, btn_replace, ll_search_wh, ll_search_status, ll_search_more, ll_none, rl_search)
        mAdapter = PushListAdapter(context!!, this)
        rv_content.adapter = mAdapter

        srl_content.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh always reloads page 1, without the dialog variant.
                getData(1, false)
            }
        })
        srl_content.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Example: a response with pageNo "2" and pageCount "3" lets load-more ask for
                // page 3; once page 3 is loaded, mPage equals mPageCount and this branch ends.
                if (mPage < mPageCount) {
                    // The next page is requested without advancing mPage. The response then sets
                    // mPage to the server's pageNo.
                    getData(mPage + 1)
                } else {
                    if (showAllToast) {
                        context?.let { showToast(it, "已加载全部内容") }
                        showAllToast = false
                    }
                    srl_content.finishLoadmore()
                }
            }
        })

    }

    override fun onPause() {
        super.onPause()
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard opened for the original-code field so it does not stay up after the
        // fragment leaves.
        imm.hideSoftInputFromWindow(et_originalCode.windowToken, 0)
    }

    override fun onVisible() {
        super.onVisible()
        refreshData()
    }

    override fun refreshData() {
        getData(1, true)
    }

    /**
     * Asks for 10 rows of the given page with all current filters. isDialog only picks which
     * base-class callback factory is used; both pass the same cmd, which updateViewOKhttp matches.
     */
    private fun getData(page: Int, isDialog: Boolean = false) {
        //封装要传的参数:
        val url = RequestUrl.getInstance(context).getUrlPushList(context, page.toString(), "10", mSearchData.searchMap)

        if (isDialog) {
            OkGo.get<String>(url).tag(this).execute(getCallbackCustomData(PushListData::class.java, "pushWs/push/pushList/v1"))
        } else {
            OkGo.get<String>(url).tag(this).execute(getCallbackCustomDataNoDialog(PushListData::class.java, "pushWs/push/pushList/v1"))
        }
    }

    private fun rePushData() {
        // If the adapter reports no ids, a toast is shown and no request is sent.
        val ids = mAdapter.getRePushIds()
        if (ids.isNotEmpty()) {
            val url = RequestUrl.getInstance(context).getUrlPushRePush(context)
            val data = HashMap<String, String>().apply { this["ids"] = ids }
            // The cast selects JSONObject's Map constructor, giving a body of the form {"ids":
            // ids}.
            val jsonObject = JSONObject(data as Map<*, *>)
            OkGo.post<String>(url).tag(this).upJson(jsonObject.toString()).execute(getCallbackCustomData(RePushData::class.java, "pushWs/push/rePush/v1"))
        } else {
            context?.let { showToast(it, "您暂无失败的提单") }
        }
    }

    /**
     * One call both opens and closes the panel. Example: with the status list open, tapping
     * warehouse fades the panel out, sets replay, and records WH; onAnimationEnd then hides it and
     * reopens it with the warehouse list. Tapping status again only closes it.
     */
    private fun showPopWindow(type: PopType) {
        if (lastPopType == null) lastPopType = type
        if (rl_search.visibility == View.VISIBLE) {
            //关闭弹窗
            rv_search.animate().translationY(-rv_search.height.toFloat())
            // The end listener is attached only for closing, because onAnimationEnd hides the
            // panel.
            rl_search.animate().setListener(animListener).alpha(0f)
            if (lastPopType != type) {
                //需要同时打开另一个(先关后开，在OnAnimationEnd中重新打开)
                replay = true
            }
        } else {
            val adapter: RecyclerView.Adapter<*> = when (type) {
                PopType.WH -> {
                    mAdapterPopWH.notifyDataSetChanged()
                    iv_search_wh.animate().rotation(180f)
                    iv_search_status.animate().rotation(0f)
                    mAdapterPopWH
                }
                PopType.STATUS -> {
                    mAdapterPopStatus.notifyDataSetChanged()
                    iv_search_wh.animate().rotation(0f)
                    iv_search_status.animate().rotation(180f)
                    mAdapterPopStatus
                }
            }
            rv_search.adapter = adapter
            // Opening clears the listener because a ViewPropertyAnimator keeps it across animate()
            // calls; otherwise the fade-in would end in onAnimationEnd hiding the panel.
            rl_search.visibility = View.VISIBLE
            //Alpha动画
            rl_search.animate().setListener(null).alpha(1f)
            //位移动画
            rv_search.animate().setListener(null).translationY(0f)
        }
        // This is set before the close animation finishes, so onAnimationEnd reopens the type just
        // requested.
        lastPopType = type
    }

    /**
     * The panel is still open when a label is picked, so showPopWindow with the same type closes
     * it.
     */
    override fun checkStatus(status: String) {
        tv_search_status.text = status
        showPopWindow(PopType.STATUS)
        // Each label maps to a pushStatus code, and labels with no case, including the first, send
        // an empty string. The re-push button stays visible (permission allowing) only for the
        // fallback and "0" cases.
        val status2 = when (status) {
            "失败" -> {
                btn_rePush.visibility = if (UserModuleUtil.getInstance(context).contain("500-001-004")) View.VISIBLE else View.INVISIBLE
                "0"
            }
            "成功" -> {
                btn_rePush.visibility = View.INVISIBLE
                "1"
            }
            "作废" -> {
                btn_rePush.visibility = View.INVISIBLE
                "9"
            }
            else -> {
                btn_rePush.visibility = if (UserModuleUtil.getInstance(context).contain("500-001-004")) View.VISIBLE else View.INVISIBLE
                ""
            }
        }
        mSearchData.searchMap["pushStatus"] = status2

        refreshData()
    }

    /**
     * The whole item is kept as the text view's tag; only its id goes into the filter map.
     */
    override fun checkWH(whItem: PushWhListData.DataBean.WmsWarehouseListBean) {
        tv_search_wh.tag = whItem
        tv_search_wh.text = whItem.wmsWarehouse
        showPopWindow(PopType.WH)
        mSearchData.searchMap["wmsWarehouseId"] = whItem.wmsWarehouseId

        refreshData()
    }

    /**
     * Invalidation runs when the dialog's OK is pressed; the dialog is dismissed only when the
     * pushInvalid response reaches updateViewOKhttp.
     */
    override fun audit(id: String) {
        dialog = MyAuditDialog(context!!, "1", object : MyAuditDialog.MyAuditDialogCallback {
            override fun btnOk(note: String): Boolean {
                val url = RequestUrl.getInstance(context).getUrlPushInvalid(context)
                LogUtils.e(url)
                val data = HashMap<String, String>().apply { this["id"] = id }
                val jsonObject = JSONObject(data as Map<*, *>)
                OkGo.put<String>(url).tag(this).upJson(jsonObject.toString()).execute(getCallback("pushWs/push/pushInvalid/v1"))
                return false
            }

            override fun btnCancel() {
            }
        }).setInvalidTitle("确认作废提单吗？")
        dialog?.show()
    }

    /**
     * Clicks on the listed views are routed here by setViewsOnClickListener in init; rl_search is
     * registered but its case does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_search -> {//搜索
                val originalCode = et_originalCode.text.toString()
                mSearchData.searchMap["originalCode"] = originalCode
                hideSoftKeyboard()
                refreshData()
            }
            R.id.btn_replace -> {//重置
                tintMoreSearch(false)
                // A new empty map replaces the old one, so the list hint reverts to the no-data
                // text instead of the no-search-result text.
                mSearchData.searchMap = HashMap()
                et_originalCode.setText("")
                tv_search_status.text = "状态"
                tv_search_wh.text = "仓库"
                mAdapterPopWH.replace()
                mAdapterPopStatus.replace()
                refreshData()
                hideSoftKeyboard()
            }
            R.id.ll_search_status -> {//状态
                showPopWindow(PopType.STATUS)
            }
            R.id.ll_search_wh -> {//仓库
                showPopWindow(PopType.WH)
            }
            R.id.ll_search_more -> {//更多
                val intent = Intent(context, PushSearchActivity::class.java)
                if (mSearchData != null) {
                    // The filters travel to the search page as a Serializable extra; its results
                    // come back through search() on the EventBus.
                    intent.putExtra("searchData", mSearchData as Serializable)
                }
                startActivity(intent)
            }
            R.id.btn_rePush -> {//重推
                rePushData()
            }
            R.id.ll_none -> {//无数据时点击刷新
                refreshData()
            }
            R.id.rl_search -> {//阴影
            }
        }
    }


    /**
     * Drives the panel's close sequence, since it is attached only in the closing branch of
     * showPopWindow.
     */
    private val animListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}

        // Hiding waits for the fade-out to end; a pending replay then reopens the panel with the
        // newly chosen list.
        override fun onAnimationEnd(animation: Animator) {
            rl_search.visibility = View.GONE
            if (replay) {//当replay为true时，证明需要重新开启弹窗
                lastPopType?.run { showPopWindow(this) }
                replay = false
            }
        }

        // Both arrows turn back down as soon as closing starts.
        override fun onAnimationStart(animation: Animator) {
            iv_search_wh.animate().rotation(0f)
            iv_search_status.animate().rotation(0f)
        }
    }

    /**
     * Marks the more-search entry as active by coloring its text and icon, or restores the gray
     * look when false.
     */
    private fun tintMoreSearch(showHasSearched: Boolean = true) {
        if (showHasSearched) {
            tv_search_more.setTextColor(ContextCompat.getColor(context!!, R.color.colorPrimary))
            iv_search_more.setImageResource(R.drawable.ic_gengduo_blue)
        } else {
            tv_search_more.setTextColor(ContextCompat.getColor(context!!, R.color.font_gray))
            iv_search_more.setImageResource(R.drawable.ic_gengduo)
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "pushWs/push/pushList/v1" -> {
                if (data is PushListData) {
                    // A count that does not parse becomes 0, which blocks load-more.
                    mPageCount = data.data.pageCount.toIntOrNull() ?: 0
                    // An empty or zero count empties the list. The hint says no data when no
                    // filter key exists, otherwise no search result; after picking the first
                    // status label the map holds pushStatus "", so the second hint shows.
                    if (data.data.pageCount.isEmpty() || data.data.pageCount == "0") {
                        mAdapter.clear()
                        tv_hint.text = if (mSearchData.searchMap.isEmpty()) {
                            context!!.resources.getString(R.string.none)
                        } else {
                            context!!.resources.getString(R.string.search_none)
                        }
                        ll_none.visibility = View.VISIBLE
                    } else {
                        // The list is updated only when the response carries a page number;
                        // otherwise the error toast shows and the list is emptied as in the
                        // zero-count case.
                        if (data.data.pageNo.isNotEmpty()) {
                            ll_none.visibility = View.GONE
                            mPage = data.data.pageNo.toInt()
                            mPageCount = data.data.pageCount.toInt()
                            showAllToast = true
                            // Page 1 comes from refresh or a new filter, so its rows are added
                            // with true; later pages use the plain call to append.
                            if (mPage == 1) {
                                mAdapter.addAll(data.data.data, true)
                            } else {
                                mAdapter.addAll(data.data.data)
                            }
                        } else {
                            context?.let { showToast(it, "数据异常") }
                            mAdapter.clear()
                            tv_hint.text = if (mSearchData.searchMap.isEmpty()) {
                                context!!.resources.getString(R.string.none)
                            } else {
                                context!!.resources.getString(R.string.search_none)
                            }
                            ll_none.visibility = View.VISIBLE
                        }
                    }
                }
            }
            "pushWs/push/rePush/v1" -> {
                if (data is RePushData) {
                    // When messages come back they are shown in a dialog and the list reloads
                    // without the dialog variant; with none, it reloads with it.
                    if (data.data.messageList.isNotEmpty()) {
                        RePushDialog(context!!, data.data.messageList).show()
                        getData(1, false)
                    } else {
                        getData(1, true)
                    }
                }
            }
            "pushWs/push/pushInvalid/v1" -> {
                // Dismisses the dialog kept by audit and reloads, so the invalidated order shows
                // its new status.
                dialog?.dismiss()
                refreshData()
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        super.updateViewResult(cmd)
        // Stops the refresh layout's loading state whatever cmd finished, so both pull-to-refresh
        // and load-more end.
        stopLoad(srl_content)
    }

    /**
     * Receives the criteria posted under this tag by the more-search page.
     */
    @Subscriber(tag = "PushSearchActivity")
    fun search(searchData: SearchData) {
        val searchMap = searchData.searchMap
        // The text field is cleared here, and its "originalCode" entry with it.
        if (et_originalCode.text.toString().isNotEmpty()) {
            et_originalCode.setText("")
        }
        mSearchData.searchMap.remove("originalCode")
        // The four keys the more-search page sets are dropped first, so a key it leaves out (an
        // owner cleared there) no longer filters.
        mSearchData.searchMap.remove("createTimeStart")
        mSearchData.searchMap.remove("createTimeEnd")
        mSearchData.searchMap.remove("wmsOwnerId")
        mSearchData.searchMap.remove("wmsOwner")

        // A null map from that page counts as no extra criteria and restores the gray more-search
        // look.
        if (searchMap != null) {
            tintMoreSearch()
            // Merges into the current filters: status and warehouse stay.
            mSearchData.searchMap.putAll(searchMap)
        } else {
            tintMoreSearch(false)
        }
        refreshData()
    }



}
