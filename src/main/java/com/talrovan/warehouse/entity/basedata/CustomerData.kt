/*
 * Carries one page of sales members, together with nullable paging fields, in a BaseData subclass.
 */
package com.talrovan.warehouse.entity.basedata

import com.talrovan.warehouse.entity.BaseData

data class CustomerData(
    val data: Data
) : BaseData() {
    /**
     * Paging values are nullable strings, so parse and null-check them before any arithmetic.
     */
    data class Data(
        val pageCount: String?,
        val pageNo: String?,
        val pageSize: String?,
        val salesMemberList: List<SalesMember>,
        val totalCount: String?
    ) {
        data class SalesMember(
            val code: String,
            val id: String,
            val name: String,
            val settleType: Int,
            val shortName: String
        )
    }
}
