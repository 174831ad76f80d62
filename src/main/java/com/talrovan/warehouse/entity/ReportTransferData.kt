/*
 * Wraps page fields and a list of DataBean records, reached as data.data. Unlike ReportRKData,
 * this DataBeanX has no totalCount.
 */
package com.talrovan.warehouse.entity

class ReportTransferData(val data: DataBeanX) : BaseData() {

    class DataBeanX(
        val pageCount: String,
        val pageNo: String,
        val pageSize: String,
        val data: List<DataBean>
    ) {
        /**
         * Plan and enter counts and weights are separate Strings, and isTag defaults to false.
         */
        class DataBean(
            val id: String,
            val originalCode: String,
            val creator: String,
            val createTime: String,
            val planNum: String,
            val planWeight: String,
            val enterNum: String,
            val enterWeight: String,
            val newOwner: String,
            val isTag: Boolean = false
        )
    }
}
