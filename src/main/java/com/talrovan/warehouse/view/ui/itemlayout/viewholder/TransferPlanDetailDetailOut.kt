/*
 * Builds one detail row for a transfer plan audit view by inflating
 * item_transfer_plan_audit_detail_detail_out into this LinearLayout and exposing ten text fields
 * through a ViewHolder. Read viewHolder once and keep it, because each read looks up every field
 * again.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class TransferPlanDetailDetailOut
(context: Context) : LinearLayout(context) {
    init {
        // Setting attachToRoot to true puts the inflated views under this row, which is the view
        // the holder searches.
        LayoutInflater.from(context).inflate(R.layout.item_transfer_plan_audit_detail_detail_out, this, true)
    }

    // The holder is created from this, so the row must be constructed, which inflates its layout,
    // before any field is used.
    val viewHolder: TransferPlanDetailDetailOut.ViewHolder
        get() = ViewHolder(this)

    // As an inner class, each holder keeps a reference to its outer row.
    inner class ViewHolder internal constructor(itemView: View) {

        val tvBreedFactory: TextView
        val tvSpecMaterial: TextView
        val tvLength: TextView
        val tvNum: TextView
        val tvWeight: TextView
        val tvBaleNum: TextView
        val tvBaleNumCopy: TextView
        val tvWhArea: TextView
        val tvWhPlace: TextView
        val tvCustomer: TextView

        init {

            // The ids used here are the same as in ReserveOutDetailDetailOut, so the two layouts
            // must declare matching view ids.
            tvBaleNum = itemView.findViewById(R.id.tv_baleNum)
            tvBaleNumCopy = itemView.findViewById(R.id.tv_baleNum_copy)
            tvNum = itemView.findViewById(R.id.tv_num)
            tvWeight = itemView.findViewById(R.id.tv_weight)
            tvBreedFactory = itemView.findViewById(R.id.tv_breedFactory)
            tvSpecMaterial = itemView.findViewById(R.id.tv_spec_material)                       //(规格)材质
            tvLength = itemView.findViewById(R.id.tv_length)                                      //(规格)长
            tvWhArea = itemView.findViewById(R.id.tv_whArea)                                      //库区
            tvWhPlace = itemView.findViewById(R.id.tv_whPlace)                                     //库位
            tvCustomer = itemView.findViewById(R.id.tv_customer)
        }


    }
}
