package com.talrovan.warehouse.entity

/**
 * Mutable, every field starts null and numbers are held as strings; check for null before reading
 * any field.
 */
class TransferPlanAddInventoryData {
    //汇总ID
    var summaryId: String? = null
    //详情ID
    var itemId: String? = null
    //出库类型
    var outStyle: String? = null
    //规格
    var spec: String? = null
    //品种
    var breed: String? = null
    //厂家
    var factory: String? = null
    //材质
    var material: String? = null
    //数量单位
    var numUnit: String? = null
    //重量单位
    var weightUnit: String? = null
    //可计划数量
    var availableNum: String? = null
    //可计划重量
    var availableWeight: String? = null
    //长度
    var length: String? = null
    //捆包数量
    var baleNum: String? = null
    //库区
    var whArea: String? = null
    //仓位
    var whPlace: String? = null
    //平均捆包数量
    var perAmount: String? = null
    //平均重量
    var avgWeight: String? = null
    //计重方式
    var weightType: String? = null
    //销售员
    var salesMember: String? = null
}
