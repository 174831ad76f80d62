// Response of calls that answer only the envelope (code, message).
package com.talrovan.warehouse.entity

class RecyclerData : BaseData()
