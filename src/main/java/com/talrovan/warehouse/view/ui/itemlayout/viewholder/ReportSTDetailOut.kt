/*
 * Builds one outbound detail row for a report by inflating item_report_st_detail_out into this
 * LinearLayout and exposing its eleven text fields through a ViewHolder. The holder searches the
 * row itself, so the init block must inflate the layout before viewHolder is read.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class ReportSTDetailOut
(context: Context) :
        LinearLayout(context) {
    init {
        // With attachToRoot set to true, the layout's views are added under this row, and that is
        // where the holder looks for them.
        LayoutInflater.from(context).inflate(R.layout.item_report_st_detail_out, this, true)
    }

    // Each access builds a fresh holder and repeats every lookup, so callers should cache the
    // result.
    val viewHolder: ReportSTDetailOut.ViewHolder
        get() = ViewHolder(this)

    // Because this is an inner class, each holder keeps a reference to its enclosing row.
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
        val tvDetailLength: TextView
        val tvCustomer: TextView

        init {
            tvBaleNum = itemView.findViewById(R.id.tv_baleNum)
            tvBaleNumCopy = itemView.findViewById(R.id.tv_baleNum_copy)
            tvNum = itemView.findViewById(R.id.tv_num)
            tvWeight = itemView.findViewById(R.id.tv_weight)
            tvBreedFactory = itemView.findViewById(R.id.tv_breedFactory)
            tvSpecMaterial = itemView.findViewById(R.id.tv_spec_material)                       //(规格)材质
            tvLength = itemView.findViewById(R.id.tv_length)                                      //(规格)长
            tvWhArea = itemView.findViewById(R.id.tv_whArea)                                      //库区
            tvWhPlace = itemView.findViewById(R.id.tv_whPlace)                                     //库位
            // This row also binds tv_detail_length next to tv_length, which the similar
            // reserve-out and transfer-plan detail rows do not.
            tvDetailLength = itemView.findViewById(R.id.tv_detail_length)
            tvCustomer = itemView.findViewById(R.id.tv_customer)
        }


    }
}
