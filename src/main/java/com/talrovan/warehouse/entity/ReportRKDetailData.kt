/*
 * Holds one detailed record rather than a page: DataBean carries header fields and totals, and
 * inEnterItemList holds one InEnterItemListBean per line item.
 */
package com.talrovan.warehouse.entity

class ReportRKDetailData(val data: DataBean) : BaseData() {

    /**
     * totalNum and totalWeight are stored as given, not computed from the items' num and weight
     * values.
     */
    class DataBean(
        val createTime: String,
        val transWay: String,
        val auditor: String,
        val originalCode: String,
        val warehouse: String,
        val creator: String,
        val transNum: String,
        val totalNum: String,
        val auditTime: String,
        val totalWeight: String,
        val note: String,
        val inEnterItemList: List<InEnterItemListBean>
    ) {
        /**
         * Each item carries its own note and transportCarNum, separate from the header's note.
         */
        class InEnterItemListBean(
            val spec: String,
            val breed: String,
            val whPlace: String,
            val weight: String,
            val weightUnit: String,
            val itemId: String,
            val material: String,
            val perAmount: String,
            val numUnit: String,
            val num: String,
            val length: String,
            val baleNum: String,
            val factory: String,
            val whArea: String,
            val note: String,
            val transportCarNum: String
        )
    }
}
