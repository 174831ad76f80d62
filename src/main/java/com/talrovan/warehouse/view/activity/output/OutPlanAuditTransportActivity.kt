/*
 * Lists the pickup entries of one outbound plan, one inflated item view per entry. init reads the
 * plan id from the Intent, and getTransport requests the entries. The response arrives in
 * updateViewOKhttp, which stores it in mTransportData and calls showDetail. showDetail fills each
 * item's fields and appends the item to ll_detail. Each item keeps its own expand/collapse flag,
 * captured by its click listener, so toggling one item leaves the others alone.
 */
package com.talrovan.warehouse.view.activity.output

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
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanAuditTransport
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo

class OutPlanAuditTransportActivity : BaseActivity() {
    /**
     * Plan id from the launching Intent; it is null if the extra is absent, and is passed as is
     * into the request URL.
     */
    private var mId: String? = null
    /**
     * Set only by updateViewOKhttp; showDetail force-unwraps it, so showDetail must run after a
     * response has been stored.
     */
    private var mTransportData: OutPlanTransportsData.DataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_plan_audit_transport, "提货信息")

        init()
    }

    private fun init() {
        mId = intent.getStringExtra("id")

        getTransport()
    }

    private fun getTransport() {
        val params: String = RequestUrl.getInstance(this).getUrlOutPlanTransports(this, mId)
        LogUtils.e(params)

        OkGo.get<OutPlanTransportsData>(params)
                .tag(this)
                .execute(getCallbackCustomDataShowError(OutPlanTransportsData::class.java, "outWs/outPlan/transports/v1"))
    }

    private fun showDetail() {

        for (transportList in mTransportData!!.transportList) {
            val viewInflater: OutPlanAuditTransport = LayoutFactory.getOutPlanAuditTransport(this)
            val viewHolder = viewInflater.getViewHolder()
            // Each item's flag starts true, which the listener treats as the llShow state; being
            // local to this iteration, each listener flips only its own item's flag.
            var isShow = true

            viewHolder.etDriver.setText(transportList.driver)
            viewHolder.etTransDept.setText(transportList.transDept)
            viewHolder.etIdNum.setText(transportList.idNum)
            viewHolder.etMobile.setText(transportList.mobile)
            viewHolder.etCarNum.setText(transportList.carNum)
            viewHolder.etPickupNum.setText(transportList.pickupNum)
            viewHolder.etNote.setText(transportList.note)

            // Id, car and pickup numbers are also copied to plain text views, separate from the
            // edit fields above.
            viewHolder.tvIdNum.text = transportList.idNum
            viewHolder.tvCarNum.text = transportList.carNum
            viewHolder.tvPickupNum.text = transportList.pickupNum

            // Toggles between the expanded and collapsed layout of this item
            viewHolder.ivShow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    isShow = !isShow
                    // The fade is set up only on API 23 and above; older devices switch visibility
                    // without animation. The cast assumes the item view is a ViewGroup.
                    if (Build.VERSION.SDK_INT >= 23) {
                        val fade = Fade()
                        TransitionManager.beginDelayedTransition(viewInflater as ViewGroup, fade)
                    }
                    if (isShow) {
                        viewHolder.llShow.visibility = View.VISIBLE
                        viewHolder.llHide.visibility = View.GONE
                        // Rotation 0 on X marks the llShow state and 180 marks the llHide state.
                        viewHolder.ivShow.animate().rotationX(0.0f)
                    } else {
                        viewHolder.llShow.visibility = View.GONE
                        viewHolder.llHide.visibility = View.VISIBLE
                        viewHolder.ivShow.animate().rotationX(180.0f)
                    }
                }
            })

            val llDetail = findViewById<LinearLayout>(R.id.ll_detail)
            llDetail.addView(viewInflater)
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        // Only the transports command is handled; any other command has no effect.
        when (cmd) {
            "outWs/outPlan/transports/v1" -> {
                val details = data as OutPlanTransportsData
                mTransportData = details.data
                showDetail()
            }
        }
    }
}
