/*
 * Shows a paged, pull-to-refresh list of outbound plans filtered by audit status, and lets the
 * user audit or invalidate one through a dialog. The tab title picks the status filter, and
 * getData requests one page of 10 rows. Each request carries a command string, and
 * updateViewOKhttp and updateViewResult switch on that string to handle the reply. For list
 * replies, updateViewOKhttp fills the adapter and records the page position. The adapter calls
 * audit, which opens a MyAuditDialog; its OK button sends a PUT, and the matching reply dismisses
 * the stored dialog and reloads page 1.
 */
package com.talrovan.warehouse.view.fragment.output

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanAuditData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.adapter.ReserveOutAuditAdapter
import com.talrovan.warehouse.view.fragment.BaseFragment
import com.talrovan.warehouse.view.listener.AuditListener
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.common_list.*

import org.json.JSONObject

/**
 * Implements AuditListener so the adapter can ask this fragment to open an audit dialog for a row.
 */
class ReserveOutAuditFragment : BaseFragment(), AuditListener {
  private lateinit var mAdapter: ReserveOutAuditAdapter
  /**
   * Total pages from the last list reply; mPage is the last page loaded, and together they decide
   * whether load-more fetches another page.
   */
  private var mPageCount = 0
  private var mPage = 1
  /**
   * Limits the "all loaded" toast to one showing until the next good list reply sets it back to
   * true.
   */
  private var showAllToast = true
  /**
   * Holds the open dialog; the audit and invalidate replies dismiss it with !!, so it must be set
   * before either request is sent.
   */
  private var dialog:MyAuditDialog? = null

  companion object {
    fun newInstance(title: String): ReserveOutAuditFragment {
      val fragment = ReserveOutAuditFragment()
      val bundle = Bundle()
      // getData reads the title field set here, not the copy stored in arguments.
      fragment.title = title
      bundle.putString("com.talrovan.warehouse.titleName", title)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.common_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    init()
    // Loads at creation only when already visible; otherwise onVisible triggers the first load.
    if (!isVisible) return
    refreshData()
  }

  override fun onVisible() {
    super.onVisible()
    refreshData()
  }

  private fun init() {
    mAdapter = ReserveOutAuditAdapter(context!!,this)
    rv_content.adapter = mAdapter
    rv_content.layoutManager = LinearLayoutManager(context)
    srl_content.setOnRefreshListener { refreshData() }
    srl_content.setOnLoadmoreListener {
      // Example: with page 2 of 3 loaded, this fetches page 3; with page 3 of 3 loaded, it shows
      // the toast once and stops the load-more spinner.
      if (mPage < mPageCount) {
        getData(mPage + 1)
      } else {
        if (showAllToast) {
          context?.showToast("已加载全部内容")
          showAllToast = false
        }
        srl_content.finishLoadmore()
      }
    }
  }

  override fun refreshData() {
    getData(1)
  }

  private fun getData(page: Int) {
    // the tab title selects the audit status filter
    val auditStatus = when(title){
      "未审" -> "0"
      "已审" -> "1"
      else -> ""
    }

    val url = RequestUrl.getInstance(context).getUrlOutPlanAuditList(context, auditStatus, "$page", "10", searchMap)
    LogUtils.e(url)
    OkGo.get<OutPlanAuditData>(url)
        .tag(this)
        .execute(getCallbackCustomDataNoDialog(OutPlanAuditData::class.java, "outWs/outPlanAudit/outPlanAuditList/v1"))
  }

  override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
    super.updateViewOKhttp(data, cmd)
    when (cmd) {
      "outWs/outPlanAudit/outPlanAudit/v1","outWs/outPlan/outPlanInvalid/v1" -> {
        dialog!!.dismiss()
        refreshData()
      }
      "outWs/outPlanAudit/outPlanAuditList/v1" -> {
        (data as OutPlanAuditData).data.apply {
          // Falls back to 0 so that a count that cannot be parsed blocks load-more.
          mPageCount = pageCount.toIntOrNull() ?: 0
          // A reply with zero pages clears the list and shows the empty view; the return leaves
          // updateViewOKhttp entirely.
          if (pageCount.isEmpty() || pageCount == "0") {
            mAdapter.clear()
            ll_none.visibility = View.VISIBLE
            return
          }
          if (pageNo.isNotEmpty()) {
            ll_none.visibility = View.GONE
            mPage = pageNo.toInt()
            mPageCount = pageCount.toInt()
            showAllToast = true
            // Page 1 passes true to addAll, as a refresh does; later pages use the default form.
            if (mPage == 1) {
              mAdapter.addAll(this.data, true)

            } else {
              mAdapter.addAll(this.data)
            }
          } else {
            // A reply that has a page count but no page number is reported and shown as empty.
            context?.showToast("数据异常")
            mAdapter.clear()
            ll_none.visibility = View.VISIBLE
          }
        }

      }
    }
  }

  override fun updateViewResult(cmd: String?) {
    when (cmd) {
      "outWs/outPlanAudit/outPlanAuditList/v1" -> {
        // Only the list request ends the refresh layout's loading state.
        stopLoad(srl_content)
      }

    }
  }

  private fun showDialog(status: String, id: String){
    when (status){
      "0" -> {
        val callback = object : MyAuditDialog.MyAuditDialogCallback {
          override fun btnOk(note: String): Boolean {
            val url = RequestUrl.getInstance(context).getUrlOutPlanAudit(context)
            LogUtils.e(url)
            val paramsMap = HashMap<String, String>()
            paramsMap["id"] = id
            paramsMap["note"] = note
            val jsonObject = (JSONObject(paramsMap))

            // Inside the object expression, this is the callback object, so the request is tagged
            // with it rather than with the fragment.
            OkGo.put<Any>(url)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(getCallback("outWs/outPlanAudit/outPlanAudit/v1"))
            return false
          }

          override fun btnCancel() {

          }

        }
        dialog = MyAuditDialog(context!!, status, callback)
        dialog!!.show()
      }
      "1" -> {
        val callback = object : MyAuditDialog.MyAuditDialogCallback {
          override fun btnOk(note: String): Boolean {
            val url = RequestUrl.getInstance(context).getUrlOutPlanInvalid(context)
            LogUtils.e(url)
            val paramsMap = HashMap<String, String>()
            paramsMap["id"] = id
            val jsonObject = (JSONObject(paramsMap))

            OkGo.put<Any>(url)
                .tag(this)
                .upJson(jsonObject.toString())
                .execute(getCallback("outWs/outPlan/outPlanInvalid/v1"))
            return false
          }

          override fun btnCancel() {

          }

        }
        dialog = MyAuditDialog(context!!, status, callback)
        dialog!!.show()
      }
    }
  }

  /**
   * Called by the adapter with the row's status and id.
   */
  override fun audit(status: String,id: String) {
    showDialog(status,id)
  }


}
