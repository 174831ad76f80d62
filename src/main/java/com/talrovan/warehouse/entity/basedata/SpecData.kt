/*
 * Wraps a flat list of spec name and code pairs in a BaseData subclass.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

class SpecData(val data: DataBean) : BaseData() {
    class DataBean(val specList: List<SpecListBean>) {
        class SpecListBean(val name: String, val code: String)
    }
}
