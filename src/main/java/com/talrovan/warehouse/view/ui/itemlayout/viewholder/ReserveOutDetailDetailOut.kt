/*
 * Builds one detail row for a reserve-out detail view by inflating
 * item_reserve_out_detail_detail_out into this LinearLayout and exposing ten text fields through a
 * ViewHolder. Its fields match those of TransferPlanDetailDetailOut, but it uses a different
 * layout resource.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class ReserveOutDetailDetailOut
(context: Context) : LinearLayout(context) {
    init {
        // Passing this as parent with attachToRoot true adds the row's views as children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.item_reserve_out_detail_detail_out, this, true)
    }

    // Each read creates a new holder and repeats the ten lookups, so keep the reference.
    val viewHolder: ReserveOutDetailDetailOut.ViewHolder
        get() = ViewHolder(this)

    // When built through viewHolder, itemView is this row itself, so every id is looked up inside
    // the inflated layout.
    inner class ViewHolder internal constructor(itemView: View) {

        val tvNum: TextView
        val tvSpecMaterial: TextView
        val tvLength: TextView
        val tvWeight: TextView
        val tvWhArea: TextView
        val tvWhPlace: TextView
        val tvBaleNum: TextView
        val tvBaleNumCopy: TextView
        val tvBreedFactory: TextView
        val tvCustomer: TextView


        init {
            tvBaleNum = itemView.findViewById(R.id.tv_baleNum)
            tvBaleNumCopy = itemView.findViewById(R.id.tv_baleNum_copy)
            tvNum = itemView.findViewById(R.id.tv_num)
            tvWeight = itemView.findViewById(R.id.tv_weight)
            tvBreedFactory = itemView.findViewById(R.id.tv_breedFactory)
            tvSpecMaterial = itemView.findViewById(R.id.tv_spec_material)//(规格)材质
            tvLength = itemView.findViewById(R.id.tv_length)//(规格)长
            tvWhArea = itemView.findViewById(R.id.tv_whArea)//库区
            tvWhPlace = itemView.findViewById(R.id.tv_whPlace)//库位
            tvCustomer = itemView.findViewById(R.id.tv_customer)//客户
        }


    }
}
