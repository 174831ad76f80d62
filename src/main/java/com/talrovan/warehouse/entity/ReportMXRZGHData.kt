/*
 * Holds a report split into pages: the outer class carries a DataBeanX with page fields and
 * totals, and its data list holds one DataBean per row, so rows are reached as data.data. Counts
 * and weights are kept as Strings, so any sum or comparison needs parsing first.
 */
package com.talrovan.warehouse.entity

class ReportMXRZGHData(val data: DataBeanX) : BaseData() {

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
        /**
         * One row of the report. Every field is a String except isTag, which defaults to false
         * when a constructor call leaves it out.
         */
        class DataBean(
            val spec: String,
            val breed: String,
            val whPlace: String,
            val weight: String,
            val weightUnit: String,
            val availableWeight: String,
            val material: String,
            val id: String,
            val numUnit: String,
            val num: String,
            val length: String,
            val baleNum: String,
            val factory: String,
            val availableNum: String,
            val whArea: String,
            val isExistInfo: String,
            val perAmount: String,
            val inDate: String,
            val owner: String,
            val isTag: Boolean = false,
            val salesMember: String
        )
    }
}
