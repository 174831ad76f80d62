/*
 * Models a paged list of cargo control records. The outer class extends BaseData and wraps one
 * Data page, which holds the records and their paging counts. Every value is kept as a String.
 */
package com.talrovan.warehouse.entity

import java.io.Serializable

data class CargoControlManageData(
        val data: com.talrovan.warehouse.entity.CargoControlManageData.Data
) : BaseData() {
    /**
     * The paging fields, such as pageNo and totalCount, are Strings, so callers must parse them
     * before doing any arithmetic.
     */
    data class Data(
            val `data`: List<Data_2>,
            val pageCount: String,
            val pageNo: String,
            val pageSize: String,
            val totalCount: String
    ) : Serializable {
        /**
         * Each record also stores its weights as Strings. The generated equals and hashCode cover
         * all fifteen constructor properties.
         */
        data class Data_2(
            val breeds: String,
            val controlType: String,
            val factorys: String,
            val id: String,
            val limitWeight: String,
            val owner: String,
            val readOnly: String,
            val salesMember: String,
            val status: String,
            val updateTime: String,
            val unRedeemWeight: String,
            val warehouse: String,
            val currentWeight:String,
            val ransomWeightOfAllApplies:String,
            val currentWeightAfterAllApproved:String
        ) : Serializable {

            // Printed under the name "Data" rather than the class name
            override fun toString(): String {
                // The properties are listed by hand in constructor order. A newly added property
                // must get its own entry here, or it will be left out of the printed text.
                return "Data(breeds=$breeds, controlType=$controlType, factorys=$factorys, id=$id, " +
                        "limitWeight=$limitWeight, owner=$owner, readOnly=$readOnly, salesMember=$salesMember, " +
                        "status=$status, updateTime=$updateTime, unRedeemWeight=$unRedeemWeight, " +
                        "warehouse=$warehouse, currentWeight=$currentWeight, " +
                        "ransomWeightOfAllApplies=$ransomWeightOfAllApplies, " +
                        "currentWeightAfterAllApproved=$currentWeightAfterAllApproved)"
            }
        }
    }
}
