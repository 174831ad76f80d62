/*
 * Models a transfer notice listing: the outer class extends BaseData and holds DataBeanX, whose
 * page counters accompany a list of DataBean rows carrying audit and status text.
 */
package com.talrovan.warehouse.entity

class TransferNoticeData(val data: DataBeanX) : BaseData() {

    class DataBeanX(
        val pageCount: String,
        val totalCount: String,
        val pageNo: String,
        val pageSize: String,
        val data: List<DataBean>
    ) {

        class DataBean(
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
