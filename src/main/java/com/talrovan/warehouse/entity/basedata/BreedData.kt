/*
 * Wraps a flat list of breed name and code pairs in a BaseData subclass.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

class BreedData(val data: DataBean) : BaseData() {
    class DataBean(val breedList: List<BreedListBean>) {
        class BreedListBean(val name: String, val code: String)
    }
}
