/*
 * Inflates item_push_detail into this LinearLayout when constructed and exposes its text views and
 * one LinearLayout through an inner ViewHolder. Nothing here sets text, so callers fill the fields
 * after getting the holder.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class PushDetail(context: Context) : LinearLayout(context) {

    init {
        // With attachToRoot true the inflated views are placed under this layout, which is why
        // ViewHolder can find them by calling findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.item_push_detail, this, true)
    }

    /**
     * Each read creates a new ViewHolder and reruns all the lookups, so callers should keep one
     * instance.
     */
    val viewHolder get() = ViewHolder(this)

    inner class ViewHolder(itemView: View) {

        val tvBreedFactory = itemView.findViewById<TextView>(R.id.tv_breed_factory)!!

        val tvSpecMaterial = itemView.findViewById<TextView>(R.id.tv_spec_material)!!

        val tvStatus = itemView.findViewById<TextView>(R.id.tv_status)!!

        val tvPlanType = itemView.findViewById<TextView>(R.id.tv_planType)!!

        val tvNum = itemView.findViewById<TextView>(R.id.tv_num)!!

        val tvWeight = itemView.findViewById<TextView>(R.id.tv_weight)!!

        val tvBaleNum = itemView.findViewById<TextView>(R.id.tv_baleNum)!!

        val tvBaleNumCopy = itemView.findViewById<TextView>(R.id.tv_baleNum_copy)!!

        val tvWmsOwner = itemView.findViewById<TextView>(R.id.tv_wmsOwner)!!

        val tvSettleType = itemView.findViewById<TextView>(R.id.tv_settleType)!!

        val tvTransportTitle = itemView.findViewById<TextView>(R.id.tv_transport_title)!!

        val tvTransport = itemView.findViewById<TextView>(R.id.tv_transport)!!

        val tvFailReason = itemView.findViewById<TextView>(R.id.tv_failReason)!!

        val llFailReason = itemView.findViewById<LinearLayout>(R.id.ll_failReason)!!
    }

}
