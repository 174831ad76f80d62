/*
 * Wraps a flat list of material name and code pairs in a BaseData subclass.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

class MaterialData(val data: DataBean) : BaseData() {
    class DataBean(val materialList: List<MaterialListBean>) {
        class MaterialListBean(val name: String, val code: String)
    }
}
