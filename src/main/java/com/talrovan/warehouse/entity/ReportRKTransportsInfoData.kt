/*
 * Holds one record whose transportList gives a TransportListBean per entry. canModify is a String
 * rather than a Boolean, so callers must compare its text.
 */
package com.talrovan.warehouse.entity

class ReportRKTransportsInfoData(val data: DataBean) : BaseData() {

    class DataBean(
        val id: String,
        val canModify: String,
        val transportList: List<TransportListBean>
    ) {
        class TransportListBean(
            val id: String,
            val idNum: String,
            val carNum: String,
            val driver: String,
            val mobile: String
        )
    }
}
