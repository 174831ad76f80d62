/*
 * Shows the detail of one inbound registration record, whose id comes from the launching intent.
 * getDetailData requests it under a command string. updateViewOKhttp then stores the response in
 * mRkDetailData, and showDetail fills the header and inflates one row per item into
 * ll_detail_container, clearing the old rows first. Copy buttons put the notice number or a row's
 * bale number on the clipboard, and a new intent reloads the screen with its own id.
 */
package com.talrovan.warehouse.view.activity.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ReportRKDetailData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_report_rk_detail.*

/**
 * @desc    入库登记单报表详情
 */
class ReportRKDetailActivity : BaseActivity(), View.OnClickListener {

    private var mId: String? = null //报表ID
    // Null until the first response arrives; showDetail and the notice-number copy click
    // dereference it with !!.
    private var mRkDetailData:ReportRKDetailData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_report_rk_detail, "详情")

        init()
    }

    /**
     * 初始化
     */
    private fun init() {
        // A missing extra leaves mId null, and it is still passed on to the URL builder.
        mId = intent.getStringExtra("id")

        getDetailData()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity is reused, the new intent's id replaces the old one and the detail is
        // fetched again.
        mId = intent!!.getStringExtra("id")

        getDetailData()
    }

    override fun initData() {
        // Refetches with the current mId without reading the intent again.
        getDetailData()
    }

    /**
     * 获取详情数据
     */
    private fun getDetailData() {
        val url = RequestUrl.getInstance(this).getUrlReportRkDetail(this, mId)
        LogUtils.e(url)

        OkGo.get<ReportRKDetailData>(url).tag(this).execute(getCallbackCustomDataShowError(ReportRKDetailData::class.java,
            "inWs/inEnter/inEnterDetails/v1"))
    }

    /**
     * 显示详情
     */
    private fun showDetail() {

        //头部
        val detail = mRkDetailData!!.data

        tv_originalCode.text = "货主通知单号：${detail.originalCode}"
        tv_transWay.text = detail.transWay
        tv_transNum.text = detail.transNum
        tv_total.text = "${detail.totalNum}件/${detail.totalWeight}吨"

        //列表
        ll_detail_container.removeAllViews()
        (detail.inEnterItemList as ArrayList<ReportRKDetailData.DataBean.InEnterItemListBean>).forEach { item->
            detail(item)
        }

        // The click handler reads mRkDetailData at click time, so it copies the number from the
        // latest loaded detail.
        setViewsOnClickListener(this, tv_originalCode_copy)
    }

    /**
     * 显示单个详情
     */
    private fun detail(bean:ReportRKDetailData.DataBean.InEnterItemListBean) {
        val view = LayoutFactory.getReportRkDetailItem(this)
        val holder = view.viewHolder

        holder.tvBreedFactory.text = "${bean.breed} ${bean.factory}"
        holder.tvSpecMaterialLength.text = "${bean.spec} ${bean.material} 长度${bean.length}"
        holder.tvNum.text = "${bean.num}${bean.numUnit}"
        holder.tvWeight.text = "${bean.weight}${bean.weightUnit}"
        holder.tvPerAmount.text = bean.perAmount
        holder.tvBaleNum.text = bean.baleNum
        holder.tvWhAreaWhPlace.text = "${bean.whArea}/${bean.whPlace}"
        holder.tvTransportCarNum.text = bean.transportCarNum

        // Each row's listener captures its own bean, so it copies that row's bale number.
        holder.tvBaleNumCopy.setOnClickListener {
            Tools.copyText(this, "", bean.baleNum)
        }

        // Reserves 147dp (55+30+10+30+32) of the screen width. Example: on a 1080px screen at
        // density 3, about 441px is reserved, leaving 639px. The bale number then gets a minimum
        // width of 319px and a maximum of 629px.
        val maxWidth = Tools.getScreenWidth(this) - Tools.dip2px(this,55f + 30f + 10f + 30f + 32f)
        holder.tvBaleNum.minWidth = (maxWidth)/2
        holder.tvBaleNum.maxWidth = (maxWidth-10)

        ll_detail_container.addView(view)
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd){
            "inWs/inEnter/inEnterDetails/v1" -> {
                // Other command strings are ignored, and this override does not call super.
                mRkDetailData = data as ReportRKDetailData
                showDetail()
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //货主通知单号复制
            R.id.tv_originalCode_copy -> {
                Tools.copyText(this, "", mRkDetailData!!.data.originalCode)
            }

        }
    }

}
