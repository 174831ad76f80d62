/*
 * Wraps page fields and a list of DataBean records in DataBeanX, so callers reach the records as
 * data.data.
 */
package com.talrovan.warehouse.entity

class ReportRKData(val data: DataBeanX) : BaseData() {

    class DataBeanX(
        val pageCount: String,
        val totalCount: String,
        val pageNo: String,
        val pageSize: String,
        val data: List<DataBean>
    ) {
        /**
         * A plain class rather than a data class, so instances compare by identity and have no
         * copy function.
         */
        class DataBean(
            val id: String,
            val totalNum: String,
            val status: String,
            val originalCode: String,
            val totalWeight: String,
            val createTime: String,
            val outTime: String,
            val creator: String,
            val isTag: Boolean = false
        )
    }
}
