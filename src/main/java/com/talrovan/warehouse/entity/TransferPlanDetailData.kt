/*
 * Models a transfer plan's detail as nested holders: the outer object wraps one DataBean, which
 * carries the plan's header fields plus lists of item lines and attachments.
 */
package com.talrovan.warehouse.entity

class TransferPlanDetailData(val data: DataBean) : BaseData() {
    /**
     * Only auditStatus and status are var, so those two can be reassigned after construction;
     * every other header field and both lists stay fixed.
     */
    class DataBean(
         val originalCode: String,
         val warehouse: String,
         val newOwner: String,
         val mobile: String,
         val creator: String,
         val createTime: String,
         val totalNum: String,
         val totalWeight: String,
         val note: String,
         val transferPlanItemList: List<TransferPlanItemListBean>,
         val attachmentList: List<AttachmentListData>,
         var auditStatus: String,
         var status:String
    ) {
        /**
         * One planned goods line; quantities such as num, weight and baleNum are kept as strings,
         * so any arithmetic on them needs parsing first.
         */
        class TransferPlanItemListBean(
            val breed: String,
            val spec: String,
            val length: String,
            val material: String,
            val factory: String,
            val weightType: String,
            val perAmount: String,
            val num: String,
            val numUnit: String,
            val weight: String,
            val weightUnit: String,
            val baleNum: String,
            val whPlace: String,
            val whArea: String,
            val note: String,
            val salesMember:String
        )

    }
}
