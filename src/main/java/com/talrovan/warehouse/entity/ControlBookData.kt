/*
 * Holds a parsed response: an id plus a mutable list of books, each carrying proofs that record a
 * location.
 */
package com.talrovan.warehouse.entity

data class ControlBookData(val data: Data) : BaseData() {

    data class Data(val books: MutableList<Book>, val id: String) {

        /**
         * controlBookId is the only reassignable field, and weights and limits are kept as strings
         * rather than numbers.
         */
        data class Book(
            var controlBookId: String,
            val controlBookType: String,
            val createor: String,
            val lastAccess: String,
            val limitWeight: String,
            val note: String,
            val proofList: MutableList<Proof>,
            val proofNo: String,
            val weight: String
        ) {

            data class Proof(val location: String)
        }
    }
}
