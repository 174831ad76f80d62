/*
 * Models a BaseData response whose data holds a record id, a modify flag kept as a string, and a
 * list of transport entries.
 */
package com.talrovan.warehouse.entity

class OutPlanTransportsData (val  data:DataBean):BaseData(){

    class DataBean(
        val id: String,//id
        val canModify: String,//是否可改
        val transportList: List<TransportListBean>
    ) {

        /**
         * One entry per vehicle, pairing its driver's identity and phone with a pickup number and
         * status.
         */
        class TransportListBean(
            val id: String,
            val pickupNum: String,
            val idNum: String,//身份证号
            val status: String,//状态
            val carNum: String,//车牌号
            val transDept: String,//运输部门
            val driver: String,//司机名
            val note: String,//备注
            val mobile: String//手机号
        )
    }


}
