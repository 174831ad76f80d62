/*
 * Holds one page of summary search results: DataBeanX pairs the paging fields and totals with the
 * list of DataBean rows, all as read-only Strings.
 */
package com.talrovan.warehouse.entity

//搜索汇总表
class SearchHZData(val data: DataBeanX) : BaseData() {

    class DataBeanX(
        val totalNum: String,
        val pageCount: String,
        val totalCount: String,
        val pageNo: String,
        val totalWeight: String,
        val pageSize: String,
        val totalAvailableWeight: String,
        val totalAvailableNum: String,
        val data: List<DataBean>
    ) {

        class DataBean(
            val spec: String,
            val id: String,
            val numUnit: String,
            val breed: String,
            val num: String,
            val weight: String,
            val weightUnit: String,
            val availableWeight: String,
            val length: String,
            val factory: String,
            val availableNum: String,
            val material: String,
            val isTag: Boolean = false
        )
    }
}
