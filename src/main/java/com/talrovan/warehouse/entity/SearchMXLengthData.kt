/*
 * Holds a list of length entries, each with its ids, length, floor, count, weight and status, all
 * as read-only Strings.
 */
package com.talrovan.warehouse.entity

//明细表中尺寸信息
class SearchMXLengthData(val data: DataBeanX) : BaseData() {

    class DataBeanX(
        val itemInfoList: List<DataBean>
    ){

        class DataBean(
            val id: String,
            val itemId: String,
            val length: String,//长度
            val floor: String,//层数
            val num: String,//数量
            val weight: String,//重量
            val status: String //状态
        )
    }
}
