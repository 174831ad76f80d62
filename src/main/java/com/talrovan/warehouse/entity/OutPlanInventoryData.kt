package com.talrovan.warehouse.entity

/**
 * Wrapper for the stock that can be picked for an out plan.
 */
class OutPlanInventoryData(val data: DataBean) : BaseData() {

    class DataBean(val inventoryList: List<InventoryListBean>) {

        /**
         * isCheck, isInsert and isShow are the only mutable fields, defaulting to false, false and
         * true, so rows start unselected, not insertable and visible.
         */
        class InventoryListBean(
            val spec: String, //规格
            val breed: String, //品名
            val weight: String, //重量
            val weightUnit: String, //重量单位
            val availableWeight: String, //可出重量
            val material: String, //材质
            val perAmount: String, //每件数量
            val id: String, //id
            val numUnit: String, //数量单位
            val num: String, //件数
            val avgWeight: String, //平均重量
            val length: String, //长度
            val factory: String, //出产工厂
            val availableNum: String, //可出数量
            val outStyle: String, //出库方式

            val inventoryItemList: List<InventoryItemListBean>,  //库存详情list

            var isCheck  : Boolean = false,//是否被选中

            var isInsert : Boolean = false,//是否可以插入列表

            var isShow : Boolean = true,//是否显示
        ) {
            /**
             * One stock item inside the group; it has its own isCheck and isInsert but no isShow,
             * so visibility exists only at group level.
             */
            class InventoryItemListBean(

                    val spec: String, //规格
                    val weightType: String, //重量类型
                    val breed: String, //品名
                    val whPlace: String, //货位
                    val weight: String, //重量
                    val weightUnit: String, //重量单位
                    val inDate: String, //入库日期
                    val inBatchNo: String, //批次号
                    val material: String, //材质
                    val perAmount: String, //每件数量
                    val id: String, //id
                    val numUnit: String, //数量单位
                    val num: String, //数量
                    val avgWeight: String, //平均重量
                    val length: String, //长度
                    val barCode: String, //bar_code
                    val baleNum: String, //捆包号码
                    val factory: String, //出产工厂
                    val whArea: String, //仓区

                var isCheck  : Boolean = false,//是否被选中

                var isInsert : Boolean = false,//是否可以插入列表

                val salesMember: String //业务员
            )
        }
    }
}
