/*
 * Holds a user's profile in one DataBean: a token, identity and notice fields, default owner and
 * warehouse, and lists of rights, warehouses and owners.
 */
package com.talrovan.warehouse.entity

class UserInfoData(val data: DataBean) : BaseData() {
    /**
     * Every field is val, so the profile cannot be modified after construction.
     */
    class DataBean(
         val token: String,
         val ownerId: String,
         val userId: String,
         val name: String,
         val inAuditNotice: String,
         val outRealNotice: String,
         val auditNotice: String,
         val owner: String,
         val mobile: String,
         val userName: String,
         val defaultOwnerId: String,
         val defaultOwnerName: String,
         val defaultWarehouseId: String,
         val defaultWarehouseName: String,
         val allRightList: List<AllRightListBean>,
         val userRightList: List<UserRightDataBean>,
         val warehouseList: List<WarehouseListBean>,
         val ownerList: List<OwnerList>
    ) {
        /**
         * AllRightListBean and UserRightDataBean share a name-and-code shape but are separate
         * types, so a list of one cannot be assigned to the other without mapping.
         */
        class AllRightListBean(
            val name: String,
            val code: String
        )

        class UserRightDataBean(
            val name: String,
            val code: String
        )

        /**
         * WarehouseListBean and OwnerList are likewise both id-and-name pairs kept as distinct
         * types.
         */
        class WarehouseListBean(
            val id: String,
            val name: String
        )

        class OwnerList(val id: String, val name: String)

    }
}
