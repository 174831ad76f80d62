/*
 * Wraps one page of push summaries; the paging counters are Strings and the rows sit in a second
 * data list, reached as data.data.
 */
package com.talrovan.warehouse.entity

class PushListData(val data: DataBeanX) : BaseData() {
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
            val creator: String,
            val createTime: String,
            val transport: String,
            val pushStatus: String,
            val pushType: String
        )
    }
}
