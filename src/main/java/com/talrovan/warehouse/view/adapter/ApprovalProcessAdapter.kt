/*
 * Binds one approval-flow level to each list row. The level heading, creation time and reason go
 * into text views. The level's approver, together with the names of its users, goes into a
 * LabelView.
 */
package com.talrovan.warehouse.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ApplyListData
import com.talrovan.warehouse.util.StringUtils
import com.talrovan.warehouse.view.ui.labelview.LabelView
import java.util.Locale

/**
 * Description: 审批流程
 */
class ApprovalProcessAdapter(layoutResId: Int) :
        BaseQuickAdapter<ApplyListData.Data.ApplyBook.ApproveInfo.Flow, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ApplyListData.Data.ApplyBook.ApproveInfo.Flow) {
        // serialNumber goes through StringUtils.toChinese before it is placed in the heading
        // template; unlike the current-level hint in ControlApplyListAdapter, no one is added
        // here.
        helper.setText(R.id.tv_level, String.format(Locale.getDefault(), "第%s审批级", StringUtils.toChinese(item.serialNumber)))
                .setText(R.id.tv_time_value, item.createTime)
                .setText(R.id.tv_remark_value, item.reason)

        // Only user names are kept, in list order, because LabelView.setData takes the approver
        // plus a list of strings.
        val users: MutableList<String> = java.util.ArrayList()
        for (user in item.users) {
            users.add(user.name)
        }
        (helper.getView(R.id.tv_approver_value) as LabelView).setData(item.approver, users)
    }
}
