/*
 * Models a paged list response: the wrapper extends BaseData and holds one Data object with the
 * page of OutPre entries and its paging counters.
 */
package com.talrovan.warehouse.entity

data class OutputAppointData(val data:Data
):BaseData(){

    /**
     * The paging counters are strings, so callers must parse them before doing arithmetic on them.
     */
    data class Data(
        val outPreList: List<OutPre>,
        val pageCount: String,
        val pageNo: String,
        val pageSize: String,
        val totalCount: String
    ) {
        /**
         * Each entry pairs a name with an id for creator, last operator, owner and warehouse, and
         * links to a plan through outPlanId.
         */
        data class OutPre(
            val createTime: String,
            val creator: String,
            val creatorId: String,
            val id: String,
            val lastAccess: String,
            val lastOperator: String,
            val lastOperatorId: String,
            val note: String,
            val originalCode: String,
            val outPlanBuzCode: String,
            val outPlanId: String,
            val outPreBuzCode: String,
            val owner: String,
            val ownerId: String,
            val preContent: String,//内容
            val status: String,//状态
            val statusDesc: String,//状态描述
            val warehouse: String,//库房
            val warehouseId: String
        )
    }
}
