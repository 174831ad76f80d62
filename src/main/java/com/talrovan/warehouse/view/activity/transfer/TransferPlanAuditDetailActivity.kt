/*
 * Loads one transfer plan's details by id, shows them, and lets a user with the right permission
 * agree to the plan or invalidate it. init or onNewIntent reads the "id" extra and calls
 * getTransferPlanDetail. updateViewOKhttp matches the same command strings the request callbacks
 * are built with: on the detail command it stores the data and calls showDetail, which fills the
 * views and runs checkStatus to pick the action buttons. A button opens MyAuditDialog, whose OK
 * sends a PUT; when the audit or invalid command comes back, the stored dialog is dismissed and
 * the activity finishes.
 */
package com.talrovan.warehouse.view.activity.transfer

import android.content.Context
import android.content.Intent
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
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.TransferPlanDetailDetailOut
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PutRequest
import org.json.JSONObject

/**
 * 过户通知单详情
 */
class TransferPlanAuditDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Plan id from the "id" intent extra, used in the detail URL and as "id" in both PUT bodies;
     * if it is null the bodies are sent without an "id" key.
     */
    private var mId: String? = null
    /**
     * Set from the loaded data in showDetail just before checkStatus reads it, together with
     * mAuditStatus.
     */
    private var mStatus: String? = null
    private var mAuditStatus: String? = null
    /**
     * Null until the detail response arrives; the copy handler dereferences it with !!, and its
     * listener is only attached in showDetail, after assignment.
     */
    private var mTransferPlanDetailData: TransferPlanDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_transfer_plan_detail, "详情")
        init()
    }

    /**
     * The bottom action bar starts hidden so no buttons show before the plan's status is known;
     * only checkStatus makes it visible again.
     */
    private fun init() {
        mId = intent.getStringExtra("id")
        val llBottomContainer = findViewById<LinearLayout>(R.id.ll_bottom_layout)
        llBottomContainer.visibility = View.GONE
        getTransferPlanDetail()

    }

    /**
     * setIntent makes later intent reads see the new extras, then the plan for the new id is
     * fetched; intent!! throws if the system passes null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        mId = intent!!.getStringExtra("id")
        getTransferPlanDetail()
    }

    /**
     * Issues the same detail request as init, so each call reloads and redraws the screen.
     */
    override fun initData() {
        getTransferPlanDetail()
    }

    /**
     * Tagging the request with the activity lets OkGo cancel it by tag; the response is parsed as
     * TransferPlanDetailData under the detail command string.
     */
    private fun getTransferPlanDetail() {
        val url = RequestUrl.getInstance(this).getUrlTransferPlanAuditDetail(this, mId)
        LogUtils.e(url)
        OkGo.get<String>(url)     // 请求方式和请求url
                .tag(this)        // 请求的 tag, 主要用于取消对应的请求
                .execute(getCallbackCustomDataShowError(TransferPlanDetailData::class.java, "transferWs/transferPlan/transferPlanDetails/v1"))
    }

    /**
     * 显示详情
     */
    private fun showDetail() {
        // Only called from updateViewOKhttp right after mTransferPlanDetailData is assigned, so
        // the !! does not see null on that path.
        val d = mTransferPlanDetailData!!.data
        mAuditStatus = d.auditStatus
        mStatus = d.status
        val tvOriginalCode = findViewById<TextView>(R.id.tv_originalCode)
        tvOriginalCode.text = "货主通知单号：".plus(d.originalCode)
        val tvNewOwner = findViewById<TextView>(R.id.tv_newOwner)
        tvNewOwner.text = d.newOwner
        val tvMobile = findViewById<TextView>(R.id.tv_mobile)
        tvMobile.text = d.mobile
        val tvNote = findViewById<TextView>(R.id.tv_note)
        tvNote.text = d.note

        // Clearing first keeps reloads from onNewIntent or initData from stacking duplicate item
        // rows.
        findViewById<LinearLayout>(R.id.ll_detail_container).removeAllViews()
        // The list is cast to ArrayList and each item becomes one row, added in list order by
        // detailOut.
        for (t in d.transferPlanItemList as ArrayList<TransferPlanDetailData.DataBean.TransferPlanItemListBean>) {
            detailOut(t)
        }

        // 显示图片
        val imageList = d.attachmentList
        val sList = ArrayList<String>()
        for (image in imageList) {
            sList.add(image.location)
        }
        // With no attachments the whole attachment section is hidden instead of showing an empty
        // picture view.
        if (sList.size > 0) {
            findViewById<PicUploadFlexView>(R.id.puf_upload).setPicList(sList)
        } else {
            val llAttachment = findViewById<LinearLayout>(R.id.ll_attachment)
            llAttachment.visibility = View.GONE
        }

        // Example: totalNum 12 and totalWeight 3.5 give "总过户数量12，总过户重量3.5吨".
        val total = "总过户数量${d.totalNum}，总过户重量${d.totalWeight}吨"
        val ss = SpannableString(total)
        val spanGray = ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_gray_dark))
        // Gray covers from index 5 (after "总过户数量") to one past the comma; for the example that is
        // indexes 5 to 8, i.e. "12，".
        ss.setSpan(spanGray, "总过户数量".length, total.indexOf("，") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val spanRed = ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_blue))
        // Blue starts right after "总过户重量" and runs to the end; in the example that is index 13
        // onward, "3.5吨".
        ss.setSpan(spanRed, total.indexOf("总过户重量")+"总过户重量".length, total.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvTotal = findViewById<TextView>(R.id.tv_total)
        tvTotal.text = ss

        // Must run after mStatus and mAuditStatus are assigned above, since it branches on them.
        checkStatus()

        // Listeners are attached here, after data exists, so a copy tap always has
        // mTransferPlanDetailData to read; onClick dispatches by view id.
        val tvOriginalCodeCopy = findViewById<TextView>(R.id.tv_originalCode_copy)
        tvOriginalCodeCopy.setOnClickListener(this)
        val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
        btnInvalid.setOnClickListener(this)
        val btnAgree = findViewById<TextView>(R.id.btn_agree)
        btnAgree.setOnClickListener(this)
    }


    /**
     * 添加到布局中
     * @param item 子条目数据
     */
    private fun detailOut(item: TransferPlanDetailData.DataBean.TransferPlanItemListBean) {
        // Builds one item row from the layout factory's view holder and appends it to the detail
        // container.
        val detailOut = LayoutFactory.getTransferPlanDetailDetailOut(this)
        val d = detailOut.viewHolder
        d.tvBreedFactory.text = item.breed.plus(" ").plus(item.factory)
        d.tvSpecMaterial.text = item.spec.plus(" ").plus(item.material)
        d.tvLength.text = item.length
        // Number and unit are joined with no space, e.g. num 5 and unit "X" give "5X"; weight is
        // formatted the same way.
        d.tvNum.text = item.num.toString().plus(item.numUnit)
        d.tvWeight.text = item.weight.toString().plus(item.weightUnit)
        d.tvBaleNum.text = item.baleNum
        d.tvWhArea.text = item.whArea
        d.tvWhPlace.text = item.whPlace
        d.tvCustomer.text = item.salesMember
        // The listener captures this row's item, so each copy button copies its own bale number.
        d.tvBaleNumCopy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bale = item.baleNum
                Tools.copyText(this@TransferPlanAuditDetailActivity, "", bale)
            }
        })
        // Bale number width is bounded by the space left of a 157dp column; e.g. 1080px screen at
        // density 3: 1080 − 471 = 609, min 304 (integer division), max 599.
        val screenWidth = Tools.getScreenWidth(this)
        val leftWidth = Tools.dip2px(this, 157f)
        d.tvBaleNum.minWidth = (screenWidth - leftWidth) / 2
        d.tvBaleNum.maxWidth = (screenWidth - leftWidth) - 10

        findViewById<LinearLayout>(R.id.ll_detail_container).addView(detailOut)
    }

    /**
     * Action buttons appear only when status is "0": auditStatus "0" allows agree and invalid, "1"
     * allows only invalid, each also gated by a UserModuleUtil permission code. Every other
     * combination hides both buttons; in those branches the bottom bar keeps whatever visibility
     * it already had.
     */
    private fun checkStatus() {
        when (mStatus) {
            "0" -> {
                when (mAuditStatus) {
                    "0" -> {
                        // 能审
                        val llBottom = findViewById<LinearLayout>(R.id.ll_bottom_layout)
                        llBottom.visibility = View.VISIBLE
                        // Invalid button shows only if the user holds permission code
                        // "400-002-003".
                        if (UserModuleUtil.getInstance(this).contain("400-002-003")) {
                            // 不同意
                            val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
                            btnInvalid.visibility = View.VISIBLE
                        } else {
                            val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
                            btnInvalid.visibility = View.GONE
                        }
                        // Agree button shows only if the user holds permission code "400-002-002".
                        if (UserModuleUtil.getInstance(this).contain("400-002-002")) {
                            // 同意
                            val btnAgree = findViewById<TextView>(R.id.btn_agree)
                            btnAgree.visibility = View.VISIBLE
                        } else {
                            val btnAgree = findViewById<TextView>(R.id.btn_agree)
                            btnAgree.visibility = View.GONE
                        }
                    }
                    "1" -> {
                        // 能失效
                        val llBottom = findViewById<LinearLayout>(R.id.ll_bottom_layout)
                        llBottom.visibility = View.VISIBLE
                        if (UserModuleUtil.getInstance(this).contain("400-002-003")) {
                            // 不同意
                            val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
                            btnInvalid.visibility = View.VISIBLE
                        } else {
                            val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
                            btnInvalid.visibility = View.GONE
                        }
                        val btnAgree = findViewById<TextView>(R.id.btn_agree)
                        btnAgree.visibility = View.GONE
                    }
                    else -> {
                        val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
                        btnInvalid.visibility = View.GONE
                        val btnAgree = findViewById<TextView>(R.id.btn_agree)
                        btnAgree.visibility = View.GONE
                    }
                }
            }
            else->{
                // 非待审核状态，隐藏按钮
                val btnInvalid = findViewById<TextView>(R.id.btn_invalid)
                btnInvalid.visibility = View.GONE
                val btnAgree = findViewById<TextView>(R.id.btn_agree)
                btnAgree.visibility = View.GONE
            }
        }
    }

    /**
     * The currently open audit dialog, replaced on each showDialog call; updateViewOKhttp
     * dismisses it with !! when an action response arrives.
     */
    private var dialog: MyAuditDialog? = null
    /**
     * Detail responses redraw the screen; audit and invalid responses close the dialog and leave
     * the screen. Any other command is ignored.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/transferPlanDetails/v1" -> {
                mTransferPlanDetailData = data as TransferPlanDetailData
                showDetail()
            }
            "transferWs/transferPlan/transferPlanInvalid/v1",
            "transferWs/transferPlanAudit/transferPlanAudit/v1" -> {
                dialog!!.dismiss()
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_originalCode_copy-> {
                val originalCode = mTransferPlanDetailData!!.data.originalCode
                Tools.copyText(this, "", originalCode)
            }
            R.id.btn_invalid -> {
                // Invalid opens the dialog in mode "1" and agree in mode "0"; the mode is also
                // passed to MyAuditDialog.
                showDialog("1")
            }
            R.id.btn_agree -> {
                showDialog("0")
            }
        }
    }

    /**
     * Mode "0" PUTs id and the entered note to the audit URL; mode "1" PUTs only id to the invalid
     * URL, so its note is not sent. Any other mode opens nothing.
     */
    private fun showDialog(status: String) {
        when(status) {
            "0" -> {
                dialog = MyAuditDialog(this, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(this@TransferPlanAuditDetailActivity).getUrlTransferPlanAudit(this@TransferPlanAuditDetailActivity)
                        LogUtils.e(url)
                        val data = HashMap<String, String>()
                        mId?.let { data.put("id", it) }
                        data.put("note", note)
                        val dataJson = JSONObject(data)
                        OkGo.put<String>(url)                         // 请求方式和请求url
                                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                                .upJson(dataJson.toString())            // 可以添加上传的 json 文件
                                .execute(getCallback("transferWs/transferPlanAudit/transferPlanAudit/v1"))
                        // Once the request is sent, the dialog is closed by updateViewOKhttp when
                        // the audit response for this command arrives.
                        return false
                    }

                    override fun btnCancel() {
                    }
                })
                dialog!!.show()
            }
            "1" -> {
                dialog = MyAuditDialog(this, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(this@TransferPlanAuditDetailActivity).getUrlTransferPlanInvalid(this@TransferPlanAuditDetailActivity)
                        LogUtils.e(url)
                        val data = HashMap<String, String>()
                        // The body carries only the id; the note typed in the dialog is not
                        // included.
                        mId?.let { data.put("id", it) }
                        val dataJson = JSONObject(data)
                        OkGo.put<String>(url)                         // 请求方式和请求url
                                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                                .upJson(dataJson.toString())            // 可以添加上传的 json 文件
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
}
