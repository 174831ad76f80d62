/*
 * Shows one transfer plan's details and lets the user act on it through an audit dialog. init
 * reads the id, audit status and status extras, hides the bottom bar and issues a GET. The
 * response returns through updateViewOKhttp under the detail command string, which stores it and
 * calls showDetail. showDetail fills the header, adds one row per item, shows the attachment
 * pictures and a two-coloured total line, then runs checkStatus to choose which buttons appear. A
 * button opens MyAuditDialog, whose confirm sends a PUT. When that succeeds, the dialog is
 * dismissed and the activity finishes.
 */
package com.talrovan.warehouse.view.activity.transfer

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.TransferPlanDetailData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

class TransferPlanDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only in showDialog, so updateViewOKhttp can dismiss the open dialog once its PUT
     * succeeds.
     */
    private var dialog: MyAuditDialog? = null
    /**
     * Null until the detail response arrives; showDetail and the copy click dereference it with
     * !!.
     */
    private var mTransferPlanDetailData: TransferPlanDetailData? = null

    private var mId: String? = null
    /**
     * Together with mStatus, compared against "0" and "1" in checkStatus to decide whether the
     * bottom bar appears.
     */
    private var mAuditStatus: String? = null
    private var mStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_transfer_plan_detail, "详情")
        init()
    }

    private fun init() {
        mId = intent.getStringExtra("id")
        mAuditStatus = intent.getStringExtra("auditStatus")
        mStatus = intent.getStringExtra("status")
        // Kept hidden until checkStatus decides, so no action button shows before the detail has
        // loaded.
        findViewById<LinearLayout>(R.id.ll_bottom_layout).visibility = View.GONE
        getTransferPlanDetail()
    }

    override fun initData() {
        // Sends the same request as init; the response is handled by the same detail branch of
        // updateViewOKhttp.
        getTransferPlanDetail()
    }

    private fun getTransferPlanDetail() {
        val urlTransferPlanAuditDetail = RequestUrl.getInstance(this).getUrlTransferPlanAuditDetail(this, mId)
        LogUtils.e(urlTransferPlanAuditDetail)
        // The command string given to the callback is the key updateViewOKhttp switches on to
        // route this response to showDetail.
        OkGo.get<TransferPlanDetailData>(urlTransferPlanAuditDetail).tag(this).execute(getCallbackCustomDataShowError(TransferPlanDetailData::class.java, "transferWs/transferPlan/transferPlanDetails/v1"))
    }

    private fun showDetail() {
        // Safe to dereference here because showDetail is called only right after updateViewOKhttp
        // assigns the response.
        val data = mTransferPlanDetailData!!.data

        findViewById<TextView>(R.id.tv_originalCode).text = "货主通知单号：${data.originalCode}"
        findViewById<TextView>(R.id.tv_newOwner).text = data.newOwner
        findViewById<TextView>(R.id.tv_mobile).text = data.mobile
        findViewById<TextView>(R.id.tv_note).text = data.note

        val transferPlanItemList = data.transferPlanItemList
        for (bean in transferPlanItemList as ArrayList<TransferPlanDetailData.DataBean.TransferPlanItemListBean>) {
            detailOut(bean)
        }

        val attachmentListBeans = data.attachmentList
        val picList = ArrayList<String?>()
        // Collects the attachment locations; if there are none, the whole attachment section is
        // hidden instead of showing an empty picture view.
        for (attachmentListBean in attachmentListBeans) {
            picList.add(attachmentListBean.location)
        }
        if (picList.size > 0) {
            findViewById<PicUploadFlexView>(R.id.puf_upload).setPicList(picList)
        } else {
            findViewById<LinearLayout>(R.id.ll_attachment).visibility = View.GONE
        }

        val s = "总过户数量${data.totalNum}，总过户重量${data.totalWeight}吨"
        val spannableString = SpannableString(s)
        // "总过户数量" is five characters long, so the grey span starts at index 5 and ends just past
        // the comma. For totalNum 12 it covers "12，" (indices 5 to 8).
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_gray_dark)), 5, s.indexOf("，") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // With weight 3.5, "总过户重量" starts at index 8, so the blue span runs from index 13 to the
        // end and covers "3.5吨".
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_blue)), s.indexOf("总过户重量") + 5, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_total).text = spannableString

        checkStatus()

        // Listeners are attached only after the data is shown, so the copy handler's !! never
        // meets a null response.
        findViewById<TextView>(R.id.tv_originalCode_copy).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_invalid).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_agree).setOnClickListener(this)
    }

    private fun detailOut(item: TransferPlanDetailData.DataBean.TransferPlanItemListBean) {
        // Each call creates a fresh row view, fills it from one item and appends it to
        // ll_detail_container.
        val detailOut = LayoutFactory.getTransferPlanDetailDetailOut(this)
        val viewHolder = detailOut.viewHolder

        viewHolder.tvBreedFactory.text = "${item.breed} ${item.factory}"
        viewHolder.tvSpecMaterial.text = "${item.spec} ${item.material}"
        viewHolder.tvLength.text = item.length
        viewHolder.tvNum.text = "${item.num}${item.numUnit}"
        viewHolder.tvWeight.text = "${item.weight}${item.weightUnit}"
        viewHolder.tvBaleNum.text = item.baleNum
        viewHolder.tvWhArea.text = item.whArea
        viewHolder.tvWhPlace.text = item.whPlace
        viewHolder.tvCustomer.text = item.salesMember

        // Each row's copy button captures its own item, so it copies that row's bale number.
        viewHolder.tvBaleNumCopy.setOnClickListener {
            Tools.copyText(this, "", item.baleNum)
        }

        val mScreenWidth = Tools.getScreenWidth(this)
        val mItemKeyWidth = Tools.dip2px(this, 157F)
        // The bale number's width is bounded by the space left beside a 157dp key column. With a
        // 1080 px screen and a key width of 471 px, the minimum is 304 and the maximum is 599.
        viewHolder.tvBaleNum.minWidth = (mScreenWidth - mItemKeyWidth) / 2
        viewHolder.tvBaleNum.maxWidth = mScreenWidth - mItemKeyWidth - 10

        findViewById<LinearLayout>(R.id.ll_detail_container).addView(detailOut)
    }

    private fun checkStatus() {
        // The bottom bar is shown only when status is "0" and audit status is "0" or "1". In that
        // case, the invalidate button also needs the user's modules to contain "400-002-003";
        // btn_agree is hidden in every branch.
        if (mStatus == "0") {
            if (mAuditStatus == "0" || mAuditStatus == "1") {
                findViewById<LinearLayout>(R.id.ll_bottom_layout).visibility = View.VISIBLE
                if (UserModuleUtil.getInstance(this).contain("400-002-003")) {
                    findViewById<TextView>(R.id.btn_invalid).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.btn_invalid).visibility = View.GONE
                }
                findViewById<TextView>(R.id.btn_agree).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.btn_invalid).visibility = View.GONE
                findViewById<TextView>(R.id.btn_agree).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.btn_invalid).visibility = View.GONE
            findViewById<TextView>(R.id.btn_agree).visibility = View.GONE
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        // Routes each response by its command string: the detail command fills the screen, and
        // either action command closes the screen.
        when (cmd) {
            "transferWs/transferPlan/transferPlanDetails/v1" -> {
                mTransferPlanDetailData = data as TransferPlanDetailData
                showDetail()
            }
            "transferWs/transferPlan/transferPlanInvalid/v1", "transferWs/transferPlanAudit/transferPlanAudit/v1" -> {
                // Non-null because both action commands are sent only from a dialog's btnOk, which
                // runs after showDialog has assigned the dialog.
                dialog!!.dismiss()
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_originalCode_copy -> {
                Tools.copyText(this, "", mTransferPlanDetailData!!.data.originalCode)
            }
            // Each button passes the dialog mode that showDialog switches on.
            R.id.btn_invalid -> showDialog("1")
            R.id.btn_agree -> showDialog("0")
        }
    }

    // "1" invalidates the plan, "0" approves it
    private fun showDialog(status: String) {
        when (status) {
            "1" -> {
                // The invalidate request sends only the plan id; the note typed in the dialog is
                // not included.
                dialog = MyAuditDialog(this, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val urlTransferPlanInvalid = RequestUrl.getInstance(this@TransferPlanDetailActivity).getUrlTransferPlanInvalid(this@TransferPlanDetailActivity)
                        LogUtils.e(urlTransferPlanInvalid)
                        val params: MutableMap<String, String?> = HashMap()
                        // The id is added only when the extra was present; otherwise the JSON body
                        // is empty.
                        mId?.let { params["id"] = it }
                        val jsonObject = JSONObject(params)
                        // Inside the anonymous callback, tag(this) refers to the callback object,
                        // not the activity.
                        OkGo.put<Any>(urlTransferPlanInvalid).tag(this).upJson(jsonObject.toString()).execute(getCallback("transferWs/transferPlan/transferPlanInvalid/v1"))
                        // Returns false after sending the request; the dialog is dismissed only in
                        // updateViewOKhttp once the PUT succeeds.
                        return false
                    }

                    override fun btnCancel() {}
                })
                dialog!!.show()
            }
            "0" -> {
                dialog = MyAuditDialog(this, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val urlTransferPlanAudit = RequestUrl.getInstance(this@TransferPlanDetailActivity).getUrlTransferPlanAudit(this@TransferPlanDetailActivity)
                        LogUtils.e(urlTransferPlanAudit)
                        val params: MutableMap<String, String?> = HashMap()
                        mId?.let { params["id"] = it }
                        // Unlike the invalidate branch, the approval request also carries the note
                        // entered in the dialog.
                        params["note"] = note
                        val jsonObject = JSONObject(params)
                        OkGo.put<Any>(urlTransferPlanAudit).tag(this).upJson(jsonObject.toString()).execute(getCallback("transferWs/transferPlanAudit/transferPlanAudit/v1"))
                        return false
                    }

                    override fun btnCancel() {}
                })
                dialog!!.show()
            }
        }
    }

}
