/*
 * Models one report's detail as nested types: the outer class extends BaseData and holds a single
 * DataBean. Its header fields sit beside two lists, transportList of TransportListBean and
 * outRealItemList of OutRealItemListBean.
 */
package com.talrovan.warehouse.entity

class SearchReportSTDetailData(val data: DataBean) : BaseData() {

    class DataBean(
        val id: String,
        val originalCode: String,
        val outType: String,
        val totalNum: String,
        val releaseWay: String,
        val createTime: String,
        val totalWeight: String,
        val pickupModel: String,
        val note: String,
        val pickupType: String,
        val creator: String,
        val transportList: List<TransportListBean>,
        val outRealItemList: List<OutRealItemListBean>
    ) {

        /**
         * One element of transportList, holding vehicle, driver and contact text for that entry.
         */
        class TransportListBean(
            val id: String,
            val pickupNum: String,
            val idNum: String,
            val status: String,
            val carNum: String,
            val transDept: String,
            val driver: String,
            val note: String,
            val mobile: String
        )

        /**
         * One element of outRealItemList; weight and num are Strings paired with separate unit
         * fields, so any arithmetic on them needs parsing first.
         */
        class OutRealItemListBean(
            val spec: String,
            val breed: String,
            val whPlace: String,
            val weight: String,
            val weightUnit: String,
            val itemId: String,
            val material: String,
            val numUnit: String,
            val num: String,
            val summaryId: String,
            val length: String,
            val baleNum: String,
            val factory: String,
            val whArea: String,
            val note: String,
            val id: String,
            val salesMember: String
        )
    }
}
