/*
 * Wraps owner search results as id and name pairs; the list is declared as a mutable ArrayList
 * rather than List.
 */
package com.talrovan.warehouse.entity

import java.util.ArrayList

class PushSearchOwnerData(val data: DataBean) : BaseData() {
    class DataBean(
        val wmsOwnerList: ArrayList<WmsOwnerListBean>
    ) {
        class WmsOwnerListBean(
            val wmsOwnerId: String,
            val wmsOwner: String
        )
    }
}
