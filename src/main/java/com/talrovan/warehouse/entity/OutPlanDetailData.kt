package com.talrovan.warehouse.entity

/**
 * Response wrapper for one out plan; all its content sits in data.
 */
class OutPlanDetailData(val data: DataBean) : BaseData() {

    /**
     * Every field, counts and weights included, is a non-null String, so numbers must be parsed
     * before any arithmetic.
     */
    class DataBean(
        val id: String, //出库计划单id
        val releaseWay: String, //发布方式
        val createTime: String, //时间
        val auditor: String, //审核人
        val originalCode: String, //原料代码
        val outTime: String, //出库时间
        val warehouse: String, //下单仓库
        val creator: String, //下单人
        val pickupType: String, //自提类型
        val totalNum: String, //总数量
        val auditStatus: String, //审核状态
        val auditTime: String, //审核时间
        val totalWeight: String, //总重量
        val pickupModel: String, //自提方式
        val outType: String, //出库类型
        val owner: String, //货主
        val status: String, //出库状态
        val note: String, //备注
        val settleType: String, //结算方式
        val outPlanItemList: List<OutPlanItemListBean>, //销售商品信息list
        val transportList: List<TransportListBean>,//运输信息
        val attachmentList: List<AttachmentListData>//附件集合
    ) {

        /**
         * One goods line of the plan; weight only makes sense read together with weightUnit.
         */
        class OutPlanItemListBean(
            val spec: String, //规格
            val weightType: String, //重量类型
            val breed: String, //品名
            val whPlace: String, //货位
            val weight: String, //重量
            val weightUnit: String, //重量单位
            val itemId: String, //库存id
            val material: String, //材质
            val perAmount: String, //每件数量
            val numUnit: String, //数量单位
            val num: String, //件数
            val length: String, //长度
            val baleNum: String, //捆包号码
            val factory: String, //出产工厂
            val whArea: String, //仓区
            val note: String, //备注
            val salesMember: String//业务员
        )
        /**
         * One transport record; its status is separate from the plan's own status.
         */
        class TransportListBean(
            val id: String, //义务单id
            val pickupNum: String, //自提单号
            val idNum: String, //身份证号码
            val status: String, //审核状态
            val carNum: String, //车牌号
            val transDept: String, //运输机构
            val driver: String, //司机
            val note: String, //备注
            val mobile: String//手机号
        )
    }
}
