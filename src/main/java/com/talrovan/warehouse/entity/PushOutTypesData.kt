/*
 * Wraps a list of out-type entries, each a code, name and category string.
 */
package com.talrovan.warehouse.entity

class PushOutTypesData(val data: DataBean) : BaseData() {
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
