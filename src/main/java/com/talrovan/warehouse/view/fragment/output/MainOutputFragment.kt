/*
 * Shows a paged list of outbound plans fetched from the server, with a collapsible warehouse and
 * owner header, two quick-search fields and an entry point to advanced search. Search conditions
 * live in the map held by mSearchData; every search or reset rewrites that map and then calls
 * refreshData, which requests page 1. Replies come back through updateViewOKhttp, matched by the
 * request path string: list replies go to setAdapterData, which records the page number and page
 * count that load-more relies on, while audit and invalidation replies close the dialog and
 * reload. The subscriber for advanced-search results only receives events while the EventBus
 * registration made in onViewCreated is active, and that registration is removed in onDestroyView.
 */
package com.talrovan.warehouse.view.fragment.output

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutSearchActivity
import com.talrovan.warehouse.view.adapter.OutputPlanAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.listener.AuditListener
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.dialog.MyEditDialog
import com.talrovan.warehouse.view.ui.itemlayout.MainSearchLayout
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_main_output.*

import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Takes clicks from its own views, audit requests from the adapter's items through AuditListener,
 * and open and clear events from both MainSearchLayout fields.
 */
class MainOutputFragment : BaseFragment() , View.OnClickListener,AuditListener,MainSearchLayout.OnMainSearchListener{

    /**
     * Keeps a reference to the audit dialog currently shown, so that updateViewOKhttp can dismiss
     * it once the audit or invalidation reply arrives.
     */
    private var dialog:MyAuditDialog?=null
    /**
     * Holds the total page count from the last list reply and is 0 before any reply arrives;
     * load-more compares mPage against it.
     */
    private var mPageCount = 0
    /**
     * Holds the page number that the server last returned, not the page that was last requested.
     */
    private var mPage = 1
    /**
     * Makes the "all loaded" toast appear only once each time the end is reached; it is set back
     * to true after each successful page.
     */
    private var showAllToast = true
    /**
     * Only chooses which empty-list hint is shown: NONE gives the plain hint, and COMMON, set by
     * any search, gives the search hint.
     */
    private var mSearchType = SearchType.NONE

    /**
     * Runs at construction, before any view exists, and seeds the search map with only status "0",
     * the same default that replaceSearch restores.
     */
    init {
        mSearchData = SearchData()
        val map = HashMap<String,String>()
        map.put("status","0")
        mSearchData.setSearchMap(map)
    }

    companion object {
        /**
         * Stores the title both on the field and in the arguments bundle, so the bundle copy is
         * still available when the framework recreates the fragment from its arguments.
         */
        fun newInstance(title: String): MainOutputFragment {
            val outputFragment = MainOutputFragment()
            val bundle = Bundle()
            outputFragment.title  = (title)
            bundle.putString("com.talrovan.warehouse.titleName", title)
            outputFragment.arguments  = (bundle)
            return outputFragment
        }
    }

