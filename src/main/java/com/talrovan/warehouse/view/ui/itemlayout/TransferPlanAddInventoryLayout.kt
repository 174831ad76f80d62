/*
 * One editable row for adding an inventory item to a transfer plan. It fills its fields from a
 * TransferPlanAddInventoryData according to outStyle and watches the quantity field. After a 300
 * ms pause in typing, it recomputes the weight: locally from the average weight, or through a
 * server call when weightType is "理计". Every weight update, including resets to zero, goes into
 * the shared weight property and is followed by mListener.change(). The parent reads num, weight
 * and the ids back, and asks isCheckNum whether the quantity is valid.
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanCalcWeightData
import com.talrovan.warehouse.entity.TransferPlanAddInventoryData
import com.talrovan.warehouse.okhttp.DefaultCallback
import com.talrovan.warehouse.okhttp.IBaseViewInterface
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.item_transfer_plan_add_inventory.view.*

class TransferPlanAddInventoryLayout : LinearLayout, TextWatcher, IBaseViewInterface {

    // Source for every displayed field and for the availableNum cap; the fields read with !! must
    // be present or the row throws.
    private val mData: TransferPlanAddInventoryData
    private val mInflater: LayoutInflater
    private val mListener: OnAddInventoryListener
    // Starts from availableWeight, which et_weight initially shows, until the first debounced
    // edit.
    var weight = 0.0
        private set
    // Carries only MSG_CHANGE messages, posted by afterTextChanged, so the quantity handling runs
    // later on the handler's thread.
    private val mHandler: Handler

    constructor(context: Context, data: TransferPlanAddInventoryData, listener: OnAddInventoryListener) : super(context) {
        mData = data
        mListener = listener
        mInflater = LayoutInflater.from(context)
        // Attaching the inflated views to this layout lets the synthetic view references resolve,
        // so it must run before initView.
        mInflater.inflate(R.layout.item_transfer_plan_add_inventory, this, true)
        // initView runs before mHandler is assigned. No crash follows because the text watcher is
        // added only after the initial setText calls, so those calls post no message.
        initView()
        mHandler = Handler(Handler.Callback { msg ->
            if (msg.what == MSG_CHANGE) {
                val num = et_num.text.toString()
                LogUtils.e("num:" + num)
                // Erasing the quantity resets the weight to 0 and notifies the listener, so totals
                // drop this row.
                if (num.isEmpty()) {
                    clearWeight()
                    return@Callback true
                }
                // Only the exact text "0" lands here; "00" parses to 0 and takes the normal path
                // below.
                if ("0" == num) {
                    weight = 0.0
                    et_weight.setText("0.0000")
                    Tools.showToast(context, "通知数量不可为0")
                    mListener.change()
                    return@Callback true
                }

                val newNum = Integer.parseInt(num)
                // Exceeding the available amount only shows a toast, and the weight is still
                // computed; callers find this case through isCheckNum returning IS_OVER.
                if (newNum > mData.availableNum!!.toInt()) {
                    Tools.showToast(context, "过户的数量不能超过可供数量")
                }

                LogUtils.e("weightType:" + mData.weightType)
                // The "理计" case finishes asynchronously: the new weight arrives in
                // updateViewOKhttp, or an error callback calls clearWeight.
                if (mData.weightType != null && "理计" == mData.weightType) {
                    calcWeight()
                } else {
                    // weight = average weight * quantity
                    val price = mData.avgWeight!!.toDouble()
                    // Example: avgWeight "0.5" and quantity 4 give weight 2.0, shown through
                    // Tools.get4Decimal.
                    weight = price * newNum
                    et_weight.setText(Tools.get4Decimal(weight))
                    mListener.change()
                }}
            true
        })
    }

    private fun initView() {
        // Style "1" also shows bale, warehouse and customer rows, and deletes by itemId; style "0"
        // deletes by summaryId. Any other value leaves the inflated defaults and adds no text
        // watcher.
        when (mData.outStyle) {
            "0" -> {
                view_line.visibility = View.GONE
                ll_baleNum.visibility = View.GONE
                ll_wh.visibility = View.GONE
                ll_customer.visibility = View.GONE
                tv_breed_factory.text =
                    "${mData.breed} ${mData.factory}"
                tv_spec_material.text =
                    "${mData.spec} ${mData.material}"
                tv_balance.text = "库存余量：${mData.availableNum}/${mData.availableWeight}"
                tv_length.text = "${mData.length}"
                et_num.setText(mData.availableNum)
                et_weight.setText(mData.availableWeight)
                tv_numUnit.text = "${mData.numUnit}"
                tv_weightUnit.text = "${mData.weightUnit}"
                weight = mData.availableWeight?.toDoubleOrNull() ?: 0.0

                // 删除
                iv_delete.setOnClickListener {
                    mListener.delete(mData.summaryId!!, "0")
                }
                et_num.addTextChangedListener(this)
                // The weight field takes no focus, so only this class writes the weight.
                et_weight.isFocusable = false
            }

            "1" -> {
                view_line.visibility = View.VISIBLE
                ll_baleNum.visibility = View.VISIBLE
                ll_wh.visibility = View.VISIBLE
                ll_customer.visibility = View.VISIBLE
                tv_breed_factory.text =
                    "${mData.breed} ${mData.factory}"
                tv_spec_material.text =
                    "${mData.spec} ${mData.material}"
                tv_balance.text = "库存余量：${mData.availableNum}/${mData.availableWeight}"
                tv_length.text = "${mData.length}"
                et_num.setText(mData.availableNum)
                et_weight.setText(mData.availableWeight)
                tv_numUnit.text = "${mData.numUnit}"
                tv_weightUnit.text = "${mData.weightUnit}"
                weight = mData.availableWeight?.toDoubleOrNull() ?: 0.0
                tv_baleNum.text = "${mData.baleNum}"
                tv_whArea.text = "${mData.whArea}"
                tv_whPlace.text = "${mData.whPlace}"
                tv_customer.text = "${mData.salesMember}"

                iv_delete.setOnClickListener {
                    mListener.delete(mData.itemId!!, "1")
                }
                et_num.addTextChangedListener(this)
                et_weight.isFocusable = false
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Debounce: each edit cancels the pending message and schedules a new one. Typing "1" then
        // "2" within 300 ms gives one computation, for 12.
        if (mHandler.hasMessages(MSG_CHANGE)) {
            mHandler.removeMessages(MSG_CHANGE)
        }
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE, 300)
    }

    private fun calcWeight() {
        val url = RequestUrl.getInstance(context).getUrlTransferPlanCalcWeight(
            context,
            mData.breed,
            mData.spec,
            mData.material,
            mData.factory,
            mData.perAmount,
            mData.length,
            et_num.text.toString()
        )
        LogUtils.e(url)
        // The command string given to DefaultCallback must equal the one matched in
        // updateViewOKhttp, or the result is ignored.
        OkGo.get<Any>(url).tag(this).execute(
            DefaultCallback(
                context, OutPlanCalcWeightData::class.java,
                "transferWs/transferPlan/calculateWeight/v1", false, this
            )
        )
    }

    override fun updateViewResult(cmd: String?) {

    }

    // Server-side or network failures all fall back to weight 0, so the listener never keeps a
    // stale value.
    override fun updateViewCodeError(error: String?) {
        clearWeight()
    }

    override fun updateViewOKhttpSuccess() {

    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/calculateWeight/v1" -> {
                val calcw = data as OutPlanCalcWeightData
                weight = if (calcw.data.weight.isEmpty()) 0.0 else calcw.data.weight.toDouble()
                et_weight.setText(Tools.get4Decimal(weight))
                mListener.change()
            }
        }
    }

    override fun updateViewOKhttpError(data: BaseData?, cmd: String?) {
        clearWeight()
    }

    override fun updateViewOKhttpError(error: String?) {
        clearWeight()
    }

    // Resets both the property and the field, then notifies the listener, keeping the two in step.
    private fun clearWeight() {
        weight = 0.0
        et_weight.setText("0.0000")
        mListener.change()
    }

    companion object {
        private var MSG_CHANGE = 2000
    }

    // change() follows every weight update; delete() receives the id matching the row's outStyle.
    interface OnAddInventoryListener {
        // update data
        fun change()

        fun delete(id: String, outStyle: String)
    }

    // These getters throw when the underlying id or style is null.
    val itemId get() = mData.itemId!!
    val sumId get() = mData.summaryId!!
    val outStyle get() = mData .outStyle!!
    // Empty text and "0" both give 0; other text goes to parseInt, which throws on non-digit
    // input.
    val num: Int get() {
        val num = et_num.text.toString()
        return (if (num.isEmpty() || num == "0") {
            0
        } else {
            Integer.parseInt(num)
        })
    }

    fun getNumUnit(): String {
        return mData.numUnit?:""
    }

    // Example: availableNum "10" with text "12" gives IS_OVER, "10" gives IS_RIGHT, and "" gives
    // IS_NONE.
    fun isCheckNum(): NumStatus {
        val num = et_num.text.toString()
        if (num.isEmpty()) {
            return NumStatus.IS_NONE
        }
        if ("0" == num) {
            return NumStatus.IS_ZERO
        }
        return (if (Integer.parseInt(num) > mData.availableNum!!.toInt()) {
            NumStatus.IS_OVER
        } else {
            NumStatus.IS_RIGHT
        })
    }

    enum class NumStatus {
        IS_NONE, IS_ZERO, IS_RIGHT, IS_OVER
    }
}
