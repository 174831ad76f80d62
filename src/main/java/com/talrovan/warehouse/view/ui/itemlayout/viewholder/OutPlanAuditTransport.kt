/*
 * Builds a LinearLayout whose children come from the item_out_plan_audit_transport layout and
 * exposes them through an inner ViewHolder. Construction inflates the layout, and getViewHolder
 * then resolves each child view by a fixed id.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class OutPlanAuditTransport(context: Context) : LinearLayout(context) {

    init {
        // Passing this with attachToRoot true makes the inflated views children of this layout, so
        // the findViewById calls in ViewHolder search them.
        LayoutInflater.from(context).inflate(R.layout.item_out_plan_audit_transport, this, true)
    }

    /**
     * Each call builds a new ViewHolder and repeats every lookup, so keep the returned instance.
     */
    fun getViewHolder() = ViewHolder(this)

    inner class ViewHolder(itemView: View) {
        // The !! throws NullPointerException when the holder is built if the layout lacks this id,
        // and every field below behaves the same way.
        val tvIdNum = itemView.findViewById<TextView>(R.id.tv_id_num)!!

        val tvCarNum = itemView.findViewById<TextView>(R.id.tv_car_num)!!

        val tvPickupNum = itemView.findViewById<TextView>(R.id.tv_pickup_num)!!

        val llHide = itemView.findViewById<LinearLayout>(R.id.ll_hide)!!

        val etDriver = itemView.findViewById<EditText>(R.id.et_driver)!!

        val etTransDept = itemView.findViewById<EditText>(R.id.et_trans_dept)!!

        val etIdNum = itemView.findViewById<EditText>(R.id.et_id_num)!!

        val etMobile = itemView.findViewById<EditText>(R.id.et_mobile)!!

        val etCarNum = itemView.findViewById<EditText>(R.id.et_car_num)!!

        val etPickupNum = itemView.findViewById<EditText>(R.id.et_pickup_num)!!

        val etNote = itemView.findViewById<EditText>(R.id.et_note)!!

        val llShow = itemView.findViewById<LinearLayout>(R.id.ll_show)!!

        val ivShow = itemView.findViewById<ImageView>(R.id.iv_show)!!
    }
}