    enum class SearchType {
        COMMON,NONE
    }
    private lateinit var mAdapter: OutputPlanAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_output, container, false)
    }

    /**
     * EventBus is registered before any early return. When the fragment is not visible yet, the
     * first load is left to onVisible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        init()
        if (!isVisible)return
        refreshWhOwner()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Hides the soft keyboard using the window's token, so it does not stay open after the screen
     * is left.
     */
    override fun onPause() {
        super.onPause()
        val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)
    }

    /**
     * Passes this fragment to the adapter as its AuditListener, which is how audit() gets called
     * from list rows. Pull-to-refresh loads page 1 without the blocking loading dialog.
     */
    private fun init() {

        arrayOf<View>(
            ll_warehouse,
            ll_owner,
            btn_replace,btn_more,ll_none
        ).setViewsOnClickListener(this)

        mAdapter = OutputPlanAdapter(context!!,this)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(context)
        srl_content.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getData(1,false)
            }
        })

        srl_content.setOnLoadmoreListener(object :OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Loads more only while pages remain. The next page is requested without advancing
                // mPage, and setAdapterData then sets it to the pageNo the server returns.
                if (mPage < mPageCount){
                    "加载更多".showLogE()
                    getData(mPage + 1,false)
                }else{
                    // No request is made on this branch, so updateViewResult never runs;
                    // finishLoadmore has to end the load-more indicator here instead.
                    if (showAllToast)context?.showToast("已加载全部内容")
                    showAllToast = false
                    srl_content.finishLoadmore()
                }
            }
        })
        // Both quick-search fields report to search(layout, isClose), which uses the layout id to
        // tell them apart.
        msl_transNum.setSearchListener(this).setTextHint("车船号").setStatus(false)
        msl_originalCode.setSearchListener(this).setTextHint("货主通知单号").setStatus(false)
        // Posting to the view queue delays initWhOwner until the main thread has finished its
        // current work, after the views are attached.
        cl_root.post(object :Runnable{
            override fun run() {
                initWhOwner()
            }
        })
    }

    /**
     * Reloads the warehouse and owner names and page 1 each time the fragment becomes visible.
     */
    override fun onVisible() {
        super.onVisible()
        refreshWhOwner()
        refreshData()
    }

    override fun refreshData() {
        getData(1,true)
    }

    /**
     * Builds the list URL for the given page with a page size of "10" and the current search map.
     * Both branches use the same path string, which is the key updateViewOKhttp matches on;
     * showDialog only chooses the callback that shows a loading dialog. Callers pass (1, true)
     * from refreshData, (1, false) from pull-to-refresh and (mPage + 1, false) from load-more.
     */
    private fun getData(page:Int, showDialog : Boolean){
        val urlOutPlanList = RequestUrl.getInstance(context)
            .getUrlOutPlanList(context, page.toString(),"10", mSearchData.getSearchMap())
        if (showDialog){
            OkGo.get<OutPlanData>(urlOutPlanList)
                .tag(this)
                .execute(getCallbackCustomData(OutPlanData::class.java,"outWs/outPlan/outPlanList/v1"))
        }else{
            OkGo.get<OutPlanData>(urlOutPlanList)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(OutPlanData::class.java,"outWs/outPlan/outPlanList/v1"))
        }

    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_warehouse->{
                //仓库
                val intent = Intent(context,SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type","仓库")
                startActivity(intent)
            }
            R.id.ll_owner->{
                //货主
                val intent = Intent(context,SwitchWarehouseOwnerActivity::class.java)
                intent.putExtra("type","货主")
                startActivity(intent)
            }
            R.id.btn_replace->{
                //重置
                replaceSearch()
            }
            R.id.btn_more->{
                //高级搜索
                val intent = Intent(context, ReserveOutSearchActivity::class.java)
                // Hands over the current conditions so the advanced screen can start from them;
                // its result comes back through the EventBus subscriber tagged
                // "ReserveOutSearchActivity".
                if (mSearchData != null)intent.putExtra("searchData", mSearchData as Serializable)
                startActivity(intent)
            }
            R.id.ll_none->{
                // Tapping the empty view runs the first-page load again.
                refreshData()
            }
        }
    }

    /**
     * 首页顶部隐藏布局初始化
     */
    private fun initWhOwner(){
        // Applies isShowWhOwner straight away, without animation, for the first layout.
        if (isShowWhOwner){
            ll_wh_owner.visibility = View.VISIBLE
        }else{
            ll_wh_owner.visibility = View.GONE
        }
    }

    /**
     * 仓库货主更新
     */
    override fun refreshWhOwner() {
        // Reads both names from SharedPreferences and shows whatever is stored under those keys.
        val whName = SharePreferenceUtil.getString(context,"com.talrovan.warehouse.warehouse.name")
        val owenerName = SharePreferenceUtil.getString(context,"com.talrovan.warehouse.owner")
        tv_warehouse.text = whName
        tv_owner.text = owenerName
    }

    /**
     * Returns early when the state is unchanged, so repeated calls do not restart the animation.
     * The flag is updated before the null check, so the new state is kept even when the header
     * view is absent.
     */
    override fun changeWhOwner(isShow: Boolean, duration: Long) {
        if (isShowWhOwner == isShow)return
        isShowWhOwner = isShow

        if (ll_wh_owner != null){
            if (isShow){
                // Slides cl_root from -height to 0. At the start, a zero-duration animator first
                // moves cl_root to -height and then the header is made visible; with a height of
                // 120 px, the content starts at -120 and ends at 0.
                val height = ll_wh_owner.height.toFloat()
                val down = ObjectAnimator.ofFloat(cl_root,"translationY",-height,0f).setDuration(duration)
                down.addListener(object :Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        //起始点重置为真实位置
                        ObjectAnimator.ofFloat(cl_root,"translationY",0f,-height).setDuration(0).start()
                        ll_wh_owner.visibility = View.VISIBLE
                    }
                })
                down.start()
            }else{
                val height = ll_wh_owner.height.toFloat()
                // Slides cl_root up from 0 to -height. When the animation ends, the header is set
                // to GONE and translationY is put back to 0, so the content's final position is
                // set by the layout alone and not by leftover translation.
                val up = ObjectAnimator.ofFloat(cl_root,"translationY",0f,-height).setDuration(duration)
                up.addListener(object :Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        ll_wh_owner.visibility = View.GONE
                        //起始点重置为真实位置
                        ObjectAnimator.ofFloat(cl_root,"translationY",-height,0f).setDuration(0).start()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                up.start()
            }
        }
    }

    /**
     * 重置列表
     */
    private fun replaceSearch(){
        // Replaces the map with a fresh one holding only status "0" and clears both text fields.
        // Clearing the fields matters because commonSearch and the advanced-search subscriber read
        // the fields' current text.
        var map = HashMap<String,String>()
        map.put("status","0")
        mSearchData.setSearchMap(map)
        mSearchType = SearchType.NONE
        msl_transNum.findViewById<EditText>(R.id.et_search).setText("")
        msl_originalCode.findViewById<EditText>(R.id.et_search).setText("")
        refreshData()
        hideSoftKeyboard()
    }

    /**
     * 车船号，货主通知单号搜索框 回调
     * true表示清空
     */
    override fun search(layout: MainSearchLayout,isClose: Boolean) {
        // When isClose is true, this field's term is dropped and the other field's current text is
        // kept. Otherwise an edit dialog opens, limited to 10 characters for the vehicle or vessel
        // number and 100 for the owner notice number; on OK the text is written into the field and
        // both terms are searched together.
        when(layout.id){
            R.id.msl_transNum->{
                //车船号搜索组件
                if (isClose){
                    commonSearch("",msl_originalCode.findViewById<EditText>(R.id.et_search).text.toString())
                }else{
                    //展开状态
                    val dialog = MyEditDialog(context!!,object :MyEditDialog.MyEditDialogCallback{
                        override fun btnOk(content: String): Boolean {
                            msl_transNum.findViewById<EditText>(R.id.et_search).setText(content)
                            commonSearch(content,msl_originalCode.findViewById<EditText>(R.id.et_search).text.toString())
                            return true
                        }
                        override fun btnCancel() {
                        }
                    })
                    dialog.setMaxLength(10).setTitle("请输入车船号").show()
                }
            }
            R.id.msl_originalCode->{
                //货主通知单号搜索组件
                if (isClose){
                    commonSearch(msl_transNum.findViewById<EditText>(R.id.et_search).text.toString(),"")
                }else{
                    //展开状态
                    val dialog = MyEditDialog(context!!,object :MyEditDialog.MyEditDialogCallback{
                        override fun btnOk(content: String): Boolean {
                            msl_originalCode.findViewById<EditText>(R.id.et_search).setText(content)
                            commonSearch(msl_transNum.findViewById<EditText>(R.id.et_search).text.toString(),content)
                            return true
                        }
                        override fun btnCancel() {
                        }
                    })
                    dialog.setMaxLength(100).setTitle("请输入货主通知单号").show()
                }
            }
        }
    }

    /**
     * 普通搜索
     */
    private fun commonSearch(transNum:String,originalCode:String){
        // Recreates the default map when it is null. Both keys are always written, including empty
        // strings, so a cleared field sends "" and overwrites its earlier term.
        if (mSearchData.getSearchMap() == null){
            var map = HashMap<String,String>()
            map.put("status","0")
            mSearchData.setSearchMap(map)
        }
        mSearchData.getSearchMap().put("originalCode",originalCode)
        mSearchData.getSearchMap().put("transNum",transNum)
        mSearchType = SearchType.COMMON
        refreshData()
        hideSoftKeyboard()
    }

    override fun updateViewOKhttp(baseData: BaseData?, requestUrl: String?) {
        super.updateViewOKhttp(baseData, requestUrl)
        when(requestUrl){
            "outWs/outPlan/outPlanList/v1"->{
                // toIntOrNull turns a non-numeric page count into 0. An empty or "0" count means
                // no results, so the list is cleared and the hint for the current search type is
                // shown; a count of "3" instead sets mPageCount to 3 and passes the data to
                // setAdapterData.
                val dataBean = (baseData as OutPlanData).data
                mPageCount = (dataBean.pageCount.toIntOrNull() ?: 0)
                if (dataBean.pageCount.isEmpty() || dataBean.pageCount == "0"){
                    mAdapter.clear()
                    tv_hint.text = if (mSearchType == SearchType.NONE)
                        context!!.resources.getString(R.string.none)
                    else
                        context!!.resources.getString(R.string.search_none)
                    ll_none.visibility = View.VISIBLE
                }else {
                    setAdapterData(dataBean)
                }
            }
            "outWs/outPlan/outPlanInvalid/v1","outWs/outPlanAudit/outPlanAudit/v1"->{
                // After an audit or invalidation succeeds, page 1 is reloaded so the list shows
                // the changed status.
                dialog!!.dismiss()
                refreshData()
            }
        }
    }

    /**
     * An empty pageNo is treated as bad data and shows the empty view. Page 1 replaces the list
     * through addAll(..., true), while later pages are appended. For example, after the reply for
     * page 2 of 3, load-more asks for page 3; after page 3, mPage equals mPageCount and the next
     * load-more shows the toast instead.
     */
    private fun setAdapterData(dataBeanX: OutPlanData.DataBeanX){
        if (dataBeanX.pageNo.length > 0) {
            ll_none.visibility = View.GONE
            mPage = (dataBeanX.pageNo.toInt())
            mPageCount = (dataBeanX.pageCount.toInt())
            showAllToast = true
            if (mPage == 1) {
                mAdapter.addAll(dataBeanX.data,true)
            } else {
                mAdapter.addAll(dataBeanX.data)
            }

        } else {
            context!!.showToast("数据异常")
            mAdapter.clear()
            tv_hint.text = if (mSearchType == SearchType.NONE)
                context!!.resources.getString(R.string.none)
            else
                context!!.resources.getString(R.string.search_none)
            ll_none.visibility = View.VISIBLE
        }
    }

    /**
     * Runs after each request and stops both the refresh and the load-more indicators on
     * srl_content.
     */
    override fun updateViewResult(requestUrl: String?) {
        super.updateViewResult(requestUrl)
        stopLoad(srl_content)
    }


    /**
     * 高级搜索返回
     */
    @Subscriber(tag = "ReserveOutSearchActivity")
    fun search(searchData: SearchData){
        // Copies the quick-search texts into the incoming map only when they are non-empty, so
        // empty fields do not add keys. The whole map then replaces the current one. A null map is
        // treated as a reset.
        val searchMap = searchData.getSearchMap()
        if (searchMap != null){
            var transNum = msl_transNum.findViewById<EditText>(R.id.et_search).text.toString()
            if (transNum.isNotEmpty())searchMap.put("transNum",transNum)
            var originalCode = msl_originalCode.findViewById<EditText>(R.id.et_search).text.toString()
            if (originalCode.isNotEmpty())searchMap.put("originalCode",originalCode)
            mSearchData.setSearchMap(searchMap)
            mSearchType = SearchType.COMMON
            refreshData()
        }else{
            replaceSearch()
        }
    }

    /**
     * 弹出审核弹框
     */
    private fun showDialog(status:String,outPlanId:String){
        // Status "0" sends an audit PUT with the id and the note; status "1" sends an invalidation
        // PUT with the id only; any other status does nothing. The dialog is dismissed in
        // updateViewOKhttp when the matching reply arrives.
        when(status){
            "0"->{
                dialog = MyAuditDialog(context!!,status,object:MyAuditDialog.MyAuditDialogCallback{
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(context).getUrlOutPlanAudit(context)
                        LogUtils.e(url)
                        val map = HashMap<String,String>()
                        map.put("id",outPlanId)
                        map.put("note",note)
                        val jsonObject = JSONObject(map)
                        OkGo.put<BaseData>(url)
                            .tag(this)
                            .upJson(jsonObject.toString())
                            .execute(getCallback("outWs/outPlanAudit/outPlanAudit/v1"))

                        return false
                    }
                    override fun btnCancel() {
                    }
                })
                dialog!!.show()
            }
            "1"->{
                dialog = MyAuditDialog(context!!,status,object:MyAuditDialog.MyAuditDialogCallback{
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(context).getUrlOutPlanInvalid(context)
                        LogUtils.e(url)
                        val map = HashMap<String,String>()
                        map.put("id",outPlanId)
                        val jsonObject = JSONObject(map)
                        OkGo.put<BaseData>(url)
                            .tag(this)
                            .upJson(jsonObject.toString())
                            .execute(getCallback("outWs/outPlan/outPlanInvalid/v1"))

                        return false
                    }

                    override fun btnCancel() {
                    }
                })
                dialog!!.show()

            }
        }
    }
    /**
     * Called by the adapter with a row's status and id.
     */
    override fun audit(status: String, id: String) {
        //弹出审核框
        showDialog(status,id)
    }
}
