/*
 * Renders owner rows through BaseQuickAdapter and marks the selected owner with the select icon.
 * The selection is a SparseArray handed in by setSelectPosition, and convert reads it on each row
 * bind.
 */
package com.talrovan.warehouse.view.adapter

import android.util.SparseArray
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData

class QueryOwnerAdapter(layoutResId: Int, data: List<UserInfoData.DataBean.OwnerList>?) :
    BaseQuickAdapter<UserInfoData.DataBean.OwnerList, BaseViewHolder>(
        layoutResId,
        data
    ) {

    var selectIdArray = SparseArray<String>()

    override fun convert(helper: BaseViewHolder, item: UserInfoData.DataBean.OwnerList) {
        // selectIdArray[0] reads the value stored under key 0, not at index 0, so at most that one
        // id marks a row. With no key 0 the lookup is null. The comparison result is passed as
        // setGone's flag for the icon.
        helper.setText(R.id.tv_name, item.name).setGone(R.id.iv_select, selectIdArray[0] == item.id)
    }


    /**
     * Stores the caller's array itself. Rows already drawn keep their icon until bound again.
     */
    fun setSelectPosition(selectIdArray: SparseArray<String>) {
        this.selectIdArray = selectIdArray;
    }
}
