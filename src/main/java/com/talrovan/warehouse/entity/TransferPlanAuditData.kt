/*
 * Models a transfer plan audit listing: the outer class extends BaseData and holds DataBean, whose
 * page counters accompany a list of TransferDataBean rows with auditStatus and status.
 */
package com.talrovan.warehouse.entity

class TransferPlanAuditData(val data: DataBean) : BaseData() {

    class DataBean(
        val pageCount: String,
        val totalCount: String,
        val pageNo: String,
        val pageSize: String,
        val data: List<TransferDataBean>
    ) {

        class TransferDataBean(
            val id: String,
            val originalCode: String,
            val totalNum: String,
            val totalWeight: String,
            val creator: String,
            val createTime: String,
            val newOwner: String,
            val auditStatus: String,
            val status: String
        )
    }
}
