/*
 * Lets the user pick filter values for a transfer-notice list and sends them back over EventBus.
 * At start, init either restores the order-status, audit-status and create-time selections from an
 * incoming SearchData or starts a fresh one. The confirm button builds a search map from the
 * current selections and posts it. The reset button posts a cleared SearchData, and both buttons
 * then close the screen. Status codes and on-screen labels are translated both ways, so the label
 * lists in init and assemblySearchMap have to stay in step.
 */
package com.talrovan.warehouse.view.activity.transfer.search

import android.os.Bundle
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.itemlayout.SearchDateWheelLayout
import com.talrovan.warehouse.view.ui.tagview.MatchFlexBoxView

import org.simple.eventbus.EventBus

class TransferNoticeSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_transfer_search, "查询")
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        findViewById<SearchDateWheelLayout>(R.id.sdl_createTime).setGenActivity(this)
        // A passed-in SearchData carries an earlier filter, and its map values are pushed back
        // into the widgets so the previous choices show again.
        val serializableExtra = intent.getSerializableExtra("searchData")
        if (serializableExtra != null) {
            mSearchData = serializableExtra as SearchData
            mSearchData!!.searchMap?.let { searchMap ->
                val createTimeStart = Tools.getMapValue(searchMap, "createTimeStart")
                val createTimeEnd = Tools.getMapValue(searchMap, "createTimeEnd")
                val orderDateWheel = findViewById<SearchDateWheelLayout>(R.id.sdl_createTime)
                orderDateWheel.setData(createTimeStart, createTimeEnd)
                val status = Tools.getMapValue(searchMap, "status")
                // A status other than "", "1", "9" or "0" matches no branch and leaves the
                // widget's default selection. Round trip: "9" selects "作废关闭", which
                // assemblySearchMap turns back into "9".
                when {
                    status.isEmpty() -> findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).setSelPositionWithStr("全部")
                    status == "1" -> findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).setSelPositionWithStr("正常关闭")
                    status == "9" -> findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).setSelPositionWithStr("作废关闭")
                    status == "0" -> findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).setSelPositionWithStr("未关闭")
                }
                val auditStatus = Tools.getMapValue(searchMap, "auditStatus")
                if (auditStatus.isNotEmpty()) {
                    when (auditStatus) {
                        "0" -> findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status).setSelPositionWithStr("未审")
                        "1" -> findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status).setSelPositionWithStr("已审")
                    }
                } else {
                    findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status).setSelPositionWithStr("全部")
                }
            }
        } else {
            // With no prior filter the order status starts on "未关闭", so an immediate confirm
            // searches with status "0".
            mSearchData = SearchData()
            findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).setSelPositionWithStr("未关闭")
        }
        findViewById<TextView>(R.id.btn_agree).setOnClickListener {
            search()
        }
        findViewById<TextView>(R.id.btn_reject).setOnClickListener {
            resetData()
        }
    }

    /**
     * The keys here match the ones init reads back, and "" stands for "全部". An unrecognised
     * order-status label falls back to "0", while an unrecognised audit label falls back to "".
     */
    private fun assemblySearchMap(): Map<String, String> {
        val map = HashMap<String, String>()
        val omfbvOrderStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_order_status)
        val status = when (omfbvOrderStatus.selText) {
            "未关闭" -> "0"
            "正常关闭" -> "1"
            "作废关闭" -> "9"
            "全部" -> ""
            else -> "0"
        }
        map["status"] = status

        val omfbvAuditStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status)
        val auditStatus = when (omfbvAuditStatus.selText) {
            "未审" -> "0"
            "已审" -> "1"
            "全部" -> ""
            else -> ""
        }
        map["auditStatus"] = auditStatus

        val searchDateWheelDialog = findViewById<SearchDateWheelLayout>(R.id.sdl_createTime)
        val timeRangeSelect = searchDateWheelDialog.resultDate
        map["createTimeStart"] = timeRangeSelect.first
        map["createTimeEnd"] = timeRangeSelect.second
        return map
    }

    /**
     * init always assigns mSearchData, so the !! holds once onCreate has run. statusStr takes the
     * audit-status label, not the order-status one. Posting under this activity's tag hands the
     * filter to any subscriber for that tag before finish closes the screen.
     */
    private fun search() {
        mSearchData!!.searchStatus = 1
        val omfbvDeliverStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status)
        mSearchData!!.statusStr = omfbvDeliverStatus.selText

        mSearchData!!.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "TransferNoticeSearchActivity");
        finish()
    }

    /**
     * Posts the same SearchData with searchStatus 0 and a null map under the same tag, so a
     * receiver can tell a reset from a search.
     */
    private fun resetData() {
        mSearchData!!.searchStatus = 0
        mSearchData!!.statusStr = ""
        mSearchData!!.searchMap = null
        EventBus.getDefault().post(mSearchData, "TransferNoticeSearchActivity");
        finish()
    }
}
