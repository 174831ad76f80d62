/*
 * Shows one outbound plan, named by the "id" intent extra. It fetches the plan with a GET request
 * and, once updateViewOKhttp receives it, fills in the header fields, attachments, item rows and a
 * coloured total line. Responses are routed by the command string given to each callback, so every
 * request's cmd must match a branch in updateViewOKhttp. checkStatus decides the bottom buttons
 * from the status values saved while rendering and from a module permission. Changing the release
 * way, approving and invalidating are PUT requests with JSON bodies, and the last two close the
 * screen on success.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanDetailData
import com.talrovan.warehouse.util.Constants
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.itemlayout.OutGoodsMsgLayout
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReserveOutDetailDetailOut
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReserveOutDetailSumOut
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.talrovan.warehouse.view.ui.wheeldialog.NewLWheelDialog
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_reserve_out_detail.*

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONObject

/**
 * One onClick handles every clickable view, and showDialog registers those views only after a
 * detail response has been rendered.
 */
class ReserveOutDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only in updateViewOKhttp, just before showDetail. onClick dereferences it with !!, which
     * relies on the listeners being attached only after this value exists.
     */
    private var mOutPlanDetailData: OutPlanDetailData? = null
    /**
     * May be null, in which case the request bodies simply leave out "id".
     */
    private var mId: String? = null
    /**
     * Holds the most recently built audit dialog, which is dismissed when an approve or invalidate
     * request succeeds.
     */
    private var dialog: MyAuditDialog? = null

    /**
     * Derived in showDetail from display text, so any audit status other than the unreviewed label
     * becomes "1".
     */
    private var mAuditStatus: String? = null //审核状态：0未审/1已审
    private var mStatus: String? = null //0有效/1无效
    /**
     * Holds the release way's display text. onClick overwrites it before the change request, so
     * the success branch can show the new value.
     */
    private var mReleaseWay: String? = null //放行方式

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_reserve_out_detail, "详情")
        init()
    }

    /**
     * The bottom bar stays hidden until checkStatus runs on the loaded data. initData, a
     * base-class override, issues the same request again.
     */
    private fun init() {
        mId = intent.getStringExtra("id")
        ll_bottom_layout.visibility = View.GONE
        getOutPlanDetail()
    }

    override fun initData() {
        getOutPlanDetail()
    }

    /**
     * setIntent replaces the stored intent so later getIntent calls see the new one. The screen
     * then reloads for the new id, and intent!! assumes the intent is non-null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        mId = intent!!.getStringExtra("id")
        getOutPlanDetail()
    }

    /**
     * The GET request is tagged with this activity, and its callback carries the cmd string that
     * updateViewOKhttp matches.
     */
    private fun getOutPlanDetail() {
        val urlOutPlanDetail = RequestUrl.getInstance(this).getUrlOutPlanDetail(this, mId)
        LogUtils.e(urlOutPlanDetail)
        OkGo.get<OutPlanDetailData>(urlOutPlanDetail).tag(this)
                .execute(getCallbackCustomDataShowError(OutPlanDetailData::class.java, "outWs/outPlan/outPlanDetails/v1"))
    }

    /**
     * Sends the body {"id": ..., "releaseWay": code}. The Map<Any?, Any?> cast only lets the map
     * be passed to JSONObject's constructor.
     */
    private fun changeReleaseWay(releaseWay: String) {
        val urlOutPlanChangeReleaseWay = RequestUrl.getInstance(this).getUrlOutPlanChangeReleaseWay(this)
        LogUtils.e(urlOutPlanChangeReleaseWay)
        val map = mutableMapOf<String, String?>()
        if (mId != null) map["id"] = mId
        map["releaseWay"] = releaseWay
        val json = JSONObject(map as Map<Any?, Any?>?)
        OkGo.put<BaseData>(urlOutPlanChangeReleaseWay).tag(this)
                .upJson(json.toString())
                .execute(getCallback("outWs/outPlan/changeReleaseWay/v1"))
    }

    /**
     * Must run after mOutPlanDetailData is set, because the !! below throws otherwise.
     */
    private fun showDetail() {
        val data = mOutPlanDetailData!!.data
        mAuditStatus = if (data.auditStatus == "未审") "0" else "1"
        mStatus = data.status
        tv_originalCode.text = "货主通知单号：" + data.originalCode
        tv_owner.text = data.owner
        tv_pickupModel.text = data.pickupModel
        tv_outType.text = data.outType
        tv_settleType.text = data.settleType
        tv_pickupType.text = data.pickupType
        tv_releaseWay.text = data.releaseWay
        tv_note.text = data.note

        mReleaseWay = data.releaseWay

        // The attachment section is hidden when the plan has no attachment locations.
        val picList = mutableListOf<String>()
        for (a in data.attachmentList) {
            picList.add(a.location)
        }
        if (picList.size > 0) {
            puf_upload.setPicList(picList)
        } else {
            ll_attachment.visibility = View.GONE
        }

        // Clearing the container first keeps a reload, such as one from onNewIntent, from adding
        // duplicate rows.
        ll_detail_container.removeAllViews()
        for (a in data.outPlanItemList as ArrayList<OutPlanDetailData.DataBean.OutPlanItemListBean>) {
            // An itemId of 0 adds a summary row and any positive value adds a detail row. A
            // negative value matches neither branch, so no row is added.
            when (a.itemId.toInt()) {
                0 -> sumOut(a) //SumOut
                in 1..Int.MAX_VALUE -> detailOut(a) //DetailOut
            }
        }
        // With totalNum "12" and totalWeight "3.5" the text is "总数量12，总重量3.5吨", 13 characters
        // long. The first span colours indices 3 to 5 (the count and the full-width comma), and
        // the second colours index 9 to the end ("3.5吨").
        val totalStr = "总数量" + data.totalNum + "，总重量" + data.totalWeight + "吨"
        val totalSpannableString = SpannableString(totalStr)

        // 字体颜色
        totalSpannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.font_gray_dark)),
                3, totalStr.indexOf("，") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        totalSpannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this,
                R.color.font_blue)),
                totalStr.indexOf("总重量") + 3, 0 + totalStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_total.text = totalSpannableString

        // The click listeners are attached only here, after the data is present.
        checkStatus()
        setViewsOnClickListener(this, tv_originalCode_copy, tv_releaseWay_modify,
                tv_pickupInfo, btn_invalid, btn_agree)
    }

    /**
     * Builds a summary row. The number and weight are joined directly to their unit strings with
     * no separator.
     */
    private fun sumOut(item: OutPlanDetailData.DataBean.OutPlanItemListBean) {
        val ll = LayoutFactory.getReserveOutDetailSumOut(this)
        val vh: ReserveOutDetailSumOut.ViewHolder = ll.viewHolder

        vh.tvBreedFactory.text = item.breed + " " + item.factory
        vh.tvSpecMaterial.text = item.spec + " " + item.material
        vh.tvLength.text = item.length
        vh.tvNum.text = item.num + item.numUnit
        vh.tvWeight.text = item.weight + item.weightUnit
        ll_detail_container.addView(ll)
    }

    /**
     * Builds a detail row with the same fields as sumOut, plus bale number, warehouse area and
     * place, the sales member, and a copy action for the bale number.
     */
    private fun detailOut(item: OutPlanDetailData.DataBean.OutPlanItemListBean) {
        val ll = LayoutFactory.getReserveOutDetailDetailOut(this)
        val vh: ReserveOutDetailDetailOut.ViewHolder = ll.viewHolder

        vh.tvBreedFactory.text = item.breed + " " + item.factory
        vh.tvSpecMaterial.text = item.spec + " " + item.material
        vh.tvLength.text = item.length
        vh.tvNum.text = item.num + item.numUnit
        vh.tvWeight.text = item.weight + item.weightUnit

        vh.tvBaleNum.text = item.baleNum
        vh.tvWhArea.text = item.whArea
        vh.tvWhPlace.text = item.whPlace
        vh.tvCustomer.text = item.salesMember

        vh.tvBaleNumCopy.setOnClickListener {
            Tools.copyText(this, "", item.baleNum)
        }

        // If dip2px returns 471 for 157f on a 1080px-wide screen, realWidth is 609, giving a
        // minimum width of 304 and a maximum of 599.
        val realWidth = Tools.getScreenWidth(this) - Tools.dip2px(this, 157f)
        vh.tvBaleNum.minWidth = realWidth / 2
        vh.tvBaleNum.maxWidth = realWidth - 10

        ll_detail_container.addView(ll)
    }

    /**
     * The bottom bar is shown only for a plan whose status is "0". The invalidate button then
     * depends on module "200-001-003", and every branch hides the agree button.
     */
    private fun checkStatus() {
        //0有效/1无效
        if (mStatus != null && mStatus == "0") {
            //审核状态：0未审/1已审
            when (mAuditStatus) {
                "0", "1" -> {
                    ll_bottom_layout.visibility = View.VISIBLE
                    //相关权限 另外处理
                    if (UserModuleUtil.getInstance(this).contain("200-001-003")) {//作废
                        btn_invalid.visibility = View.VISIBLE
                    } else {
                        btn_invalid.visibility = View.GONE
                    }
                    btn_agree.visibility = View.GONE
                }
                else -> {
                    btn_invalid.visibility = View.GONE
                    btn_agree.visibility = View.GONE
                }
            }
        } else {
            btn_invalid.visibility = View.GONE
            btn_agree.visibility = View.GONE
        }
    }

    /**
     * Each cmd string must match the one passed to getCallback by the request that produced this
     * response.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outPlan/outPlanDetails/v1" -> {
                mOutPlanDetailData = data as OutPlanDetailData
                showDetail()
            }
            "outWs/outPlan/changeReleaseWay/v1" -> {
                // Shows the value stored in mReleaseWay by onClick before the request was sent.
                tv_releaseWay.text = mReleaseWay
                Tools.showToast(applicationContext, "修改成功")
            }
            "outWs/outPlanAudit/outPlanAudit/v1", "outWs/outPlan/outPlanInvalid/v1" -> {
                // The dialog was created by showDialog before either request was sent, so the !!
                // relies on that order.
                dialog!!.dismiss()
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_originalCode_copy -> Tools.copyText(this, "", mOutPlanDetailData!!.data.originalCode)

            // Invalidate opens the dialog in mode "1" and agree opens it in mode "0".
            R.id.btn_invalid -> showDialog("1")
            R.id.btn_agree -> showDialog("0")

            R.id.tv_releaseWay_modify -> {
                // The current text is preselected only when it is one of the two options;
                // otherwise the wheel starts from an empty string.
                val wh_type_list = arrayListOf("直接放行", "需确认放行")
                var initText: CharSequence = ""
                if (wh_type_list.contains(tv_releaseWay.text)) initText = tv_releaseWay.text
                Tools.getWheelDialog(this, object : NewLWheelDialog.ClickOKListener {
                    override fun setDOData(data1: String?, data2: String?) {}
                    override fun setYMDData(cal: Calendar?) {}
                    override fun setOTHERData(other: String?) {
                        // Picking the value that was already shown sends no request.
                        if (initText == other) return
                        mReleaseWay = other
                        // Converts the chosen display text into the code the server expects. The
                        // String cast assumes Constants.CODE_releaseWay has an entry for that
                        // text.
                        changeReleaseWay(Constants.CODE_releaseWay[other] as String)
                    }
                }, wh_type_list, initText).show()
            }
            R.id.tv_pickupInfo -> {
                // With module "200-001-004", opens the pickup-info editor, whose input type is
                // mapped from the plan's pickupType text and falls back to NONE. Without it, opens
                // the transport audit screen with only the id.
                if (UserModuleUtil.getInstance(this).contain("200-001-004")) {
                    val i = Intent(this, OutGoodsMsgActivity::class.java).apply {
                        putExtra("id", mId)
                        putExtra("inputType", when (mOutPlanDetailData!!.data.pickupType) {
                            "提单号方式" -> OutGoodsMsgLayout.InputType.PICKUP.typeName
                            "车船号方式" -> OutGoodsMsgLayout.InputType.CAR.typeName
                            "身份证号方式" -> OutGoodsMsgLayout.InputType.ID_CARD.typeName
                            else -> OutGoodsMsgLayout.InputType.NONE.typeName
                        })
                    }
                    startActivity(i)
                } else {
                    startActivity(Intent(this, OutPlanAuditTransportActivity::class.java).apply {
                        putExtra("id", mId)
                    })
                }
            }
        }
    }

    /**
     * Both dialogs return false from btnOk and leave dismissing the dialog to the success branch
     * in updateViewOKhttp. Approving sends the id and the entered note, while invalidating sends
     * only the id and ignores the note.
     */
    private fun showDialog(aduitStatus: String) {
        when (aduitStatus) {
            "0" -> {// 同意
                dialog = MyAuditDialog(this, aduitStatus, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val urlOutPlanAudit = RequestUrl.getInstance(this@ReserveOutDetailActivity).getUrlOutPlanAudit(this@ReserveOutDetailActivity)
                        LogUtils.e(urlOutPlanAudit)
                        val map = mutableMapOf<String, String?>()
                        if (mId != null) map["id"] = mId
                        map["note"] = note
                        val json = JSONObject(map as Map<Any?, Any?>?)
                        // Inside the anonymous callback, this refers to the callback object, so
                        // that object becomes the request tag rather than the activity.
                        OkGo.put<BaseData>(urlOutPlanAudit).tag(this)
                                .upJson(json.toString())
                                .execute(getCallback("outWs/outPlanAudit/outPlanAudit/v1"))
                        return false
                    }

                    override fun btnCancel() {}
                })
                dialog!!.show()
            }
            "1" -> {// 作废
                dialog = MyAuditDialog(this, aduitStatus, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        val urlOutPlanInvalid = RequestUrl.getInstance(this@ReserveOutDetailActivity).getUrlOutPlanInvalid(this@ReserveOutDetailActivity)
                        LogUtils.e(urlOutPlanInvalid)
                        val map = mutableMapOf<String, String?>()
                        if (mId != null) map["id"] = mId
                        val json = JSONObject(map as Map<Any?, Any?>?)
                        OkGo.put<BaseData>(urlOutPlanInvalid).tag(this)
                                .upJson(json.toString())
                                .execute(getCallback("outWs/outPlan/outPlanInvalid/v1"))
                        return false
                    }

                    override fun btnCancel() {}
                })
                dialog!!.show()
            }
        }
    }
}
