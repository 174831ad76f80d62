/*
 * Wraps a list named outTypeList whose entries carry a code, name and category, shaped like
 * PushOutTypesData's entries.
 */
package com.talrovan.warehouse.entity

class PushSettleTypesData(val data: DataBean) : BaseData() {
    class DataBean(
        val outTypeList: List<OutTypeListBean>
    ) {
        class OutTypeListBean(
            val outTypeCode: String,
            val outTypeName: String,
            val outTypeCategory: String
        )
    }
}
