/*
 * Fills each outbound-appointment row with a status label, creation time and content. Codes "0" to
 * "3" have their own labels, and a null or unknown code shows the same label as "0". The modify
 * and delete buttons and the second divider appear only when the status is exactly "0".
 */
package com.talrovan.warehouse.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.OutputAppointData

/**
 * Description 首页出库预约(货物出库)
 */
class MainOutputAppointmentAdapter(layoutResId: Int) :
    BaseQuickAdapter<OutputAppointData.Data.OutPre, BaseViewHolder> (layoutResId) {

    override fun convert( helper: BaseViewHolder?, item: OutputAppointData.Data.OutPre?) {
        // A null status shows 未录入 but still hides the buttons, because null is not equal to "0".
        helper!!.setText(R.id.tv_status, when (item?.status) {
            "0" -> "未录入"
            "1" -> "未补单"
            "2" -> "已完成"
            "3" -> "已作废"
            else -> "未录入"
        })
            .setText(R.id.tv_creatorTime, "创建时间：" + item?.createTime)
            .setText(R.id.tv_msg, item?.preContent)
            .addOnClickListener(R.id.btn_modify)
            .addOnClickListener(R.id.btn_delete)
            .setGone(R.id.btn_modify, item?.status == "0")
            .setGone(R.id.btn_delete, item?.status == "0")
            .setGone(R.id.v_line_2, item?.status == "0")

    }

}
