/*
 * Holds one push record's detail as read-only string fields plus three lists (item rows, out-type
 * options and settle-type options), all nested under the data property of a BaseData subclass.
 */
package com.talrovan.warehouse.entity

class PushDetailData(val data: DataBean) : BaseData() {
    /**
     * Counts and weights such as totalNum and totalWeight are typed as String, so any arithmetic
     * on them needs parsing first.
     */
    class DataBean(
        val originalCode: String,
        val creator: String,
        val createTime: String,
        val pushStatus: String,
        val planType: String,
        val settleType: String,
        val pushType: String,
        val transport: String,
        val totalNum: String,
        val totalWeight: String,
        val warehouse: String,
        val pushItemList: List<PushItemListBean>,
        val outTypeList: List<OutTypeListBean>,
        val settleTypeList: List<SettleTypeListBean>
    ) {
        class PushItemListBean(
            val id: String,
            val breed: String,
            val spec: String,
            val material: String,
            val factory: String,
            val num: String,
            val numUnit: String,
            val weight: String,
            val weightUnit: String,
            val baleNum: String,
            val wmsOwner: String,
            val faileReason: String
        )

        /**
         * It has the same fields as PushOutTypesData's OutTypeListBean but is a separate type, so
         * a list of one cannot be assigned to the other.
         */
        class OutTypeListBean(
            val outTypeCode: String,
            val outTypeName: String,
            val outTypeCategory: String
        )

        class SettleTypeListBean(
            val settleTypeCode: String,
            val settleTypeName: String
        )
    }
}
