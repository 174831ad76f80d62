/*
 * Inflates item_out_plan_inventory_detail_child into this LinearLayout and offers its child views
 * through an inner ViewHolder, whose fields are looked up by id when the holder is built.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class OutPlanInventoryDetailChild(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_out_plan_inventory_detail_child, this, true)
    }

    /**
     * This is a getter, not a stored value: every read builds a new ViewHolder and repeats all the
     * findViewById calls, so read it once and keep the result.
     */
    val viewHolder get() = ViewHolder(this)

    inner class ViewHolder(itemView: View) {

        val ivCheck = itemView.findViewById<ImageView>(R.id.iv_check)!!

        val tvBreedFactory = itemView.findViewById<TextView>(R.id.tv_breed_factory)!!

        val tvSpecMaterialNumWeight = itemView.findViewById<TextView>(R.id.tv_spec_material_num_weight)!!

        val tvPerAmountDay = itemView.findViewById<TextView>(R.id.tv_perAmount_day)!!

        val tvBaleNumWh = itemView.findViewById<TextView>(R.id.tv_baleNum_wh)!!

        val viewLine = itemView.findViewById<View>(R.id.view_line)!!

        val tvCustomer = itemView.findViewById<TextView>(R.id.tv_customer)!!

        val llChildView = itemView.findViewById<LinearLayout>(R.id.ll_child_view)!!
    }

}
