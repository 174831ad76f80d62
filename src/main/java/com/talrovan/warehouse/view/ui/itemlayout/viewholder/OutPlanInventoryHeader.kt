/*
 * Inflates item_out_plan_inventory_header into this LinearLayout at construction. The inner
 * ViewHolder then resolves each child view by id, and the !! throws NullPointerException for any
 * id the layout lacks.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class OutPlanInventoryHeader(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_out_plan_inventory_header, this, true)
    }

    /**
     * The value is computed on each access, so each read makes a fresh holder with fresh lookups;
     * being an inner class, every holder also keeps a reference to this view.
     */
    val viewHolder get() = ViewHolder(this)

    inner class ViewHolder(itemView: View) {

        val ivDCheck = itemView.findViewById<ImageView>(R.id.iv_d_check)!!

        val tvDBreedFactory = itemView.findViewById<TextView>(R.id.tv_d_breed_factory)!!

        val tvDSpecMaterialNumWeight = itemView.findViewById<TextView>(R.id.tv_d_spec_material_num_weight)!!

        val ivDVisibility = itemView.findViewById<ImageView>(R.id.iv_d_visibility)!!

        val viewCutLine = itemView.findViewById<View>(R.id.view_cut_line)!!

        val llDetailContainer = itemView.findViewById<LinearLayout>(R.id.ll_detail_container)!!

        val llDetail = itemView.findViewById<LinearLayout>(R.id.ll_detail)!!

        val llItemHeader = itemView.findViewById<LinearLayout>(R.id.ll_item_header)!!
    }

}
