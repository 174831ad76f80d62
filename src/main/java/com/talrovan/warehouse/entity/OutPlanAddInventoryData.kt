package com.talrovan.warehouse.entity

/**
 * Every field is a nullable String that defaults to null, so the object can be filled one field at
 * a time. Numbers such as perAmount "05.51" arrive as text and must be parsed before use.
 */
class OutPlanAddInventoryData {
    /**
     * summaryId : 0040002540000036
     * itemId : 006000240000000900020001
     * material : HC
     * spec : 5.50 *2
     * factory :
     * whPlace : 600002
     * whArea : 1100020001
     * baleNum : 1
     * weightType : N
     * perAmount : 05.51
     * salesMember : 01239
     * outStyle : 05
     * numUnit : 份
     * weightUnit : 吨
     * availableNum : 0
     * availableWeight : 05.51
     * length :
     * avgWeight :
     * breed :
     */

    var summaryId: String? = null
    var itemId: String? = null
    var material: String? = null
    var spec: String? = null
    var factory: String? = null
    var whPlace: String? = null
    var whArea: String? = null
    var baleNum: String? = null
    var weightType: String? = null
    var perAmount: String? = null
    var salesMember: String? = null
    var outStyle: String? = null
    var numUnit: String? = null
    var weightUnit: String? = null
    var availableNum: String? = null
    var availableWeight: String? = null
    var length: String? = null
    var avgWeight: String? = null
    var breed: String? = null
}
