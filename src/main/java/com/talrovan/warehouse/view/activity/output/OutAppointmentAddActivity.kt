/*
 * Creates a new outbound appointment. The warehouse and owner are prefilled from stored
 * preferences, the user can pick others through the query screens, and the entered content is
 * posted to the server. Each pick comes back as an EventBus event tagged with the query screen's
 * name, and it replaces both the shown name and the id sent on submit. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. After the create call returns, it posts a
 * refresh event and closes.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.event.RefreshEvent
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.common.QueryOwnerActivity
import com.talrovan.warehouse.view.activity.common.QueryWarehouseActivity
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.lzy.okgo.OkGo

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class OutAppointmentAddActivity : BaseActivity() {
    /**
     * These ids are what the request sends. They start from preferences and are replaced by picker
     * events, while the name fields are only used to fill the text views once.
     */
    var warehouseId: String? = null
    var warehouseName: String? = null
    var ownerId: String? = null
    var ownerName: String? = null

    companion object {
        /**
         * Copies every extra of the given bundle into the launch intent, although this screen
         * reads none of them.
         */
        fun startAction(context: Context, data: Bundle) {
            var intent = Intent(context, OutAppointmentAddActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_appointment, "新增出库预约")
        // Registration must happen before any picker result can arrive, and it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        // Any of these values may be null when nothing is stored, and a null id then makes the !!
        // in the click handlers below throw.
        warehouseId = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.id")
        warehouseName = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.name")
        ownerId = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.ownerId")
        ownerName = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.owner")

        // Colors the required-field marker in each label. See setTextStyle for the span range.
        setTextStyle(findViewById<TextView>(R.id.tv_warehouse_key), findViewById<TextView>(R.id.tv_owner_key), findViewById<TextView>(R.id.tv_sms_key))
        findViewById<TextView>(R.id.tv_owner).setText(ownerName)
        findViewById<TextView>(R.id.tv_warehouse).setText(warehouseName)
        findViewById<RelativeLayout>(R.id.rl_warehouse).setOnClickListener {
            // Passes the current id, and the chosen warehouse returns through getWarehouse.
            QueryWarehouseActivity.startAction(this, warehouseId!!)
        }
        findViewById<RelativeLayout>(R.id.rl_owner).setOnClickListener {
            QueryOwnerActivity.startAction(this, ownerId!!)
        }
        findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener {
            val content = findViewById<TextView>(R.id.tv_copy_content).text.toString()
            // Drops the first three characters of the shown text before copying, so text shorter
            // than three characters makes substring throw.
            val temp = content.substring(3)
            Tools.copyText(this, "", temp)

        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The content field is required, so a blank field stops the click with a toast and
            // nothing is sent.
            if (findViewById<LimitEditText>(R.id.et_sms).text.toString().isEmpty()) {
                Tools.showToast(this, "提货内容不能为空")
                return@setOnClickListener
            }
            val params = HashMap<String, String>()
            params.put("warehouseId", warehouseId!!)
            params.put("warehouse", findViewById<TextView>(R.id.tv_warehouse).text.toString())
            params.put("ownerId", ownerId!!)
            params.put("owner", findViewById<TextView>(R.id.tv_owner).text.toString())
            params.put("preContent", findViewById<LimitEditText>(R.id.et_sms).text.toString())
            // Added last, so any common entry with the same key replaces the value put above.
            params.putAll(RequestUrl.paramsCommonmap)
            // The same map builds the URL and is also sent as the JSON body. The command string
            // given to getCallback is what updateViewOKhttp matches on.
            OkGo.post<String>(RequestUrl.getInstance(this).getUrlAddOutputAppointent(this, params)).tag(this)
                    .upJson(Gson().toJson(params))
                    .execute(getCallback("outWs/outPre/create/v1"))
        }


    }

    /**
     * Only the create command is handled here. It broadcasts a refresh tagged "refresh" that names
     * this class as its source, then finishes.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "outWs/outPre/create/v1" -> {
                EventBus.getDefault().post(RefreshEvent("OutAppointmentAddActivity"), "refresh")
                finish()
            }
        }
    }


    /**
     * Colors each label from its first "*" to the end. For example, "*Owner" (length 6) gets the
     * span from 0 to 6, so the whole label is colored. A label without "*" gives indexOf -1, which
     * setSpan rejects.
     */
    private fun setTextStyle(vararg views: TextView) {
        for (item in views) {
            var content: SpannableString = SpannableString(item.text)
            val spanColor = ForegroundColorSpan(Color.parseColor("#F94B55"))
            content.setSpan(spanColor, content.toString().indexOf("*"), content.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            item.text = content
        }
    }

    /**
     * Receives events tagged QueryOwnerActivity. Element 0 is the shown name and element 1 is the
     * id, so at least two values must be delivered.
     */
    @Subscriber(tag = "QueryOwnerActivity")
    fun getOwner(vararg owner: String) {
        findViewById<TextView>(R.id.tv_owner).text = owner.get(0)
        ownerId = owner.get(1)
    }

    /**
     * Same contract as getOwner: index 0 is the name and index 1 is the warehouse id.
     */
    @Subscriber(tag = "QueryWarehouseActivity")
    fun getWarehouse(vararg warehouse: String) {
        findViewById<TextView>(R.id.tv_warehouse).text = warehouse.get(0)
        warehouseId = warehouse.get(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery after the views are gone.
        EventBus.getDefault().unregister(this)
    }

}
