/*
 * Shows one outbound appointment read-only. onCreate sets the layout, tints the four label views,
 * then fetches the record whose id came in the launching Intent's extras. The response comes back
 * through updateViewOKhttp, keyed by the command string given to the callback. That handler swaps
 * the loading layout for the main one and fills the value fields. Callers open the screen through
 * startAction with a Bundle that must hold a non-null "id" string.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutAppointmentData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.lzy.okgo.OkGo

class OutAppointmentViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_appointment_view, "查看出库预约")

        initView()
        getData()
    }

    private fun getData() {
        // The loading layout stays up until the detail response reaches updateViewOKhttp.
        showLoadingLayout()

        val mIntent = intent
        val bundle = mIntent.extras
        val params = HashMap<String, String>()
        // The extras and the "id" entry are force-unwrapped, so launching without them throws
        // here.
        params["id"] = bundle!!.getString("id")!!

        // The command string given to the callback must match the branch in updateViewOKhttp, or
        // the result is ignored.
        OkGo.get<OutAppointmentData>(RequestUrl.getInstance(this).getUrlOupputDetail(this, params))
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(OutAppointmentData::class.java, "outWs/outPre/detail/v1"))
    }

    private fun initView() {
        setTextStyle(findViewById(R.id.tv_warehouse_key),
                findViewById(R.id.tv_owner_key),
                findViewById(R.id.tv_order_num_key),
                findViewById(R.id.tv_sms_key))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "outWs/outPre/detail/v1" -> {
                showMainLayout()

                // Casts without a check, relying on the callback having been built for
                // OutAppointmentData under this same command.
                val detail = (data as OutAppointmentData).data

                val tvOwner = findViewById<TextView>(R.id.tv_owner)
                tvOwner.text = detail.owner
                val tvWarehouse = findViewById<TextView>(R.id.tv_warehouse)
                tvWarehouse.text = detail.warehouse
                val tvOrderNum = findViewById<TextView>(R.id.tv_order_num)
                tvOrderNum.text = detail.outPreBuzCode
                val tvSms = findViewById<TextView>(R.id.tv_sms)
                tvSms.text = detail.preContent
            }
            else -> {
            }
        }
    }

    // Colors the label text from the "*" marker to the end
    private fun setTextStyle(vararg textView: TextView) {
        for (tv in textView) {
            val style = SpannableString(tv.text)
            // For a label "Owner*" the first "*" is at index 5 and the length is 6, so only the
            // marker gets the color.
            style.setSpan(ForegroundColorSpan(Color.parseColor("#F94B55")),
                    style.toString().indexOf("*", 0, false),
                    style.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = style
        }
    }

    companion object {

        /**
         * The Bundle is copied into the Intent as extras; it must carry "id" for getData.
         */
        fun startAction(context: Context, data: Bundle) {
            val it = Intent(context, OutAppointmentViewActivity::class.java)
            it.putExtras(data)
            context.startActivity(it)
        }
    }
}
