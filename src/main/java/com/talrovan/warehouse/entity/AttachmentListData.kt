package com.talrovan.warehouse.entity

//附件数据
class AttachmentListData(val location: String, val note: String) {
}
