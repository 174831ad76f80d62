/*
 * Wraps a response's settlement types, each pairing a text description with an integer value.
 */
package com.talrovan.warehouse.entity

import java.io.Serializable

class OutPlanSettleTypeData(val data: DataBean) : BaseData() {

    class DataBean(val settleTypes: List<SettleType>) : Serializable {

        class SettleType(
            val desc: String,
            val value: Int
        ) : Serializable
    }
}
