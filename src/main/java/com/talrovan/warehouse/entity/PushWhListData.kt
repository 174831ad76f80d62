/*
 * Wraps a list of warehouse entries, each pairing a wmsWarehouseId with its wmsWarehouse string.
 */
package com.talrovan.warehouse.entity

class PushWhListData(val data: DataBean) : BaseData() {
    class DataBean(
        val wmsWarehouseList: List<WmsWarehouseListBean>
    ) {
        class WmsWarehouseListBean(
            val wmsWarehouseId: String,
            val wmsWarehouse: String
        )
    }
}
