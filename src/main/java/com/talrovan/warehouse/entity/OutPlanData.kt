/*
 * Models a paged list of plan rows: DataBeanX holds the paging counters and the rows, and each
 * DataBean row carries the same fields as OutPlanAuditData's rows plus pickupType.
 */
package com.talrovan.warehouse.entity

class OutPlanData(val data: DataBeanX) : BaseData() {
    class DataBeanX(
        val pageCount: String, val totalCount: String,
        val pageNo: String,
        val pageSize: String,
        val data: List<DataBean>
    ) {
        /**
         * Every field is a non-null String with no default, so each one must be present when an
         * instance is built.
         */
        class DataBean(val id: String, val totalNum: String, val auditStatus: String,
                       val status: String,
                       val originalCode: String,
                       val realWeight: String,
                       val totalWeight: String,
                       val realNum: String,
                       val createTime: String,
                       val outTime: String,
                       val creator: String,
                       val pickupType: String) {

        }
    }
}
