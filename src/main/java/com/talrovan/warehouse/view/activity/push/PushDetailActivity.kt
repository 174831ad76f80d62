/*
 * Shows the details of one push record, fetched by the id passed in the intent, and lets the user
 * void it or open a split editor. onCreate calls init, which hides the bottom action bar and sends
 * a GET request whose response comes back through updateViewOKhttp under the details command
 * string. showDetail then fills the header, one inflated row per push item, and a coloured total
 * line, while checkStatus decides which actions appear from the push status and the user's module
 * permissions. Voiding goes through MyAuditDialog, and a PUT response under the invalid command
 * dismisses that dialog and closes the screen.
 */
package com.talrovan.warehouse.view.activity.push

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
import com.talrovan.warehouse.entity.PushDetailData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo
import org.json.JSONObject
import java.util.HashMap

class PushDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Record id from the intent; it is used for the details URL, the void request body and the
     * split editor intent.
     */
    private var mId: String? = null
    /**
     * Set only when the details response arrives; showDetail and the copy click dereference it
     * with !!, so they must not run before that response.
     */
    private var mPushDetailData: PushDetailData? = null
    /**
     * Kept as a field so updateViewOKhttp can dismiss the dialog once the void request succeeds.
     */
    private var dialog: MyAuditDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_push_detail, "详情")
        init()
    }


    private fun init() {
        mId = intent.getStringExtra("id")
        val llBottomLayout = findViewById(R.id.ll_bottom_layout) as LinearLayout
        // Hidden until checkStatus knows the status, so action buttons never show before the data
        // has loaded.
        llBottomLayout.visibility = View.GONE
        getPushDetail()
    }


    private fun getPushDetail() {
        val urlPushDetail = RequestUrl.getInstance(this).getUrlPushDetail(this, mId)

        LogUtils.e(urlPushDetail)
        OkGo.get<PushDetailData>(urlPushDetail)
                .tag(this)
                .execute(getCallbackCustomDataShowError(PushDetailData::class.java, "pushWs/push/pushDetails/v1"))
    }

    /**
     * A second path into the same request; each successful response runs showDetail again.
     */
    override fun initData() {
        getPushDetail()

    }

    private fun showDetail() {
        val data = mPushDetailData!!.data
        val tvOriginalCode = findViewById(R.id.tv_originalCode) as TextView
        tvOriginalCode.text = "货主通知单号：" + data.originalCode

        val tvCreator = findViewById(R.id.tv_creator) as TextView
        tvCreator.text = data.creator

        val tvCreateTime = findViewById(R.id.tv_createTime) as TextView
        tvCreateTime.text = data.createTime

        checkStatus(data.pushStatus)

        // Each item appends its own view to the detail container; the container is not cleared
        // here, so repeated responses add more rows.
        val pushItemListBeans = data.pushItemList as ArrayList<PushDetailData.DataBean.PushItemListBean>
        for (bean in pushItemListBeans) {
            detail(bean, data.pushStatus, data.planType, data.pushType, data.settleType, data.transport)
        }

        // For totalNum "12" and totalWeight "3.5" the text is "登记总数量12，登记总重量3.5吨", 17 characters
        // long.
        val s = ("登记总数量" + data.totalNum + "，登记总重量"
                + data.totalWeight + "吨")
        val builder = SpannableString(s)
        // With that example the span runs from 5, the label length, to 8, just past the comma, so
        // "12，" is grey.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_gray_dark)), "登记总数量".length, s.indexOf("，") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // With that example the span starts at 8 + 5 = 13 and runs to 17, so "3.5吨" is blue.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_blue)), s.indexOf("登记总重量") + "登记总重量".length, s.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvTotal = findViewById(R.id.tv_total) as TextView
        tvTotal.text = builder

        val tvOriginalCode2 = findViewById(R.id.tv_originalCode_copy) as TextView
        tvOriginalCode2.setOnClickListener(this)

        val btnInvalid = findViewById(R.id.btn_invalid) as TextView
        btnInvalid.setOnClickListener(this)

        val btnAgree = findViewById(R.id.btn_agree) as TextView
        btnAgree.setOnClickListener(this)
    }

    /**
     * Builds one row per push item; the status, plan type, push type, settle type and transport
     * are shared by the whole push, so every row shows the same values for them.
     */
    private fun detail(item: PushDetailData.DataBean.PushItemListBean,
                       pushStatus: String, planType: String, pushType: String, settleType: String, transport: String) {
        val view = LayoutFactory.getPushDetail(this)
        val viewHolder = view.viewHolder

        viewHolder.tvBreedFactory.text = item.breed + " " + item.factory
        viewHolder.tvSpecMaterial.text = item.spec + " " + item.material

        // Only the failed status shows the fail-reason block; an unknown status leaves the status
        // text empty and its colour unchanged.
        val status = when (pushStatus) {
            "失败" ->{
                viewHolder.llFailReason.visibility = View.VISIBLE
                viewHolder.tvStatus.setTextColor(ContextCompat.getColor(this,R.color.font_orange))
                "失败"
            }
            "成功" -> {
                viewHolder.llFailReason.visibility = View.GONE
                viewHolder.tvStatus.setTextColor(ContextCompat.getColor(this,R.color.font_green))
                "成功"
            }

            "作废" -> {
                viewHolder.llFailReason.visibility = View.GONE
                viewHolder.tvStatus.setTextColor(ContextCompat.getColor(this, R.color.font_tips_red))
                "作废"
            }
            else -> {
                viewHolder.llFailReason.visibility = View.GONE
                ""
            }
        }
        viewHolder.tvStatus.text = status
        viewHolder.tvPlanType.text = planType

        // The value and its unit are joined before being shown, for example a number with a unit
        // label after it.
        viewHolder.tvNum.text = (item.num + item.numUnit).toString()
        viewHolder.tvWeight.text = (item.weight + item.weightUnit).toString()
        viewHolder.tvBaleNum.text = item.baleNum
        viewHolder.tvWmsOwner.text = item.wmsOwner
        viewHolder.tvSettleType.text = settleType
         // Push type "1" gets the new-owner label; "0" and any other value get the
         // pickup-information label.
         val tvTransportTitle  = when (pushType) {
            "1" -> "新货主："
            "0" -> "提货信息："
            else -> "提货信息："
        }
        viewHolder.tvTransportTitle.text =  tvTransportTitle


        viewHolder.tvTransport.text = transport
        viewHolder.tvFailReason.text = item.faileReason

        // Each row copies its own bale number, captured from item when the row is built.
        viewHolder.tvBaleNumCopy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val string = item.baleNum
                Tools.copyText(this@PushDetailActivity, "", string)
            }
        })
        // Space left for the bale number after 157dp of fixed content; on a 1080px screen where
        // that is 471px, width is 609, so the text spans 304 to 599px.
        val width = (Tools.getScreenWidth(this@PushDetailActivity) - Tools.dip2px(this@PushDetailActivity, 157f))
        viewHolder.tvBaleNum.minWidth = width / 2
        viewHolder.tvBaleNum.maxWidth = width-10
        val llDetailContainer = findViewById(R.id.ll_detail_container) as LinearLayout
        llDetailContainer.addView(view)
    }

    /**
     * Only a failed push, for a user whose module list contains "500-001-003", shows the bottom
     * bar, with void visible and agree hidden; every other case hides the whole bar.
     */
    private fun checkStatus(pushStatus: String) {
        if (pushStatus == "失败" && (UserModuleUtil.getInstance(this).contain("500-001-003"))) {
            val llBottomLayout = findViewById(R.id.ll_bottom_layout) as LinearLayout
            llBottomLayout.visibility = View.VISIBLE

            val btnInvalid = findViewById(R.id.btn_invalid) as TextView
            btnInvalid.visibility = View.VISIBLE

            val btnAgree = findViewById(R.id.btn_agree) as TextView
            btnAgree.visibility = View.GONE
        } else {

            val llBottomLayout = findViewById(R.id.ll_bottom_layout) as LinearLayout
            llBottomLayout.visibility = View.GONE
        }

        // The split editor button appears for a failed push under "500-001-006" or a successful
        // one under "500-001-005"; it passes the same id on to PushEditSplitActivity.
        if ((pushStatus == "失败" &&
                        (UserModuleUtil.getInstance(this).contain("500-001-006"))
                || pushStatus == "成功" && (UserModuleUtil.getInstance(this).contain("500-001-005")))) {
            setRightTitle("编辑拆分", object : View.OnClickListener { //设置右侧按钮，并设置点击事件
                override fun onClick(v: View) {
                    val intent = Intent(this@PushDetailActivity,
                            PushEditSplitActivity::class.java)
                    intent.putExtra("id",mId)
                    startActivity(intent)
                }
            })
        }
    }

    override
    /**
     * Routes each network response by its command string; any other command is ignored.
     */
    fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "pushWs/push/pushDetails/v1" -> {
                mPushDetailData = data as PushDetailData
                showDetail()
            }
            "pushWs/push/pushInvalid/v1" -> {
                // Relies on showDialog having created the dialog before the void request was sent.
                dialog!!.dismiss()
                finish()
            }
        }
    }

    /**
     * Each button listener is set only after the details have loaded, so mPushDetailData is
     * present when the copy branch runs.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tv_originalCode_copy -> {
                val s1 = mPushDetailData!!.data.originalCode
                Tools.copyText(this, "", s1)
            }
            R.id.btn_invalid -> {
                // Type "1" opens the void dialog without a note; type "0" uses a note.
                showDialog("1")
            }
            R.id.btn_agree -> {
                showDialog("0")
            }

        }
    }

    private fun showDialog(type: String) {

        // Sends a PUT with the record id as JSON; if mId is null the body is an empty object.
        fun pushInvalid(requestTag: Any) {
            val urlPushInvalid = RequestUrl.getInstance(this@PushDetailActivity).getUrlPushInvalid(this@PushDetailActivity)
            LogUtils.e(urlPushInvalid)
            val params = HashMap<String, String>()
            if (null != mId)
                params.put("id", mId as String)
            val jsonObject = JSONObject(params)
            OkGo.put<String>(urlPushInvalid)
                    .tag(requestTag)
                    .upJson(jsonObject.toString())
                    .execute(getCallback("pushWs/push/pushInvalid/v1"))
        }

        // Same request as pushInvalid but with the dialog note added to the body, under the same
        // command so the response is handled the same way.
        fun pushInvalidNote(requestTag: Any, note: String) {
            val urlPushInvalid = RequestUrl.getInstance(this@PushDetailActivity).getUrlPushInvalid(this@PushDetailActivity)
            LogUtils.e(urlPushInvalid)
            val params = HashMap<String, String>()
            if (null != mId)
                params.put("id", mId as String)
            params.put("note", note)
            val jsonObject = JSONObject(params)
            OkGo.put<String>(urlPushInvalid)
                    .tag(requestTag)
                    .upJson(jsonObject.toString())
                    .execute(getCallback("pushWs/push/pushInvalid/v1"))
        }

        when (type) {
            "1" -> {
                dialog = MyAuditDialog(this, type, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        // The callback object itself is passed as the request tag.
                        pushInvalid(this)
                        // The dialog is dismissed in updateViewOKhttp when the request succeeds,
                        // not here.
                        return false
                    }

                    override fun btnCancel() {
                        LogUtils.e("btnCancel")
                    }
                }).setInvalidTitle("确认作废提单吗？")
                dialog!!.show()
            }

            "0" -> {
                dialog = MyAuditDialog(this, type, object : MyAuditDialog.MyAuditDialogCallback {
                    override fun btnOk(note: String): Boolean {
                        pushInvalidNote(this, note)
                        return false
                    }

                    override fun btnCancel() {
                        LogUtils.e("btnCancel")
                    }
                })
                dialog!!.show()
            }
        }

    }

}
