/*
 * Shows one outbound actual-pickup record, whose id arrives in the "id" intent extra. getSTDetail
 * requests the details, and updateViewOKhttp stores the response in mData and calls showDetail.
 * showDetail fills the header fields, appends one inflated row per item to ll_detail_container and
 * builds a two-colour totals line. A row's length button calls getLength with that item's id, and
 * its response opens MyMXDialog. The copy and pickup-info click listeners are set only in
 * showDetail, so onClick runs only after mData is loaded.
 */
package com.talrovan.warehouse.view.activity.report

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchMXLengthData
import com.talrovan.warehouse.entity.SearchReportSTDetailData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyMXDialog
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_report_st_detail.*

/**
 * 出库实提单 详情
 */

class ReportSTDetailActivity : BaseActivity(), View.OnClickListener {
    // Record id from the launching intent; used for the detail request and passed on to
    // ReportSTTransportActivity.
    private var mId: String? = null

    // Last detail response; it is set before showDetail runs and is read again by the copy
    // handler.
    private var mData: SearchReportSTDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_st_detail, "详情")
        init()
    }

    private fun init() {
        mId = intent.getStringExtra("id")
        getSTDetail()
    }

    // Repeats the same detail request that init makes.
    override fun initData() {
        getSTDetail()
    }

    /**
     * 出库实提单 详情
     */
    private fun getSTDetail() {
        val url = RequestUrl.getInstance(this).getUrlReportSTDetail(this, mId)
        LogUtils.e(url)
        // The command string routes the response to the detail branch of updateViewOKhttp; this
        // request uses the ShowError callback variant, while the length request below does not.
        OkGo.get<SearchReportSTDetailData>(url).tag(this).execute(this.getCallbackCustomDataShowError(SearchReportSTDetailData::class.java, "outWs/outReal/outRealDetails/v1"))
    }

    private fun getLength(itemId: String) {
        val url = RequestUrl.getInstance(this).getUrlReportSTLengthList(this, itemId)
        LogUtils.e(url)
        // The response reaches the itemInfos branch of updateViewOKhttp, which opens the length
        // dialog.
        OkGo.get<SearchMXLengthData>(url).tag(this).execute(this.getCallbackCustomData(SearchMXLengthData::class.java, "outWs/outReal/itemInfos/v1"))
    }

    private fun showDetail() {
        val data = mData!!.data
        tv_originalCode.text = "货主通知单号：" + data.originalCode
        tv_pickupModel.text = data.pickupModel
        tv_outType.text = data.outType
        tv_pickupType.text = data.pickupType
        tv_releaseWay.text = data.releaseWay
        tv_note.text = data.note
        (data.outRealItemList as ArrayList<SearchReportSTDetailData.DataBean.OutRealItemListBean>).forEach {
            detailOut(it)
        }
        val text = "总数量${data.totalNum}，总重量${data.totalWeight}吨"
        val builder = SpannableString(text)
        // Example: totalNum 12 and totalWeight 3.5 give 总数量12，总重量3.5吨. The grey span covers
        // indices 3 to 6, that is 12 and the comma. The blue span starts after 总重量 at index 9 and
        // runs to the end, covering 3.5吨.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_gray_dark)),
                3, text.indexOf("，") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_blue)),
                text.indexOf("总重量") + 3, text.length + 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_total.text = builder
        // Clicks are wired here, once the details have been shown.
        setViewsOnClickListener(this, tv_originalCode_copy, tv_pickupInfo)
    }

    /**
     * 动态加载
     */
    private fun detailOut(item: SearchReportSTDetailData.DataBean.OutRealItemListBean) {
        // Each call inflates a fresh row from LayoutFactory and fills it from one item.
        val layout = LayoutFactory.getReportSTDetailOut(this)
        val vh = layout.viewHolder
        vh.tvBreedFactory.text = item.breed + " " + item.factory
        vh.tvSpecMaterial.text = item.spec + " " + item.material
        vh.tvLength.text = item.length
        vh.tvNum.text = (item.num + item.numUnit).toString()
        vh.tvWeight.text = (item.weight + item.weightUnit).toString()
        vh.tvBaleNum.text = item.baleNum
        vh.tvWhArea.text = item.whArea
        vh.tvWhPlace.text = item.whPlace
        vh.tvCustomer.text = item.salesMember
        // bale_num 复制
        vh.tvBaleNumCopy.setOnClickListener {
            val baleNum = item.baleNum
            Tools.copyText(this, "", baleNum)
        }
        // 长度
        vh.tvDetailLength.setOnClickListener {
            // Requests lengths only for this row, keyed by item.id.
            getLength(item.id)
        }
        // bale_num 长度调整
        val width = Tools.getScreenWidth(this)
        // r is the screen width less the value Tools.dip2px returns for 157f. With a width of 1080
        // and 471 returned, r is 609, so the bale number is 304 to 599 pixels wide; the minimum is
        // rounded down by integer division.
        val r = width - Tools.dip2px(this, 157f)
        vh.tvBaleNum.minWidth = r / 2
        vh.tvBaleNum.maxWidth = (r - 10)
        ll_detail_container.addView(layout)
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outReal/outRealDetails/v1" -> {
                mData = data as SearchReportSTDetailData
                showDetail()
            }
            "outWs/outReal/itemInfos/v1" -> {
                // 多项查询长度
                val d = data as SearchMXLengthData
                // Each length response opens a new dialog holding itemInfoList.
                MyMXDialog(this, d.data.itemInfoList).show()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // 复制货主通知单号
            R.id.tv_originalCode_copy -> {
                val originalCode = mData!!.data.originalCode
                Tools.copyText(this, "", originalCode)
            }
            // 取货信息
            R.id.tv_pickupInfo -> {
                val intent = Intent(this, ReportSTTransportActivity::class.java)
                // Passes the same record id on, so the transport screen works on this record.
                intent.putExtra("id", mId)
                startActivity(intent)
            }
        }
    }
}
