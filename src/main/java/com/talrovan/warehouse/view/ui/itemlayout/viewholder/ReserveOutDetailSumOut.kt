/*
 * Inflates item_reserve_out_detail_sum_out into this LinearLayout and exposes five text fields
 * through a ViewHolder. It has no warehouse-area, warehouse-place, bale or customer fields.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

/**
 * 预约出库详情中 详情下面的总合layout
 */
class  ReserveOutDetailSumOut
(context: Context) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_reserve_out_detail_sum_out, this, true)
    }

    // A new holder is built on each access, so look the fields up once and keep the holder.
    val viewHolder: ReserveOutDetailSumOut.ViewHolder
        get() = ViewHolder(this)

    // This holder's fields are a subset of the detail rows' fields and use the same ids, such as
    // tv_num and tv_weight.
    inner class ViewHolder internal constructor(itemView: View) {
        val tvNum: TextView
        val tvSpecMaterial: TextView
        val tvLength: TextView
        val tvWeight: TextView
        val tvBreedFactory: TextView

        init {
            tvNum = itemView.findViewById(R.id.tv_num)
            tvWeight = itemView.findViewById(R.id.tv_weight)
            tvBreedFactory = itemView.findViewById(R.id.tv_breedFactory)
            tvSpecMaterial = itemView.findViewById(R.id.tv_spec_material)                       //(规格)材质
            tvLength = itemView.findViewById(R.id.tv_length)                                      //(规格)长
        }

    }
}
