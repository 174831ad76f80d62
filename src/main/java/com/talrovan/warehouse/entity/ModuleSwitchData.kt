/*
 * Mutable holder for one named module's switch state and permission flag.
 */
package com.talrovan.warehouse.entity

class ModuleSwitchData {
    var name: String? = null

    // 开关状态
    var switchState = 0

    // 是否拥有权限
    var authority = false
}
