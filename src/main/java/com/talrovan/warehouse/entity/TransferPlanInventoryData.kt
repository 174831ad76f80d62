/*
 * Holds the inventory listing for a transfer plan in two levels: the wrapper's DataBean holds
 * InventoryListBean rows, and each row carries its own list of InventoryItemListBean detail
 * entries. Both levels pair read-only data with mutable flags.
 */
package com.talrovan.warehouse.entity

class TransferPlanInventoryData(val data: DataBean) : BaseData() {
    /**
     * inventoryList is the only field, so the wrapper adds no totals of its own.
     */
    class DataBean(

        val inventoryList: List<InventoryListBean>
    ) {
        /**
         * isCheck, isInsert and isShow default to false, false and true, so a newly built row
         * starts unchecked, not inserted and shown; these three are the only fields that can
         * change afterwards.
         */
        class InventoryListBean(
            val spec: String,
            val breed: String,
            val weight: String,
            val weightUnit: String,
            val availableWeight:String,
            val material: String,
            val perAmount: String,
            val id: String,
            val numUnit: String,
            val num: String,
            val avgWeight: String,
            val length: String,
            val factory: String,
            val availableNum:String,
            val outStyle:String,
            val inventoryItemList: List<InventoryItemListBean>,
            var isCheck:Boolean= false,
            var isInsert:Boolean=false,
            var isShow:Boolean=true
        ) {
            /**
             * isCheck and isInsert both default to false and are the only mutable fields here.
             * Because these defaulted parameters come before the required salesMember, a
             * positional call must pass them too, or salesMember has to be given by name.
             */
            class InventoryItemListBean(
                val spec: String,//规格型号
                val weightType: String,//重量方式
                val breed: String,//品类
                val whPlace: String,//库位
                val weight: String,//重量
                val weightUnit: String,//重量单位
                val inDate: String,//入库日期
                val inBatchNo: String,//生产批号
                val material: String,//材质
                val perAmount: String,//每支理计
                val id: String,//明细id
                val numUnit: String,//计数单位
                val num: String,//支数
                val avgWeight: String,//平均重量
                val length: String,//长度
                val barCode: String,//条码
                val baleNum: String,//捆数
                val factory: String,//厂家
                val whArea: String,//库区
                var isCheck:Boolean= false,
                var isInsert:Boolean=false,

    val     salesMember:String
            )
        }
    }
}
