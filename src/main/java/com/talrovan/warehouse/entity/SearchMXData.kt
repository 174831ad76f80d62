/*
 * Holds one page of filtered detail search results with the same paging and totals as the summary
 * page. Its rows add the storage area and place, bale count, inDate, perAmount and salesMember,
 * and all numeric values arrive as Strings.
 */
package com.talrovan.warehouse.entity

//经过筛选搜索的明细表
class SearchMXData(val data: DataBeanX) : BaseData() {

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
            val breed: String,
            val whPlace: String,
            val weight: String,//实际重量
            val weightUnit: String,
            val availableWeight: String,//可用重量
            val material: String,
            val id: String,
            val numUnit: String,
            val num: String,
            val length: String,
            val baleNum: String,
            val factory: String,
            val availableNum: String,//可用数量
            val whArea: String,
            val isTag: Boolean = false,
            val inDate: String,
            val perAmount: String,
            val salesMember: String
        )
    }
}
