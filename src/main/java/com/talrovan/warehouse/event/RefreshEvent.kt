/*
 * Event carrying a refresh message string, fixed once at construction.
 */
package com.talrovan.warehouse.event

/**
 * 刷新事件
 */
class RefreshEvent(message: String) {

    val message: String

    init {
        this.message = message
    }
}
