/*
 * Holds one transfer record: DataBeanX carries header fields and totals, and transferEnterItemList
 * holds its DataBean items. All fields except isTag are read-only Strings, so totals and weights
 * must be parsed before any arithmetic.
 */
package com.talrovan.warehouse.entity

class ReportTransferDetailData(val data: DataBeanX) : BaseData() {

    class DataBeanX(
        val id: String,
        val warehouse: String,
        val originalCode: String,
        val creator: String,
        val createTime: String,
        val note: String,
        val totalNum: String,
        val totalWeight: String,
        val transferEnterItemList: List<DataBean>
    ){

        class DataBean(
            val id: String,
            val itemId: String,
            val summaryId: String,
            val breed: String,
            val spec: String,
            val material: String,
            val factory: String,
            val length: String,
            val num: String,
            val weight: String,
            val numUnit: String,
            val weightUnit: String,
            val weightType: String,
            val baleNum: String,
            val whArea: String,
            val whPlace: String,
            val note: String,
            val isTag: Boolean = false,
            val salesMember: String
        )
    }
}
