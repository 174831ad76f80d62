/*
 * Wraps a list of factories, each with an id and a name, in a BaseData subclass.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

class FactoryData(val data: DataBean) : BaseData() {
    class DataBean(val factoryList: List<FactoryListBean>) {
        class FactoryListBean(val id: String, val name: String)
    }
}
