/*
 * Shows one inventory row of an outbound plan as an inflated LinearLayout, lets the user edit its
 * quantity and keeps a derived weight in step with it. Edits to et_num reach afterTextChanged,
 * which reschedules a 300 ms message on mHandler. The handler callback checks the text, then
 * either multiplies avgWeight or requests a computed weight over OkGo, with this view receiving
 * the result. Each path that sets weight ends by calling the listener's change(), so the owner can
 * then read weight, num and isCheckNum().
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
import com.talrovan.warehouse.entity.OutPlanAddInventoryData
import com.talrovan.warehouse.entity.OutPlanCalcWeightData
import com.talrovan.warehouse.okhttp.DefaultCallback
import com.talrovan.warehouse.okhttp.IBaseViewInterface
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.item_out_plan_add_inventory.view.*

class OutPlanAddInventoryLayout : LinearLayout, TextWatcher, IBaseViewInterface {

    companion object {
        /**
         * Used only as the what of the delayed recalculation message, so a pending one can be
         * found and removed.
         */
        private var MSG_CHANGE = 2000
    }

    // Result of isCheckNum: empty text, exactly "0", within availableNum, or above it.
    enum class NumStatus{
        IS_NONE,IS_ZERO,IS_RIGHT,IS_OVER
    }

    // Starts as the availableWeight that et_weight shows, until a debounced recalculation.
    var weight = 0.0
        private set
    private val mInflater: LayoutInflater
    private val mData: OutPlanAddInventoryData
    private val mListener: OnAddInventoryListener
    // Built with a Callback on the constructing thread, so recalculation runs on that thread's
    // Looper, the UI thread for a view.
    private val mHandler: Handler

    constructor(context: Context, data: OutPlanAddInventoryData, listener: OnAddInventoryListener) :
            super(context) {
        mInflater = LayoutInflater.from(context)
        mData = data
        mListener = listener
        mInflater.inflate(R.layout.item_out_plan_add_inventory, this, true)
        // Runs before mHandler is assigned; it is safe because the text watcher is attached only
        // after the initial setText calls, so filling the fields schedules no message.
        initView()
        // Runs only when the 300 ms quiet period after the last edit has passed.
        mHandler = Handler(Handler.Callback {
            if (it.what == MSG_CHANGE){
                val num = et_num.text.toString()
                LogUtils.e("num:$num")
                // Cleared quantity resets the weight to zero and still notifies the owner.
                if (num.isEmpty()) {
                    clearWeight()
                    return@Callback true
                }
                // Only the exact text "0" matches here; "05" falls through and parses to 5.
                if ("0" == num){
                    weight = 0.0
                    et_weight.setText("0.0000")
                    Tools.showToast(context,"通知数量不可为0")
                    mListener.change()
                    return@Callback true
                }
                val temp = num.toInt()
                // Exceeding availableNum only shows a toast; the weight is still computed for the
                // entered count.
                if (temp > mData.availableNum!!.toInt()){
                    Tools.showToast(context,"出库的数量不能超过可供数量")
                }
                LogUtils.e("weightType:${mData.weightType}")
                // The one weight type matched here asks the server for the weight, and the answer
                // arrives later in updateViewOKhttp; every other type is calculated locally.
                when (mData.weightType){
                    "理计" -> {
                        calcWeight()
                    }
                    else -> {
                        // For example, avgWeight "1.25" and a count of 4 give 5.0, which is then
                        // formatted by Tools.get4Decimal.
                        weight = mData.avgWeight!!.toDouble() * temp.toDouble()
                        et_weight.setText(Tools.get4Decimal(weight))
                        mListener.change()
                    }
                }
            }
            true
        })
    }

    private fun initView() {
        when (mData.outStyle) {
            "0" -> {
                view_line.visibility = View.GONE
                ll_baleNum.visibility = View.GONE
                ll_wh.visibility = View.GONE
                ll_customer.visibility = View.GONE
                tv_breed_factory.text = "${mData.breed} ${mData.factory}"
                tv_spec_material.text = "${mData.spec} ${mData.material}"
                tv_balance.text = "库存余量：${mData.availableNum}/${mData.availableWeight}"
                tv_length.text = "${mData.length}"

                // The initial quantity and weight are the full available amounts, so an untouched
                // row means taking everything.
                et_num.setText(mData.availableNum)
                et_weight.setText(mData.availableWeight)
                weight = mData.availableWeight!!.toDouble()
                // The weight field can't take focus, so weight changes only through this code.
                et_weight.isFocusable = false

                tv_numUnit.text = "${mData.numUnit}"
                tv_weightUnit.text = "${mData.weightUnit}"
                // Style "0" rows are deleted by summaryId, style "1" rows by itemId, each with its
                // style code.
                iv_delete.setOnClickListener {
                    mListener.delete(mData.summaryId!!, "0")
                }
                et_num.addTextChangedListener(this)
            }
            "1" -> {
                view_line.visibility = View.VISIBLE
                ll_baleNum.visibility = View.VISIBLE
                ll_wh.visibility = View.VISIBLE
                ll_customer.visibility = View.VISIBLE
                tv_breed_factory.text = "${mData.breed} ${mData.factory}"
                tv_spec_material.text = "${mData.spec} ${mData.material}"
                tv_balance.text = "库存余量：${mData.availableNum}/${mData.availableWeight}"
                tv_length.text = "${mData.length}"
                et_num.setText(mData.availableNum)
                et_weight.setText(mData.availableWeight)
                weight = mData.availableWeight!!.toDouble()
                tv_numUnit.text = "${mData.numUnit}"
                tv_weightUnit.text = "${mData.weightUnit}"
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

    override fun afterTextChanged(s: Editable?) {

        // Dropping the pending message before posting a new one means fast typing such as "1",
        // "12", "123" yields a single recalculation.
        if (mHandler.hasMessages(MSG_CHANGE)){
            mHandler.removeMessages(MSG_CHANGE)
        }
        mHandler.sendEmptyMessageDelayed(MSG_CHANGE,300)

    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private fun calcWeight(){
        //获取理算重量的url
        val url = RequestUrl.getInstance(context).getUrlOutPlanCalcWeight(
            context,
            mData.breed,mData.spec,mData.material,mData.factory,
            mData.perAmount,mData.length,et_num.text.toString())
        LogUtils.e(url)
        // The cmd string passed to DefaultCallback must match the one checked in updateViewOKhttp,
        // or the result is ignored.
        OkGo.get<Any>(url)
            .tag(this)
            .execute(
                DefaultCallback(
                    context,
                    OutPlanCalcWeightData::class.java,
                    "outWs/outPlan/calculateWeight/v1", false, this

                )
            )

    }

    override fun updateViewResult(cmd: String?) {
    }

    override fun updateViewOKhttpSuccess() {
    }

    // Any request or response failure resets the weight to zero, so the owner never keeps a stale
    // value.
    override fun updateViewOKhttpError(error: String?) {
        clearWeight()
    }

    override fun updateViewCodeError(error: String?) {
        clearWeight()
    }

    override fun updateViewOKhttpError(data: BaseData?, cmd: String?) {
        clearWeight()
    }

    // Sets the shown text directly rather than through get4Decimal, and notifies the owner like
    // every other weight update.
    private fun clearWeight() {
        weight = 0.0
        et_weight.setText("0.0000")
        mListener.change()
    }
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outPlan/calculateWeight/v1" -> {
                // An empty weight string from the server counts as 0.0 instead of being parsed.
                val temp = data as OutPlanCalcWeightData
                weight = if (temp.data.weight.isEmpty()){
                    0.0
                }else{
                    temp.data.weight.toDouble()
                }
                et_weight.setText(Tools.get4Decimal(weight))
                mListener.change()
            }
        }
    }

    // change() signals that weight was recomputed; delete() passes the id matching outStyle.
    interface OnAddInventoryListener {
        fun change()
        fun delete(id: String,outStyle: String)
    }

    // The !! makes a missing itemId throw here rather than return null.
    val itemId: String get() = mData.itemId!!

    val sumId: String get() = mData.summaryId!!

    fun getOutStyle(): String = mData.outStyle!!

    // Empty text and "0" both give 0; any other text is parsed as an Int.
    val num: Int get() {
        val temp = et_num.text.toString()
        if (temp.isEmpty() || temp == "0") {
            return 0
        }
        return temp.toInt()
    }

    // A null unit comes back as an empty string.
    fun getNumUnit(): String = if (mData.numUnit == null) "" else mData.numUnit!!

    // Compares the parsed count with availableNum, e.g. "05" with availableNum "3" gives IS_OVER.
    fun isCheckNum(): NumStatus {
        val temp = et_num.text.toString()
        return when {
            temp.isEmpty() -> NumStatus.IS_NONE
            "0" == temp -> NumStatus.IS_ZERO
            else -> {
                when {
                    temp.toInt() > mData.availableNum!!.toInt() -> {
                        NumStatus.IS_OVER
                    }
                    else -> {
                        NumStatus.IS_RIGHT
                    }
                }
            }
        }
    }
}
