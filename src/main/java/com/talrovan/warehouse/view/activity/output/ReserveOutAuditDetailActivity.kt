/*
 * Loads one outbound plan's details by the "id" intent extra and lets a permitted user approve or
 * void it. init, onNewIntent and initData each send a GET whose reply reaches updateViewOKhttp
 * under a command string. That reply stores the data and runs showDetail, which fills the labels,
 * rebuilds the item rows, colours the totals and then calls checkStatus to pick which action
 * buttons to show. The approve and void buttons open a MyAuditDialog whose OK handler sends a PUT.
 * When that reply arrives, the dialog is dismissed and the screen closes.
 */
package com.talrovan.warehouse.view.activity.output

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
import com.talrovan.warehouse.entity.OutPlanDetailData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReserveOutDetailSumOut
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo

import org.json.JSONObject

/**
 * 预约出库审批
 */
class ReserveOutAuditDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the intent in init and onNewIntent, then sent to the server and passed on to the
     * transport screen.
     */
    private var mId: String? = null             //出库单id
    /**
     * Set only by the detail reply. Click listeners are attached in showDetail after it is set, so
     * the copy handler's !! runs against loaded data.
     */
    private var mOutPlanDetailData: OutPlanDetailData? = null
    /**
     * Kept so the audit or void reply can dismiss the dialog that sent it.
     */
    private var dialog: MyAuditDialog? = null

    private var mAuditStatus: String? = null        //审核状态，0：未审批，1：已审批
    private var mStatus: String? = null             //状态

    /**
     * Copy of the release way text, written back to its label when a changeReleaseWay reply
     * arrives.
     */
    private var mReleaseWay: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_reserve_out_audit_detail, "详情")
        init()
    }

    private fun init() {
        mId = intent.getStringExtra("id")
        val bottomLayout = findViewById<LinearLayout>(R.id.ll_bottom_layout)
        // Stays hidden until checkStatus decides the plan can still be acted on.
        bottomLayout.visibility = View.GONE

        getOutPlanDetail()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent makes later intent reads see the new extras while the same instance
        // refetches.
        setIntent(intent)
        mId = intent!!.getStringExtra("id")
        getOutPlanDetail()
    }

    override fun initData() {
        getOutPlanDetail()
    }

    private fun getOutPlanDetail() {
        // The command string passed below must equal the branch in updateViewOKhttp, or the reply
        // is not handled.
        val url = RequestUrl.getInstance(this).getUrlOutPlanDetail(this, mId)
        LogUtils.e(url)
        OkGo.get<OutPlanDetailData>(url).tag(this)
                .execute(getCallbackCustomDataShowError(OutPlanDetailData::class.java, "outWs/outPlan/outPlanDetails/v1"))
    }

    private fun showDetail() {
        // Needs the detail reply to have been stored first; only updateViewOKhttp calls this.
        val dataBean = mOutPlanDetailData!!.data
        // Only the exact text "未审" maps to "0". Any other value, including null, counts as
        // approved.
        mAuditStatus = if (dataBean.auditStatus == "未审") "0" else "1"
        mStatus = dataBean.status

        val tvOriginalCode = findViewById<TextView>(R.id.tv_originalCode)
        tvOriginalCode.text = "货主通知单号：" + dataBean.originalCode

        val tvOwner = findViewById<TextView>(R.id.tv_owner)
        tvOwner.text = dataBean.owner

        val tvPickupModel = findViewById<TextView>(R.id.tv_pickupModel)
        tvPickupModel.text = dataBean.pickupModel

        val tvOutType = findViewById<TextView>(R.id.tv_outType)
        tvOutType.text = dataBean.outType

        val tvSettleType = findViewById<TextView>(R.id.tv_settleType)
        tvSettleType.text = dataBean.settleType

        val tvPickupType = findViewById<TextView>(R.id.tv_pickupType)
        tvPickupType.text = dataBean.pickupType

        val tvReleaseWay = findViewById<TextView>(R.id.tv_releaseWay)
        tvReleaseWay.text = dataBean.releaseWay
        mReleaseWay = dataBean.releaseWay


        val tvNote = findViewById<TextView>(R.id.tv_note)
        tvNote.text = dataBean.note

        val pufUpload = findViewById<PicUploadFlexView>(R.id.puf_upload)
        val attachmentList = dataBean.attachmentList
        // An empty attachment list hides the whole attachment section instead of showing an empty
        // picture view.
        val attachmentListString = attachmentList.map { it-> it.location }
        if (attachmentListString.isNotEmpty()) {
            pufUpload.setPicList(attachmentListString)
        } else {
            val llAttachment = findViewById<LinearLayout>(R.id.ll_attachment)
            llAttachment.visibility = View.GONE
        }

        // Cleared first so a refetch from onNewIntent or initData does not append duplicate rows.
        findViewById<LinearLayout>(R.id.ll_detail_container).removeAllViews()
        for (bean in dataBean.outPlanItemList) {
            // Item id 0 builds a summary row and any positive id builds a detail row. Negative ids
            // match neither branch, so no row is added.
            val id = bean.itemId.toInt()
            when (id) {
                0 -> sumOut(bean)
                in 1..Int.MAX_VALUE -> detailOut(bean)
            }
        }

        // With totalNum 5 and totalWeight 2.5 the text is "总数量5，总重量2.5吨". The first span covers
        // indices 3 to 5 ("5，") in gray; the second starts at 5+3=8 and colours "2.5吨" blue.
        val sb = StringBuilder()
        sb.append("总数量").append(dataBean.totalNum).append("，")
                .append("总重量").append(dataBean.totalWeight).append("吨")
        val s = sb.toString()
        val spannable = SpannableString(s)
        val colorNormal = ContextCompat.getColor(this, R.color.font_gray_dark)
        val colorImportant = ContextCompat.getColor(this, R.color.font_blue)
        spannable.setSpan(ForegroundColorSpan(colorNormal),
                "总数量".length, s.indexOf("，") + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(colorImportant),
                s.indexOf("总重量") + "总重量".length, s.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvTotal = findViewById<TextView>(R.id.tv_total)
        tvTotal.text = spannable

        // Must follow the assignments of mStatus and mAuditStatus above, since checkStatus reads
        // both.
        checkStatus()

        // Listeners are attached only here, after data has loaded.
        setViewsOnClickListener(this,
                findViewById(R.id.tv_originalCode_copy),
                findViewById(R.id.tv_pickupInfo),
                findViewById(R.id.btn_invalid),
                findViewById(R.id.btn_agree))
    }

    /**
     * Summary rows show breed, spec, length, count and weight but no bale number, storage location
     * or salesperson.
     */
    private fun sumOut(item: OutPlanDetailData.DataBean.OutPlanItemListBean) {
        val v = LayoutFactory.getReserveOutDetailSumOut(this)
        val holder: ReserveOutDetailSumOut.ViewHolder = v.viewHolder
        holder.tvBreedFactory.text = item.breed + " " + item.factory
        holder.tvSpecMaterial.text = item.spec + " " + item.material
        holder.tvLength.text = item.length
        holder.tvNum.text = "${item.num}${item.numUnit}"
        holder.tvWeight.text = "${item.weight}${item.weightUnit}"
        val llDetailContainer = findViewById<LinearLayout>(R.id.ll_detail_container)
        llDetailContainer.addView(v)
    }

    private fun detailOut(item: OutPlanDetailData.DataBean.OutPlanItemListBean) {
        val v = LayoutFactory.getReserveOutDetailDetailOut(this)
        val holder = v.viewHolder
        holder.tvBreedFactory.text = item.breed + " " + item.factory
        holder.tvSpecMaterial.text = item.spec + " " + item.material
        holder.tvLength.text = item.length
        holder.tvNum.text = "${item.num}${item.numUnit}"
        holder.tvWeight.text = "${item.weight}${item.weightUnit}"
        holder.tvBaleNum.text = item.baleNum
        holder.tvWhArea.text = item.whArea
        holder.tvWhPlace.text = item.whPlace
        holder.tvCustomer.text = item.salesMember
        // Copies this row's bale number, captured when the row was built.
        holder.tvBaleNumCopy.setOnClickListener {
            val bannum = item.baleNum
            Tools.copyText(this@ReserveOutAuditDetailActivity, "", bannum)
        }
        // The bale label gets a minimum width of half of (screen width minus 157dp) and a maximum
        // of that remainder minus 10px. For a 1080px screen where dip2px gives 471, that is 304
        // and 599.
        val width = Tools.getScreenWidth(this)
        val padding: Int = Tools.dip2px(this, 157f)
        holder.tvBaleNum.minWidth = (width - padding) / 2
        holder.tvBaleNum.maxWidth = width - padding - 10
        val llDetailContainer = findViewById<LinearLayout>(R.id.ll_detail_container)
        llDetailContainer.addView(v)
    }

    private fun checkStatus() {
        // The buttons are hidden whenever status is not "0". The bottom bar then keeps whatever
        // visibility it already had, which is hidden after init.
        if (mStatus != "0" || (mAuditStatus != "0" && mAuditStatus != "1")) {
            val tvInvalid = findViewById<TextView>(R.id.btn_invalid)
            tvInvalid.visibility = View.GONE
            val tvAgree = findViewById<TextView>(R.id.btn_agree)
            tvAgree.visibility = View.GONE
            return
        }
        //审核按钮仅在未审时可见
        val bottomLayout = findViewById<LinearLayout>(R.id.ll_bottom_layout)
        bottomLayout.visibility = View.VISIBLE
        val userModuleObj = UserModuleUtil.getInstance(this)
        val invalid = findViewById<TextView>(R.id.btn_invalid)
        // The void button depends only on this permission code, so an already approved plan can
        // still be voided.
        if (userModuleObj.contain("200-002-003")) {
            invalid.visibility = View.VISIBLE
        } else {
            invalid.visibility = View.GONE
        }
        val agree = findViewById<TextView>(R.id.btn_agree)
        // Approve needs both the unapproved state and its own permission code.
        if (mAuditStatus == "0" && userModuleObj.contain("200-002-002")) {
            agree.visibility = View.VISIBLE
        } else {
            agree.visibility = View.GONE
        }
    }

    /**
     * Replies are dispatched on the command string given when each request was sent.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outPlan/outPlanDetails/v1" -> {
                mOutPlanDetailData = data as OutPlanDetailData
                showDetail()
            }
            "outWs/outPlan/changeReleaseWay/v1" -> {
                val tvReleaseWay = findViewById<TextView>(R.id.tv_releaseWay)
                // Shows the value held in mReleaseWay, not anything read from the reply.
                tvReleaseWay.text = mReleaseWay
                Tools.showToast(applicationContext, "修改成功")
            }
            "outWs/outPlanAudit/outPlanAudit/v1", "outWs/outPlan/outPlanInvalid/v1" -> {
                // Relies on showDialog having stored the dialog before its request went out.
                dialog!!.dismiss()
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_originalCode_copy -> {
                val bannum = mOutPlanDetailData!!.data.originalCode
                Tools.copyText(this@ReserveOutAuditDetailActivity, "", bannum)
            }
            R.id.tv_pickupInfo -> {
                val intent = Intent(this, OutPlanAuditTransportActivity::class.java)
                intent.putExtra("id", mId)
                startActivity(intent)
            }
            // "1" selects void and "0" selects approve. The same value is handed to the dialog as
            // its status.
            R.id.btn_invalid -> showDialog("1")
            R.id.btn_agree -> showDialog("0")
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored one.
     */
    private fun showDialog(status: String) {
        when (status) {
            "0" -> {
                dialog = MyAuditDialog(this, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(this@ReserveOutAuditDetailActivity).getUrlOutPlanAudit(this@ReserveOutAuditDetailActivity)
                        LogUtils.e(url)
                        val paramsMap = HashMap<String, String?>()
                        // The id key is left out of the JSON when mId is null. Approve also sends
                        // the note typed in the dialog.
                        if (mId != null) paramsMap.put("id", mId)
                        paramsMap.put("note", note)

                        // Inside this object expression, this is the callback object, so the
                        // request is tagged with it rather than with the activity.
                        OkGo.put<BaseData>(url).tag(this)
                                .upJson(JSONObject(paramsMap).toString())
                                .execute(getCallback("outWs/outPlanAudit/outPlanAudit/v1"))
                        // The dialog is not closed here. updateViewOKhttp dismisses it when the
                        // reply arrives.
                        return false
                    }

                    // Cancelling sends nothing and leaves the plan's state untouched.
                    override fun btnCancel() {

                    }
                })
                dialog!!.show()
            }
            "1" -> {
                dialog = MyAuditDialog(this, status, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val url = RequestUrl.getInstance(this@ReserveOutAuditDetailActivity).getUrlOutPlanInvalid(this@ReserveOutAuditDetailActivity)
                        LogUtils.e(url)
                        val paramsMap = HashMap<String, String?>()
                        // Voiding sends only the id. The note entered in the dialog is not
                        // included.
                        if (mId != null) paramsMap.put("id", mId)

                        OkGo.put<BaseData>(url).tag(this)
                                .upJson(JSONObject(paramsMap).toString())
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
}
