/*
 * Models a search report result as nested types: the outer class extends BaseData and holds one
 * DataBean. That DataBean keeps page counters and totals beside a list of STDataBean rows.
 */
package com.talrovan.warehouse.entity

class SearchReportSTData(val data: DataBean) : BaseData() {
    class DataBean(
        val totalNum: String,
        val pageCount: String,
        val totalCount: String,
        val pageNo: String,
        val totalWeight: String,
        val pageSize: String,
        val totalAvailableWeight: String,
        val totalAvailableNum: String,
        val data: List<STDataBean>
    ) {
        /**
         * One row of the list; plan and real weight and count are all kept as String text.
         */
        class STDataBean(
            val id: String,
            val planWeight: String,
            val createTime: String,
            val status: String,
            val originalCode: String,
            val realWeight: String,
            val realNum: String,
            val planNum: String,
            val creator: String
        )
    }
}
