/*
 * Holds one control record as mutable string fields, pairing warehouse, owner, sales member, breed
 * and factory identifiers with matching name fields, plus type, weight limit and note.
 */
package com.talrovan.warehouse.entity

class AddControlData {
    var id: String = ""
    var warehouseId: String = ""
    var warehouse: String = ""
    var ownerId: String = ""
    var owner: String = ""

    var controlType: String = ""

    var limitWeight: String = ""
    var salesMemberId: String = ""
    var salesMember: String = ""
    var breedCodes: String = ""
    var breeds: String = ""
    var factoryIds: String = ""
    var factorys: String = ""
    var note: String = ""
}
