/*
 * Shows each module's name and switch, with the no-authority label visible only when authority is
 * false. The switch is checked only when switchState equals 1, and no click handling is attached
 * here.
 */
package com.talrovan.warehouse.view.adapter

import android.support.v7.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ModuleSwitchData

/**
 * Description 用户权限设置模块
 */
class ModuleSettingAdapter(layoutResId: Int, listData: ArrayList<ModuleSwitchData>) :
    BaseQuickAdapter<ModuleSwitchData, BaseViewHolder>(layoutResId,listData) {
    override fun convert(helper: BaseViewHolder?, item: ModuleSwitchData?) {
        helper!!.setText(R.id.tv_name, item!!.name)
            .setGone(R.id.tv_no_authority, !item.authority)
        val switchCompat: SwitchCompat = helper.getView(R.id.btn_switch)
        // Any switchState other than 1, such as 0 or 2, leaves the switch unchecked.
        switchCompat.isChecked = item.switchState == 1
    }
}
