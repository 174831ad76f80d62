/*
 * Immutable nested data classes model one result: Data holds an id and its ApplyBook entries, each
 * carrying approval details split into Flow steps with their users, plus Proof entries with a
 * location. Every leaf value is a String, including flags, weights, indexes and times, and the
 * classes hold no logic.
 */
package com.talrovan.warehouse.entity

//申请列表
data class ApplyListData(
    val data: Data
) : BaseData() {

    data class Data(
            val applyBooks: List<ApplyBook>,
            val id: String
    ) {
        /**
         * Weight and limitWeight are text, so any numeric comparison between them needs parsing
         * first.
         */
        data class ApplyBook(
                val status: String,
                val controlBookApplyId: String,
                val approveInfo: ApproveInfo,
                val controlBookType: String,
                val createor: String,
                val lastAccess: String,
                val limitWeight: String,
                val note: String,
                val proofList: List<Proof>,
                val proofNo: String,
                val weight: String
        ) {

            /**
             * curIndex is a String, so picking an entry from flows needs it converted to a number.
             */
            data class ApproveInfo(
                    val curIndex: String,
                    val flows: List<Flow>,
                    val isNeedAudit: String,
                    val setId: String,
                    val isCanChangeWeight: String
            ) {

                data class Flow(
                        val approver: String,
                        val reason: String,
                        val serialNumber: String,
                        val status: String,
                        val users: List<User>,
                        val createTime: String
                ) {

                    /**
                     * Equality compares id and name, because this is a data class.
                     */
                    data class User(
                            val id: String,
                            val name: String
                    )
                }
            }

            data class Proof(
                    val location: String
            )
        }
    }
}
