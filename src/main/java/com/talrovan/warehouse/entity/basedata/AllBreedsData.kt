/*
 * Nests breeds inside a BaseData subclass, with each breed holding its own list of sub-breeds.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

class AllBreedsData(val data: Data) : BaseData() {

    data class Data(
        val breedList: List<Breed>
    ) {
        data class Breed(
            val code: String,
            val name: String,
            val subBreed: List<SubBreed>
        ) {
            /**
             * Links back to its parent only by name, not by a reference to the Breed object.
             */
            data class SubBreed(
                val code: String,
                val name: String,
                val parentName: String
            )
        }
    }
}
