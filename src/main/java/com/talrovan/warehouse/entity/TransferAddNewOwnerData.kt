/*
 * Wraps, under BaseData, a result code, a message and the new owner's id and name.
 */
package com.talrovan.warehouse.entity

class TransferAddNewOwnerData(val data: DataBean) : BaseData() {

    class DataBean(
        val resultCode: String,
        val msg: String,
        val newOwnerId: String,
        val newOwner: String
    )
}
