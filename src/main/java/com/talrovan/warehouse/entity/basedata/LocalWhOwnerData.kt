/*
 * Pairs an owner and a warehouse, each with its id, and does not extend BaseData.
 */
package com.talrovan.warehouse.entity.basedata

class LocalWhOwnerData(
    val owner: String,
    val ownerId: String,
    val warehouse: String,
    val warehouseId: String
) {
    /**
     * Prints all four fields as label:value pairs separated by spaces.
     */
    override fun toString(): String {
        return "owner:$owner ownerId:$ownerId warehouse:$warehouse warehouseId:$warehouseId"
    }
}
