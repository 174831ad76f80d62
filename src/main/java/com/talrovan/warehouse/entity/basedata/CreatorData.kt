/*
 * Wraps a list of creators in a BaseData subclass, each pairing a creator string with its id.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

data class CreatorData(val data: Data) : BaseData() {

    data class Data(
        val creatorList: List<Creator>
    ) {
        data class Creator(
            val creator: String,
            val creatorId: String
        )
    }
}
