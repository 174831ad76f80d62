/*
 * Filter screen that collects a record type and a creation-time range and hands both back to the
 * calling screen as an activity result. On create, initView sets the checkboxes from the incoming
 * "controlBookType" extra, and only then does setListeners attach the handlers. After that,
 * onCheckedChanged keeps at most one checkbox checked and mirrors it in controlBookType. Query
 * packs the date range and type into an Intent and finishes, while reset restores the "all" state.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.CompoundButton

import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.itemlayout.SearchDateWheelLayout

import kotlinx.android.synthetic.main.activity_query_control_goods.*

import org.simple.eventbus.EventBus

class QueryControlGoodsActivity : BaseActivity(),
    CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {
    /**
     * Filter value sent back to the caller: "" for chb_all, "0" for chb_redemption, "1" for
     * chb_pledge and "2" for chb_rushing_red.
     */
    var controlBookType = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_query_control_goods, "查询")
        EventBus.getDefault().register(this)
        initView()
        // Listeners are attached after initView, so the checkbox states seeded there do not
        // trigger onCheckedChanged.
        setListeners()
    }

    private fun initView() {
        sdl_createTime.setGenActivity(this)
        // A missing extra becomes "", which selects "all". Any value other than "", "0", "1" or
        // "2" matches no branch, so the checkboxes keep their layout defaults while
        // controlBookType keeps that value.
        controlBookType =intent.getStringExtra("controlBookType") ?: ""

        if (controlBookType==""){
            chb_all.isChecked =true
            chb_pledge.isChecked = false//解押
            chb_rushing_red.isChecked = false//冲红
            chb_redemption.isChecked = false//赎货
        } else if (controlBookType=="0"){
            chb_all.isChecked =false
            chb_pledge.isChecked = false//解押
            chb_rushing_red.isChecked = false//冲红
            chb_redemption.isChecked = true//赎货
        } else if (controlBookType=="1"){
            chb_all.isChecked =false
            chb_pledge.isChecked = true//解押
            chb_rushing_red.isChecked = false//冲红
            chb_redemption.isChecked = false//赎货
        } else if (controlBookType=="2"){
            chb_all.isChecked =false
            chb_pledge.isChecked = false//解押
            chb_rushing_red.isChecked = true//冲红
            chb_redemption.isChecked = false//赎货
        }
    }

    private fun setListeners() {
        chb_all.setOnCheckedChangeListener(this)
        chb_pledge.setOnCheckedChangeListener(this)
        chb_redemption.setOnCheckedChangeListener(this)
        chb_rushing_red.setOnCheckedChangeListener(this)
        tv_query.setOnClickListener(this)
        tv_reset.setOnClickListener(this)

    }

    /**
     * Checking a box sets its type and clears the other three. Each clear calls back here with
     * isChecked false and does nothing. Unchecking the active box also does nothing, so after
     * unchecking chb_pledge no box is checked but controlBookType stays "1".
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when(buttonView?.id){
            R.id.chb_all ->{
                if (isChecked){
                    controlBookType = ""
                    chb_pledge.isChecked = false
                    chb_rushing_red.isChecked = false
                    chb_redemption.isChecked = false
                }
            }
            R.id.chb_pledge ->{
                if (isChecked){
                    controlBookType = "1"
                    chb_all.isChecked = false
                    chb_redemption.isChecked = false
                    chb_rushing_red.isChecked = false
                }
            }
            R.id.chb_redemption ->{
                if (isChecked){
                    controlBookType = "0"
                    chb_all.isChecked = false
                    chb_pledge.isChecked = false
                    chb_rushing_red.isChecked = false
                }
            }
            R.id.chb_rushing_red ->{
                if (isChecked){
                    controlBookType = "2"
                    chb_all.isChecked = false
                    chb_pledge.isChecked = false
                    chb_redemption.isChecked = false
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_reset ->{
                resetData()
            }
            R.id.tv_query ->{
                queryData()
            }
        }
    }

    /**
     * 条件重置
     */
    private fun resetData() {
        // Restores the same state as opening with no extra and empties both date fields.
        chb_all.isChecked =true
        chb_pledge.isChecked = false
        chb_rushing_red.isChecked = false
        chb_redemption.isChecked = false
        controlBookType = ""
        sdl_createTime.setStartText("")
        sdl_createTime.setEndText("")
    }

    /**
     * 高级搜索查询事件
     */
    private fun queryData() {
        val resultDate: Pair<String, String> = sdl_createTime.resultDate
        val startTime = resultDate.first
        val endTime = resultDate.second
        val intent = Intent()
        intent.putExtra("createTimeStart", startTime)
        intent.putExtra("createTimeEnd", endTime)
        intent.putExtra("controlBookType", controlBookType)
        // The result code is the literal 1, not RESULT_OK, so the receiving screen must compare
        // against 1.
        setResult(1, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    companion object {
        /**
         * Launches with no extras, so the screen opens with "all" checked and controlBookType set
         * to "".
         */
        fun startAction(context: Context) {
            val intent = Intent(context, QueryControlGoodsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
