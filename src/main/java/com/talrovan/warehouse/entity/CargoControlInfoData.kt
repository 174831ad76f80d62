/*
 * Holds one cargo control record as a nested object of string fields, wrapped in a BaseData
 * subclass.
 */
package com.talrovan.warehouse.entity

data class CargoControlInfoData(val data: Data): BaseData() {

    /**
     * Every field is a String, weights and times included; only breedCodes and factoryIds are var,
     * so only they can be reassigned after construction.
     */
    data class Data(
        val breeds: String,
        var breedCodes: String,
        val controlType: String,
        val createSource: String,
        val createTime: String,
        val createor: String,
        val factorys: String,
        var factoryIds: String,
        val id: String,
        val lastAccess: String,
        val limitWeight: String,
        val note: String,
        val owner: String,
        val salesMember: String,
        val unRedeemWeight: String,
        val updateTime: String,
        val warehouse: String,
        val currentWeight: String,
        val ransomWeightOfAllApplies: String,
        val currentWeightAfterAllApproved: String
    )
}
