/*
 * A stateless factory that builds list-item layout views: each companion function calls one item
 * class's constructor and returns the new instance. Ten of the eleven functions take only a
 * Context. getSwitchWarehouseOwneritem also forwards type, id, name and a selection listener. No
 * instance is cached or reused, so each call gives the caller a fresh view to add to its own
 * container.
 */
package com.talrovan.warehouse.view.ui.util

import android.content.Context

import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanAuditTransport
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanInventoryDetailChild
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanInventoryHeader
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.PushDetail
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReportRkDetailItem
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReportSTDetailOut
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReserveOutDetailDetailOut
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.ReserveOutDetailSumOut
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.SwitchWarehouseOwnerHeader
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.SwitchWarehouseOwnerItem
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.TransferPlanDetailDetailOut

/**
 * @Description: 列表条目布局的工厂类
 */

class LayoutFactory {

  /**
   * Being in the companion object, these are called as LayoutFactory.getX(context) without
   * creating a LayoutFactory.
   */
  companion object {
    fun getOutPlanInventoryHeader(context: Context): OutPlanInventoryHeader {
      return OutPlanInventoryHeader(context)
    }

    fun getOutPlanInventoryDetailChild(context: Context): OutPlanInventoryDetailChild {
      return OutPlanInventoryDetailChild(context)
    }

    fun getReserveOutDetailSumOut(context: Context): ReserveOutDetailSumOut {
      return ReserveOutDetailSumOut(context)
    }

    fun getReserveOutDetailDetailOut(context: Context): ReserveOutDetailDetailOut {
      return ReserveOutDetailDetailOut(context)
    }

    fun getOutPlanAuditTransport(context: Context): OutPlanAuditTransport {
      return OutPlanAuditTransport(context)
    }

    fun getReportSTDetailOut(context: Context): ReportSTDetailOut {
      return ReportSTDetailOut(context)
    }

    fun getTransferPlanDetailDetailOut(context: Context): TransferPlanDetailDetailOut {
      return TransferPlanDetailDetailOut(context)
    }

    fun getPushDetail(context: Context): PushDetail {
      return PushDetail(context)
    }

    fun getSwitchWarehouseOwnerHeader(context: Context): SwitchWarehouseOwnerHeader {
      return SwitchWarehouseOwnerHeader(context)
    }

    /**
     * Arguments go to the SwitchWarehouseOwnerItem constructor in the same order they arrive.
     * Callers must use this exact spelling, with a lower-case "item", unlike
     * getSwitchWarehouseOwnerHeader.
     */
    fun getSwitchWarehouseOwneritem(
        context: Context,
        type: String,
        id: String,
        name: String,
        listener: SwitchWarehouseOwnerItem.SwitchOnSelectListener
    ): SwitchWarehouseOwnerItem {
      return SwitchWarehouseOwnerItem(context, type, id, name, listener)
    }

    /**
     * Like the other single-argument builders, this needs only a Context. Any data for the row
     * must be set on the returned view afterwards.
     */
    fun getReportRkDetailItem(context: Context): ReportRkDetailItem {
      return ReportRkDetailItem(context)
    }

  }

}
