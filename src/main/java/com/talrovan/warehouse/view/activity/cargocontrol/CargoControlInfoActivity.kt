/*
 * Shows the detail of one cargo-control record. The screen reads the record id and domainType from
 * its launch intent and requests the detail over HTTP. It fills the labels when the response comes
 * back through updateViewOKhttp. domainType is stored before the request goes out, so the response
 * handler can decide whether to show or hide the three approval-weight rows. A title button opens
 * the flow list with the same id, and tapping the unredeemed-weight key label drops down a popup.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.CargoControlInfoData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.util.CustomPopWindow
import com.lzy.okgo.OkGo

import java.util.Locale

/**
 * description:查看控货信息
 */

class CargoControlInfoActivity : BaseActivity() {
    /**
     * Set only by updateViewOKhttp from the detail response, and read by the flow-list title
     * button.
     */
    private var dataBean: CargoControlInfoData.Data? = null

    /**
     * Filled from the launch intent in initView before the request is sent. "2" hides the
     * allowance, redemption-application and post-approval weight rows; any other value fills them.
     */
    private var domainType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_cargo_control_info, "查看控货信息")
        initView()
    }

    private fun initView() {
        val tvWarehouseKey = findViewById<TextView>(R.id.tv_warehouse_key)
        val tvOwnerKey = findViewById<TextView>(R.id.tv_owner_key)
        val tvControlTypeKey = findViewById<TextView>(R.id.tv_control_type_key)
        val tvWeightKey = findViewById<TextView>(R.id.tv_weight_key)
        // Colours each key label in red from its "*" to the end of the text; every label passed
        // here must contain a "*" (see setTextStyle).
        setTextStyle(tvWarehouseKey, tvOwnerKey, tvControlTypeKey, tvWeightKey)
        // The title button passes id, domainType and readOnly on to LookControlDetailActivity;
        // readOnly is forwarded exactly as received from the intent, so it may be null.
        setRightTitle("流水列表", object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Before the detail has loaded, the id this screen received is sent instead of waiting.
                if (null != dataBean) {
                    bundle.putString("id", dataBean!!.id)
                } else {
                    bundle.putString("id", intent.getStringExtra("id") ?: "")
                }
                bundle.putString("domainType", domainType)
                bundle.putString("readOnly", intent.getStringExtra("readOnly"))
                LookControlDetailActivity.startAction(this@CargoControlInfoActivity, bundle)
            }
        })
        val tvUnRedeemWeight = findViewById<TextView>(R.id.tv_unRedeem_weight_key)
        tvUnRedeemWeight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val contentView: View = LayoutInflater.from(this@CargoControlInfoActivity).inflate(
                    R.layout.cargo_control_pop_view, null
                )
                val popupWindow = CustomPopWindow.PopupWindowBuilder(this@CargoControlInfoActivity)
                    .setView(contentView)
                    .enableBackgroundDark(false)//弹出popWindow时，背景是否变暗
                    .setAnimationStyle(R.style.anim_popup_window1)//设置PopWindow进出动画
                    .enableOutsideTouchableDissmiss(true)//点击外部关闭
                    .setOutsideTouchable(true)//是否PopupWindow 以外触摸dissmiss
                    .create()
                val view = findViewById<TextView>(R.id.tv_unRedeem_weight_key)
                val width = findViewById<TextView>(R.id.tv_unRedeem_weight_key).width
                // The popup is anchored below the label and shifted right by half the label's
                // width, e.g. a 240 px wide label puts the popup's left edge 120 px in from the
                // label's left edge.
                popupWindow.showAsDropDown(view, width / 2, 0)
            }
        })
        val id = intent.getStringExtra("id")
        // The !! makes the domainType extra mandatory; startAction always supplies it, and it must
        // be set here before the response handler reads it.
        domainType = intent.getStringExtra("domainType")!!
        val url = RequestUrl.getInstance(this).getUrlCargoControlInfo(this, id, domainType)
        // The cmd string given to the callback is the same literal matched in updateViewOKhttp, so
        // the two must change together; the request is tagged with this activity.
        OkGo.get<Any>(url).tag(this).execute(
            getCallbackCustomDataNoDialog(
                CargoControlInfoData::class.java,
                "controlWs/control/controlDetail/v1"
            )
        )
    }

    /**
     * Receives callback results together with their cmd; after the base class has handled them,
     * only the detail command is acted on here.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "controlWs/control/controlDetail/v1" -> {
                // data is cast without a check, so this branch relies on the callback having been
                // built with CargoControlInfoData for this cmd.
                dataBean = (data as CargoControlInfoData).data
                val tvWarehouse = findViewById<TextView>(R.id.tv_warehouse)
                tvWarehouse.text = dataBean!!.warehouse//仓库名称
                val tvOwner = findViewById<TextView>(R.id.tv_owner)
                tvOwner.text = dataBean!!.owner                //货主
                val tvCustomer = findViewById<TextView>(R.id.tv_customer)
                tvCustomer.text = dataBean!!.salesMember       //客户
                val tvArea = findViewById<TextView>(R.id.tv_area)
                tvArea.text = dataBean!!.factorys              //产地
                val tvBreed = findViewById<TextView>(R.id.tv_breed)
                tvBreed.text = dataBean!!.breeds               //品种
                val tvControlType = findViewById<TextView>(R.id.tv_control_type)
                tvControlType.text = dataBean!!.controlType    //控货类别
                val tvWeight = findViewById<TextView>(R.id.tv_weight)
                // Weights are shown with a tonne suffix, e.g. a limitWeight of "12.5" becomes
                // "12.5吨"; %s inserts the value as it is, without number formatting.
                tvWeight.text =
                    String.format(Locale.getDefault(), "%s吨", dataBean!!.limitWeight)//限制重量
                val tvUnRedeemWeight = findViewById<TextView>(R.id.tv_unRedeem_weight)
                tvUnRedeemWeight.text =
                    String.format(Locale.getDefault(), "%s吨", dataBean!!.unRedeemWeight)//未赎货量
                // Type "2" hides whole rows by their RelativeLayout ids, while other types write
                // into the TextView ids inside those rows.
                if (domainType == "2") {
                    val rlAllowanceWeight = findViewById<RelativeLayout>(R.id.rl_allowance_weight)
                    rlAllowanceWeight.visibility = View.GONE
                    val rlApplyRedemptionWeightKey =
                        findViewById<RelativeLayout>(R.id.rl_apply_redemption_weight_key)
                    rlApplyRedemptionWeightKey.visibility = View.GONE
                    val rlAuditingPassWeightKey =
                        findViewById<RelativeLayout>(R.id.rl_auditing_pass_weight_key)
                    rlAuditingPassWeightKey.visibility = View.GONE
                } else {
                    val rlAllowanceWeight = findViewById<TextView>(R.id.tv_allowance_weight)
                    rlAllowanceWeight.text =
                        String.format(Locale.getDefault(), "%s吨", dataBean!!.currentWeight)//许可量
                    val rlApplyRedemptionWeightKey =
                        findViewById<TextView>(R.id.tv_apply_redemption_weight)
                    rlApplyRedemptionWeightKey.text = String.format(
                        Locale.getDefault(),
                        "%s吨",
                        dataBean!!.ransomWeightOfAllApplies
                    )//全部赎货申请量
                    val rlAuditingPassWeightKey =
                        findViewById<TextView>(R.id.tv_auditing_pass_weight)
                    rlAuditingPassWeightKey.text = String.format(
                        Locale.getDefault(),
                        "%s吨",
                        dataBean!!.currentWeightAfterAllApproved
                    )//全部审核通过后的许可量
                }
                val tvSource = findViewById<TextView>(R.id.tv_source)
                tvSource.text = dataBean!!.createSource        //创建来源
                val tvCreator = findViewById<TextView>(R.id.tv_creator)
                tvCreator.text = dataBean!!.createor           //创建者
                val tvCreateTime = findViewById<TextView>(R.id.tv_createTime)
                tvCreateTime.text = dataBean!!.createTime      //创建时间
                val tvUpdateControlTime = findViewById<TextView>(R.id.tv_update_control_time)
                tvUpdateControlTime.text = dataBean!!.updateTime       //控货修改时间
                val tvTimeOperateLast = findViewById<TextView>(R.id.tv_time_operate_last)
                tvTimeOperateLast.text = dataBean!!.lastAccess
                val tvRemark = findViewById<TextView>(R.id.tv_remark)
                tvRemark.text = dataBean!!.note                //备注
            }
        }
    }


    /**
     * Recolours each TextView's text in #F94B55 from the first "*" to the end and writes it back
     * as a SpannableString. Every label must contain "*": without one, indexOf returns -1, and
     * setSpan rejects a negative start. Example: "仓库*" (length 3) has "*" at index 2, so only the
     * star turns red; "*仓库" turns red entirely.
     */
    private fun setTextStyle(vararg tv: TextView) {

        for (element in tv) {
            val builder = SpannableString(element.text)
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#F94B55"))
            builder.setSpan(
                foregroundColorSpan,
                element.text.toString().indexOf("*"),
                builder.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            element.text = builder          //设置文字和颜色
        }
    }

    companion object {
        /**
         * Entry point for other screens. All three values are put as string extras, and domainType
         * decides which weight rows the detail shows.
         */
        fun startAction(context: Context, id: String, readOnly: String, domainType: String) {
            val intent = Intent(context, CargoControlInfoActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("readOnly", readOnly)
            intent.putExtra("domainType", domainType)
            context.startActivity(intent)
        }
    }

}
