/*
 * Wraps one page of new-owner entries, each an id and name, with page number, page size and counts
 * all typed as String.
 */
package com.talrovan.warehouse.entity

class QueryNewOwnerData(val data: DataBean) : BaseData() {
    class DataBean(
        val pageCount: String,
        val totalCount: String,
        val pageNo: String,
        val pageSize: String,
        val newOwnerList: List<NewOwnerListBean>
    ) {
        class NewOwnerListBean(
            val id: String,
            val name: String
        )
    }
}
