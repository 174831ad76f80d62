/*
 * Wraps a single computed weight, returned as a String in data.
 */
package com.talrovan.warehouse.entity

class OutPlanCalcWeightData(val data: DataBean):BaseData() {
    class DataBean(val weight: String)
}
