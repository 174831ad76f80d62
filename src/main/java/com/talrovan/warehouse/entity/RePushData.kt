/*
 * Wraps a list of messages, each tying a resultCode and msg text to an originalCode.
 */
package com.talrovan.warehouse.entity

class RePushData(val data: DataBean) : BaseData() {
    class DataBean(
        val messageList: List<MessageListBean>
    ) {
        class MessageListBean(
            val resultCode: String,
            val originalCode: String,
            val msg: String
        )
    }
}
