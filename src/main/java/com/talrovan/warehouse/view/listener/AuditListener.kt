/*
 * Single-method callback handing an audit status and an id to its implementer.
 */
package com.talrovan.warehouse.view.listener

interface AuditListener {
    fun audit(status: String, id: String)
}
