/*
 * Shows a paged list of transfer plans for audit, filtered by the fragment title, and lets the
 * user audit or invalidate one plan through a dialog. getData sends a GET for one page, and
 * updateViewOKhttp matches the same tag string to read the response. That handler replaces the
 * list on page 1 and appends on later pages, keeping mPage and mPageCount for load-more. The
 * adapter calls audit, which opens MyAuditDialog; its OK button sends a PUT, and the matching tag
 * later dismisses the dialog and reloads page 1.
 */
package com.talrovan.warehouse.view.fragment.transfer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.TransferPlanAuditData
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.adapter.TransferPlanAuditAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.listener.AuditListener
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.json.JSONObject

class TransferPlanAuditFragment: BaseFragment(), AuditListener {
    /**
     * Last page number the server returned; load-more asks for mPage + 1 only while it is below
     * mPageCount.
     */
    private var mPage = 1
    private var mPageCount = 0
    /**
     * Lets the "all loaded" toast show once, until the next non-empty list response sets it back
     * to true.
     */
    private var showAllToast = true
    private lateinit var mAdapter: TransferPlanAuditAdapter
    /**
     * Kept so the audit or invalidate response can dismiss it; it is dereferenced with !! there,
     * so it must be set before such a response arrives.
     */
    private var dialog: MyAuditDialog? = null

    companion object {
        /**
         * The title is set on the fragment and also saved in the arguments; getData later turns
         * this title into the audit status filter.
         */
        fun newInstance(title: String): TransferPlanAuditFragment {
            val fragment = TransferPlanAuditFragment()
            val args = Bundle()
            fragment.title = title
            args.putString("com.talrovan.warehouse.titleName", title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs before the visibility check, so the adapter and listeners exist even for a
        // hidden fragment; a hidden fragment loads its data later in onVisible.
        init()
        if (!isVisible) {
            return
        }
        refreshData()
    }

    override fun onVisible() {
        super.onVisible()
        // Page 1 is reloaded each time the fragment becomes visible, which resets paging.
        refreshData()
    }

    private fun init() {
        val mContext = context!!
        //适配器
        mAdapter = TransferPlanAuditAdapter(mContext, this)
        view!!.findViewById<RecyclerView>(R.id.rv_content).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context)
        //下拉刷新
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener(
                object : OnRefreshListener{
                    override fun onRefresh(refreshlayout: RefreshLayout) {
                        refreshData()
                    }
                }
        )
        //上拉加载
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadmoreListener(
                object : OnLoadmoreListener{
                    override fun onLoadmore(refreshlayout: RefreshLayout?) {
                        // For example, with mPage 2 and mPageCount 3 this asks for page 3. With
                        // mPage 3 no request is sent, so finishLoadmore is called here to end the
                        // spinner.
                        if (mPage < mPageCount){
                            getData(mPage + 1)
                        }else{
                            if (showAllToast) {
                                context?.let { showToast(it, "已加载全部内容") }
                                showAllToast = false
                            }
                            view!!.findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadmore()
                        }
                    }
                }
        )
    }

    override fun refreshData() {
        getData(1)
    }

    private fun getData(page: Int) {
        // "未审" maps to "0" and "已审" to "1"; any other title sends an empty status.
        val auditStatus = when (title) {
            "未审" -> "0"
            "已审" -> "1"
            else -> ""
        }
        // The page size is fixed at "10", and searchMap is passed through unchanged.
        val url = RequestUrl.getInstance(context).getUrlTransferPlanAuditList(context, auditStatus, "$page", "10", searchMap)
        LogUtils.e(url)
        OkGo.get<String>(url).tag(this)
                .execute(getCallbackCustomData(TransferPlanAuditData::class.java, "transferWs/transferPlanAudit/transferPlanAuditList/v1"))
    }

    override fun updateViewOKhttp(result: BaseData?, tag: String?) {
        super.updateViewOKhttp(result, tag)
        when (tag) {
            "transferWs/transferPlanAudit/transferPlanAuditList/v1" -> {
                val data = (result as TransferPlanAuditData).data
                //页数
                mPageCount = data.pageCount.toIntOrNull() ?: 0
                // An empty or "0" page count means no results, so the list is cleared, the empty
                // view is shown, and mPage is left unchanged.
                if (data.pageCount.isEmpty() || data.pageCount == "0"){
                    mAdapter.clear()
                    view!!.findViewById<LinearLayout>(R.id.ll_none).visibility = View.VISIBLE
                    return
                }
                if (data.pageNo.isNotEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.ll_none).visibility = View.GONE

                    // pageNo must be numeric here, because toInt is used.
                    mPage = data.pageNo.toInt()
                    mPageCount = data.pageCount.toInt()
                    showAllToast = true
                    // Page 1 replaces the adapter contents (second argument true), while later
                    // pages append to the end.
                    if (mPage == 1) {
                        mAdapter.addAll(data.data, true)    //刷新
                    } else {
                        mAdapter.addAll(data.data)   //加载更多
                    }
                } else {
                    // A response with a page count but no page number is treated as bad data and
                    // shown as an empty list.
                    context?.let { showToast(it, "数据异常") }
                    mAdapter.clear()
                    view!!.findViewById<LinearLayout>(R.id.ll_none).visibility = View.VISIBLE
                }
            }
            "transferWs/transferPlanAudit/transferPlanAudit/v1",
            "transferWs/transferPlan/transferPlanInvalid/v1" -> {
                // Both the audit and the invalidate responses close the dialog and reload from
                // page 1, so the changed plan shows its new state.
                dialog!!.dismiss()
                refreshData()
            }

        }
    }

    /**
     * Only the list request ends the refresh or load-more animation; the PUT responses do not
     * touch the layout here.
     */
    override fun updateViewResult(tag: String?) {
        when (tag) {
            "transferWs/transferPlanAudit/transferPlanAuditList/v1" -> stopLoad(view!!.findViewById<SmartRefreshLayout>(R.id.srl_content))
        }
    }

    /**
     * Status "0" opens an audit dialog that sends id and note; "1" opens an invalidate dialog that
     * sends only id; any other status opens nothing.
     */
    private fun showDialog(status: String, id: String) {
        when (status) {
            "0" -> {
                dialog = MyAuditDialog(context!!, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(context).getUrlTransferPlanAudit(context)
                        LogUtils.e(url)


                        val data= hashMapOf<String, String>()
                        data["id"] = id
                        data["note"] = note
                        val jsonObject = JSONObject(data)


                        // Inside the anonymous callback, this is the callback object, not the
                        // fragment, so this request carries a different tag from the list request.
                        OkGo.put<String>(url).tag(this)
                                .upJson(jsonObject.toString())
                                .execute(getCallback("transferWs/transferPlanAudit/transferPlanAudit/v1"))
                        return false
                    }

                    override fun btnCancel() {
                    }
                })
                dialog!!.show()
            }

            "1" -> {
                dialog = MyAuditDialog(context!!, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(context).getUrlTransferPlanInvalid(context)
                        LogUtils.e(url)


                        val data= hashMapOf<String, String>()
                        data["id"] = id
                        val jsonObject = JSONObject(data)


                        OkGo.put<String>(url).tag(this)
                                .upJson(jsonObject.toString())
                                .execute(getCallback("transferWs/transferPlan/transferPlanInvalid/v1"))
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
     * Called by the adapter with the row's status and id.
     */
    override fun audit(status: String, id: String) {
        showDialog(status, id)
    }
}
