/*
 * Renders warehouse rows through BaseQuickAdapter and marks every warehouse whose id is among the
 * values of an ArrayMap set through setSelectPosition. Several rows can therefore be marked at
 * once.
 */
package com.talrovan.warehouse.view.adapter

import android.util.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData

class QueryWarehouseAdapter(layoutResId: Int, data: List<UserInfoData.DataBean.WarehouseListBean>?) :
    BaseQuickAdapter<UserInfoData.DataBean.WarehouseListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Only the values are compared with row ids. The keys are never read here.
     */
    var selectIdArray = ArrayMap<String, String>()

    override fun convert(helper: BaseViewHolder, item: UserInfoData.DataBean.WarehouseListBean) {
        // containsValue scans all values, so each bind takes time proportional to the number of
        // selections.
        helper.setText(R.id.tv_name, item.name).setGone(R.id.iv_select, selectIdArray.containsValue(item.id))
    }


    /**
     * Keeps the caller's map itself, so later edits to it show on the next bind.
     */
    fun setSelectPosition(selectIdArray: ArrayMap<String, String>) {
        this.selectIdArray = selectIdArray;
    }
}
