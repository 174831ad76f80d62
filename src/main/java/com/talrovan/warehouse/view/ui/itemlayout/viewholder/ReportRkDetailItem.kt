/*
 * Builds one report row by inflating item_report_rk_detail into this LinearLayout and giving
 * callers a ViewHolder that holds the row's nine text fields. Create the item first, then read
 * viewHolder to fill in the fields.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class ReportRkDetailItem
    (context: Context) :
    LinearLayout(context) {
    init {
        // Because attachToRoot is true, the inflated views become children of this LinearLayout,
        // so lookups made on this can find them.
        LayoutInflater.from(context).inflate(R.layout.item_report_rk_detail, this, true)
    }

    // Every read builds a new ViewHolder and runs all nine findViewById lookups again, so keep the
    // returned holder instead of reading this property many times.
    val viewHolder: ViewHolder
        get() = ViewHolder(this)

    inner class ViewHolder internal constructor(itemView: View) {

        val tvNum: TextView
        val tvPerAmount: TextView
        val tvSpecMaterialLength: TextView
        val tvWhAreaWhPlace: TextView
        val tvTransportCarNum: TextView
        val tvWeight: TextView
        val tvBaleNum: TextView
        val tvBaleNumCopy: TextView
        val tvBreedFactory: TextView

        init {

            tvBreedFactory = itemView.findViewById(R.id.tv_breedFactory)
            tvSpecMaterialLength = itemView.findViewById(R.id.tv_spec_material_length)
            tvNum = itemView.findViewById(R.id.tv_num)
            tvWeight = itemView.findViewById(R.id.tv_weight)
            tvPerAmount = itemView.findViewById(R.id.tv_perAmount)

            tvBaleNum = itemView.findViewById(R.id.tv_baleNum)
            tvBaleNumCopy = itemView.findViewById(R.id.tv_baleNum_copy)
            tvWhAreaWhPlace = itemView.findViewById(R.id.tv_whArea_whPlace)
            tvTransportCarNum = itemView.findViewById(R.id.tv_transportCarNum)

        }


    }
}
