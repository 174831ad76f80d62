/*
 * Loads one transfer registration by the intent's "id" and fills the header texts and goods rows
 * from the response. The request's command string routes the parsed result into
 * `updateViewOKhttp`, which also stores the original code. The copy button hands that stored code
 * to `Tools.copyText`, so it copies an empty string until the response has arrived.
 */
package com.talrovan.warehouse.view.activity.report

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ReportTransferDetailData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.itemlayout.ReportTransferGoodsLayout
import com.lzy.okgo.OkGo

import java.util.Locale

/**
 * @描述 过户登记报表，详情页面
 */
class ReportTransferDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Only the copy button is handled; any other view id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_originalCode_copy -> Tools.copyText(this, "", mOriginalCode)
        }
    }

    /**
     * Empty until the detail response sets it.
     */
    private var mOriginalCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_transfer_detail, "详情")
        init()
    }

    private fun init() {
        val id = intent.getStringExtra("id")
        // This screen uses `getCallbackCustomData` rather than the ShowError variant used by the
        // other report screens.
        OkGo.get<Any>(RequestUrl.getInstance(this).getUrlReportTransferDetail(this, id)).tag(this).execute(getCallbackCustomData(ReportTransferDetailData::class.java, "transferWs/transferEnter/transferEnterDetails/v1"))
        // Registers this activity as the copy button's click listener, which routes clicks to
        // `onClick`.
        setViewsOnClickListener(this, findViewById<TextView>(R.id.tv_originalCode_copy))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "transferWs/transferEnter/transferEnterDetails/v1" -> {
                val detailData = (data as ReportTransferDetailData).data
                mOriginalCode = detailData.originalCode
                findViewById<TextView>(R.id.tv_originalCode).text = "货主通知单号：${detailData.originalCode}"
                findViewById<TextView>(R.id.tv_note).text = detailData.note
                // An empty total number is shown as "0".
                findViewById<TextView>(R.id.tv_totalNum).text = detailData.totalNum.ifEmpty { "0" }
                // The weight gets the unit suffix, so "12.5" becomes "12.5吨" and an empty value
                // becomes "0吨".
                findViewById<TextView>(R.id.tv_totalWeight).text = String.format(Locale.CHINESE, "%s吨", detailData.totalWeight.ifEmpty { "0" })
                val goodsList = detailData.transferEnterItemList
                // When the list is empty, the previous goods rows are left untouched. Otherwise
                // they are removed and rebuilt, so a repeated response does not duplicate them.
                if (goodsList.isNotEmpty()) {/*有货物信息*/
                    //先把原来的加的货物信息移除
                    findViewById<LinearLayout>(R.id.ll_goods).removeAllViews()
                    goodsList.forEach {
                        // One `ReportTransferGoodsLayout` is built per goods item, in list order.
                        val ll = ReportTransferGoodsLayout(this, it)
                        findViewById<LinearLayout>(R.id.ll_goods).addView(ll)
                    }
                }
            }
        }
    }
}
