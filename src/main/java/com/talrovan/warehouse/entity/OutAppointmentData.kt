/*
 * Wraps a single outbound appointment record under data and extends BaseData.
 */
package com.talrovan.warehouse.entity

data class OutAppointmentData(val data: Data) : BaseData() {

    /**
     * Every field is a non-null string, including totals, weights and times, so any numeric
     * parsing falls to callers.
     */
    data class Data (val creator: String, val creatorTime: String, val id: String, val originalCode: String,
                     val outPlanBuzCode: String, val outPlanId: String, val outPreBuzCode: String, val owner: String,
                     val ownerId: String, val preContent: String, val status: String, val totalNum: String, val totalWeight:
                     String, val warehouse: String, val warehouseId: String)
}
