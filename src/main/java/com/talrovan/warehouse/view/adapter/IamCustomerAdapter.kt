/*
 * Fills a cargo-control card for each record. Status "1" shows 启用 in green and any other status
 * shows 禁用 in red. controlType "1" and "2" map to the two pledge types, and any other value shows
 * 全部. Read-only records hide the operation row and its divider. Other records show them, and an
 * enabled record shows modify and redemption only when UserModuleUtil reports the matching
 * permission code.
 */
package com.talrovan.warehouse.view.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.CargoControlManageData
import com.talrovan.warehouse.util.StringUtils
import com.talrovan.warehouse.util.UserModuleUtil

class IamCustomerAdapter(layoutId: Int) :
    BaseQuickAdapter<CargoControlManageData.Data.Data_2, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder?, item: CargoControlManageData.Data.Data_2?) {
        helper!!.setText(R.id.tv_time, item!!.updateTime)
            .setText(
                R.id.tv_status,
                if (item.status == "1") "启用" else "禁用"
            )
            .setTextColor(
                R.id.tv_status,
                Color.parseColor(if (item.status == "1") "#6EC832" else "#F94B55")
            )
            .setText(R.id.tv_warehouse, StringUtils.getText(item.warehouse))
            .setText(R.id.tv_operate_weight, item.limitWeight + "吨")
            .setText(R.id.tv_customer, StringUtils.getText(item.owner))
            .setText(R.id.tv_factory, StringUtils.getText(item.factorys))
            .setText(R.id.tv_salesman, StringUtils.getText(item.salesMember))
            .setText(
                R.id.tv_type, if (item.controlType == "1") "在库质押"
                else if (item.controlType == "2") "代采质押" else "全部"
            )
            .setText(R.id.tv_variety, StringUtils.getText(item.breeds))
            .addOnClickListener(R.id.ll_modify, R.id.ll_redemption)
        // Only the exact string "1" counts as read-only; any other value, including null, falls to
        // the editable branch.
        if (item.readOnly == "1") {
            helper.setGone(R.id.ll_operate, false)
                .setGone(R.id.v_line, false)
        } else {
            helper.setGone(R.id.ll_operate, true)
                .setGone(R.id.v_line, true)
            // A disabled record hides ll_operate but leaves v_line visible, unlike the read-only
            // case, which hides both.
            if (item.status == "1"){
                // Each button follows its own permission code, so a user may see modify without
                // redemption or the reverse.
                helper.setGone(R.id.ll_modify, UserModuleUtil.getInstance(mContext).contain("700-001-009"))
                    .setGone(R.id.ll_redemption, UserModuleUtil.getInstance(mContext).contain("700-001-010"))
            }else{
                helper.setGone(R.id.ll_operate, false)
            }
        }
    }
}
