/*
 * Edits an existing outbound appointment. It loads the record named by the "id" extra, fills the
 * form from the detail response and posts the edited content back. Data moves from the detail
 * request to updateViewOKhttp, which stores the ids and fills the views, and then to the confirm
 * click, which sends those stored ids with the current text. The owner can be repicked through the
 * query screen, whose result arrives as an EventBus event, while tapping the warehouse row does
 * nothing. A successful modify call broadcasts a refresh event and closes the screen.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutAppointmentData
import com.talrovan.warehouse.event.RefreshEvent
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.common.QueryOwnerActivity
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.lzy.okgo.OkGo

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class OutAppointmentModifyActivity : BaseActivity() {
    /**
     * These fields stay null until the detail response arrives. Confirm dereferences warehouseId,
     * ownerId and id with !!, so submitting before then throws.
     */
    var warehouseId: String? = null
    var warehouseName: String? = null
    var ownerId: String? = null
    var ownerName: String? = null
    var id: String? = null
    var preContent: String? = null
    /**
     * Kept in one field so that the request and the branch in updateViewOKhttp use the identical
     * string.
     */
    private val outAppointmentModifyCmd = "outWs/outPre/modify/v1/1"

    companion object {
        /**
         * Callers must put an "id" string in the bundle, because getData reads it.
         */
        fun startAction(context: Context, data: Bundle) {
            var intent = Intent(context, OutAppointmentModifyActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_appointment, "修改出库预约")
        EventBus.getDefault().register(this)
        // initView only wires listeners and label styling, so it can run before getData fills the
        // fields.
        initView()
        getData()
    }

    private fun getData() {
        // The loading layout stays up until the detail response calls showMainLayout.
        showLoadingLayout()
        val bundle = intent.extras
        val params = HashMap<String, String>()
        // Throws if the intent carries no extras.
        params.put("id", bundle!!.getString("id"))
        // The callback is told to parse OutAppointmentData, and updateViewOKhttp relies on that
        // when it casts the result.
        OkGo.get<BaseData>(RequestUrl.getInstance(this).getUrlOupputDetail(this, params)).tag(this)
                .execute(getCallbackCustomDataNoDialog(OutAppointmentData::class.java, "outWs/outPre/detail/v1"))
    }

    private fun initView() {
        findViewById<ImageView>(R.id.img_nav_right).visibility = View.INVISIBLE
        setTextStyle(findViewById<TextView>(R.id.tv_warehouse_key), findViewById<TextView>(R.id.tv_owner_key), findViewById<TextView>(R.id.tv_sms_key))
        // This listener is intentionally empty, so the warehouse keeps its loaded value unless a
        // QueryWarehouseActivity event arrives.
        findViewById<RelativeLayout>(R.id.rl_warehouse).setOnClickListener {
        }
        findViewById<RelativeLayout>(R.id.rl_owner).setOnClickListener {
            QueryOwnerActivity.startAction(this, ownerId!!)
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The content must be non-empty; otherwise a toast is shown and no request is made.
            if (findViewById<LimitEditText>(R.id.et_sms).text.toString().isEmpty()) {
                Tools.showToast(this, "提货内容不能为空")
                return@setOnClickListener
            }
            val params = HashMap<String, String>()
            params.put("warehouseId", warehouseId!!)
            params.put("ownerId", ownerId!!)
            params.put("id", id!!)
            params.put("preContent", findViewById<LimitEditText>(R.id.et_sms).text.toString())
            // Added after the form values, so common entries win when a key is the same.
            params.putAll(RequestUrl.paramsCommonmap)
            // Unlike the add screen, this payload sends ids, the record id and the content, but no
            // names.
            OkGo.post<String>(RequestUrl.getInstance(this).getUrlModifyOutputAppointent(this, params)).tag(this)
                    .upJson(Gson().toJson(params))
                    .execute(getCallback(outAppointmentModifyCmd))
        }
    }


    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        // The detail branch copies the record into the fields that confirm later sends, then
        // mirrors the names and content into the views.
        when (cmd) {
            "outWs/outPre/detail/v1" -> {
                showMainLayout()
                // This cast holds only because getData requested OutAppointmentData for this
                // command.
                val mData = data as OutAppointmentData
                warehouseId = mData.data.warehouseId
                warehouseName = mData.data.warehouse
                ownerId = mData.data.ownerId
                ownerName = mData.data.owner
                id = mData.data.id
                preContent = mData.data.preContent
                findViewById<TextView>(R.id.tv_owner).text = ownerName
                findViewById<TextView>(R.id.tv_warehouse).text = warehouseName
                findViewById<LimitEditText>(R.id.et_sms).setText(preContent)
            }
            outAppointmentModifyCmd -> {
                // Both screens post the same "refresh" tag, and only the source name differs.
                EventBus.getDefault().post(RefreshEvent("OutAppointmentModifyActivity"), "refresh")
                finish()
            }

        }
    }

    /**
     * Colors from the first "*" to the end. For example, "Owner*" (length 6) gets the span from 5
     * to 6, so only the asterisk is colored. A missing "*" gives index -1, which setSpan rejects.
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
     * Expects the owner name at index 0 and the id at index 1, and the id replaces the one loaded
     * from the detail response.
     */
    @Subscriber(tag = "QueryOwnerActivity")
    fun getOwner(vararg owner: String) {
        findViewById<TextView>(R.id.tv_owner).text = owner.get(0)
        ownerId = owner.get(1)
    }

    /**
     * Keeps the same two-value contract, updating both the shown warehouse and the id sent on
     * confirm.
     */
    @Subscriber(tag = "QueryWarehouseActivity")
    fun getWarehouse(vararg warehouse: String) {
        findViewById<TextView>(R.id.tv_warehouse).text = warehouse.get(0)
        warehouseId = warehouse.get(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in onCreate so no further events reach this finished screen.
        EventBus.getDefault().unregister(this)
    }

}
