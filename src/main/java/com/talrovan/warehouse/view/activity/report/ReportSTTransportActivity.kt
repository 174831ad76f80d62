/*
 * Fetches the transport records for the id passed in the intent and shows each record as an
 * expandable card in `ll_detail`. `getTransport` sends a GET request whose callback carries a
 * command string. `updateViewOKhttp` matches that command, stores the parsed data and calls
 * `showDetail`. `showDetail` needs `mTransportData` to be set first. Each card fills its editable
 * fields and a collapsed summary, and its `ivShow` icon toggles between the two layouts.
 */
package com.talrovan.warehouse.view.activity.report

import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanTransportsData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo

/**
 * @描述 运输信息
 */
class ReportSTTransportActivity : BaseActivity() {
    /**
     * Read from the "id" extra. It can be null if the extra is missing, and it is passed to the
     * URL builder unchanged.
     */
    private var mId:String? = null
    /**
     * Stays null until the transport response arrives; `showDetail` dereferences it with `!!`, so
     * it must only run after `updateViewOKhttp` has assigned it.
     */
    private var mTransportData: OutPlanTransportsData.DataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_plan_audit_transport,"提货信息")
        init()
    }
    private fun init() {
        mId = intent.getStringExtra("id")
        getTransport()
    }
    private fun getTransport() {
        val url = RequestUrl.getInstance(this).getUrlReportSTTransport(this, mId)
        LogUtils.e(url)
        // The command string given to the callback must match the branch in `updateViewOKhttp`,
        // otherwise the parsed response is never shown.
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomDataShowError(OutPlanTransportsData::class.java,
                "outWs/outReal/transports/v1"))
    }
    private fun showDetail() {
        // One card is built per record and appended to `ll_detail`, which is not cleared first. An
        // empty list adds no cards, and a second call would add a second full set.
        mTransportData!!.transportList.forEach {
            val outPlanAuditTransport = LayoutFactory.getOutPlanAuditTransport(this)
            val viewHolder = outPlanAuditTransport.getViewHolder()
            //编辑框
            viewHolder.etDriver.setText(it.driver)
            viewHolder.etTransDept.setText(it.transDept)
            viewHolder.etIdNum.setText(it.idNum)
            viewHolder.etMobile.setText(it.mobile)
            viewHolder.etCarNum.setText(it.carNum)
            viewHolder.etPickupNum.setText(it.pickupNum)
            viewHolder.etNote.setText(it.note)
            //收缩部分
            viewHolder.tvIdNum.setText(it.idNum)
            viewHolder.tvCarNum.setText(it.carNum)
            viewHolder.tvPickupNum.setText(it.pickupNum)
            // One flag per card; starts true, so the first tap on this card's ivShow collapses it.
            var isShow = true
            viewHolder.ivShow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    isShow = !isShow
                    // The fade is only animated on API 23 and above; on older devices the
                    // visibility swap happens at once. The cast requires the card root to be a
                    // `ViewGroup`.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) TransitionManager.beginDelayedTransition(outPlanAuditTransport as ViewGroup, Fade())
                    if (isShow) {
                        viewHolder.llShow.visibility = View.VISIBLE
                        viewHolder.llHide.visibility = View.GONE
                        // The icon is flipped 180 degrees on the X axis while collapsed and
                        // restored to 0 when expanded, so it mirrors the current state.
                        viewHolder.ivShow.animate().rotationX(0f)
                    } else {
                        viewHolder.llShow.visibility = View.GONE
                        viewHolder.llHide.visibility = View.VISIBLE
                        viewHolder.ivShow.animate().rotationX(180f)
                    }
                }
            })
            findViewById<LinearLayout>(R.id.ll_detail).addView(outPlanAuditTransport)
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outReal/transports/v1" -> {
                // The cast assumes the callback parsed this command's body as
                // `OutPlanTransportsData`.
                mTransportData = (data as OutPlanTransportsData).data
                showDetail()
            }
        }
    }
}
