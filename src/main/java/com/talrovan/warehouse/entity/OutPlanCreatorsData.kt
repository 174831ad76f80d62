/*
 * Carries a list of creators, each a creatorId paired with a creator string.
 */
package com.talrovan.warehouse.entity

class OutPlanCreatorsData(val data: DataBean):BaseData() {
    class DataBean(val creatorList: List<CreatorListBean>) {
        class CreatorListBean(val creatorId: String, val creator: String)
    }
}
