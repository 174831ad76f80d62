/*
 * Renders one cargo control record per row and decides which action buttons that row shows. Status
 * "1" picks the enabled label in green; any other value picks disabled in red. controlType "1" or
 * "2" picks a pledge label, and anything else reads as all. Six buttons are registered as child
 * clicks so the host can handle them. Their visibility then depends, in order, on readOnly, status
 * and module codes checked through UserModuleUtil.
 */
package com.talrovan.warehouse.view.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.CargoControlManageData
import com.talrovan.warehouse.util.StringUtils
import com.talrovan.warehouse.util.UserModuleUtil

/**
 * Description: 货物管控管理
 */
class CargoControlManageAdapter(layoutResId: Int) : BaseQuickAdapter<CargoControlManageData.Data.Data_2, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: CargoControlManageData.Data.Data_2?) {
        helper!!.setText(R.id.tv_time, item!!.updateTime)
                .setText(R.id.tv_state, if (item.status == "1") "启用" else "禁用")
                .setTextColor(R.id.tv_state, Color.parseColor(if (item.status == "1") "#6EC832" else "#F94B55"))
                .setText(R.id.tv_warehouse, StringUtils.getText(item.warehouse))
                .setText(R.id.tv_total_num, item.limitWeight + "吨")
                .setText(R.id.tv_carrier, StringUtils.getText(item.owner))
                .setText(R.id.tv_factory, StringUtils.getText(item.factorys))
                .setText(R.id.tv_officer, StringUtils.getText(item.salesMember))
                .setText(R.id.tv_type, if (item.controlType == "1") "在库质押"
                else if (item.controlType == "2") "代采质押" else "全部")
                .setText(R.id.tv_breed, StringUtils.getText(item.breeds))
                .setText(R.id.tv_current_weight, item.currentWeight + "吨")
                .setText(R.id.tv_redemption_total_weight, item.ransomWeightOfAllApplies + "吨")
                .setText(R.id.tv_audit_pass_weight, item.currentWeightAfterAllApproved + "吨")
                .addOnClickListener(R.id.ll_modify, R.id.ll_zhiya, R.id.ll_shuhuo, R.id.ll_forbid, R.id.ll_start_using, R.id.ll_audit)
        // readOnly "1" removes the whole operation bar and the edit hint, so the per-button checks
        // below have no visible effect for that row.
        if (item.readOnly == "1") {
            helper.setGone(R.id.ll_operate, false)
                    .setGone(R.id.tv_edit_hint, false)
        } else {
            helper.setGone(R.id.ll_operate, true)
                    .setGone(R.id.tv_edit_hint, true)
            // For an enabled record each action shows only when the matching module code is
            // present, and start-using is always hidden.
            if (item.status == "1") {
                helper.setGone(R.id.ll_modify, UserModuleUtil.getInstance(mContext).contain("700-001-004"))
                helper.setGone(R.id.ll_zhiya, UserModuleUtil.getInstance(mContext).contain("700-001-005"))
                helper.setGone(R.id.ll_shuhuo, UserModuleUtil.getInstance(mContext).contain("700-001-006"))
                helper.setGone(R.id.ll_audit, UserModuleUtil.getInstance(mContext).contain("700-001-011"))
                helper.setGone(R.id.ll_start_using, false)
                // Forbid needs both its module code and limitWeight exactly equal to the string
                // "0.0000"; because this compares strings, "0" or "0.00" keeps the button hidden.
                helper.setGone(R.id.ll_forbid, "0.0000" == item.limitWeight && UserModuleUtil.getInstance(mContext).contain("700-001-007"))
            } else {
                // A disabled record hides every action except start-using, which still depends on
                // its own module code.
                helper.setGone(R.id.ll_modify, false)
                helper.setGone(R.id.ll_zhiya, false)
                helper.setGone(R.id.ll_shuhuo, false)
                helper.setGone(R.id.ll_forbid, false)
                helper.setGone(R.id.ll_audit, false)
                helper.setGone(R.id.ll_start_using, UserModuleUtil.getInstance(mContext).contain("700-001-008"))
            }
        }
    }
}
