/*
 * Models a paged list of plan rows with paging counters, audit and shipment status and totals,
 * every value held as a String.
 */
package com.talrovan.warehouse.entity

class OutPlanAuditData (val data: DataBean): BaseData(){
    /**
     * Paging values are strings, so callers must parse them.
     */
    class DataBean(val pageCount :String, val totalCount:String, val pageNo:String, val pageSize:String, val data:List<OutPlanAuditDataBean>){
        class OutPlanAuditDataBean(val id :String, val totalNum:String, val auditStatus:String, val status:String, val originalCode:String, val realWeight:String, val totalWeight:String, val realNum:String, val createTime :String, val outTime:String, val creator:String)
    }
}
