/*
 * Lists transfer notices, turning each status code and audit status code into a label and colour.
 * The invalidate button is shown only for status "0" rows, and only when a flag read once from
 * UserModuleUtil at construction is set. Tapping the button passes the notice id to
 * AuditListener.audit. Tapping the row opens TransferPlanDetailActivity with the id and both raw
 * status codes. The adapter does not update a row after either action, so new data must come in
 * through addAll or clear.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.TransferNoticeData
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.transfer.TransferPlanDetailActivity

class TransferNoticeAdapter(
    private val context: Context,
    val listener: AuditListener
) : RecyclerView.Adapter<TransferNoticeAdapter.ViewHolder>() {

    private val mDataList = mutableListOf<TransferNoticeData.DataBeanX.DataBean>()
    /**
     * Fixed for the adapter's lifetime; a change in what UserModuleUtil reports only takes effect
     * in a new adapter.
     */
    private val mHasInvalidPer: Boolean

    fun addAll(collection: Collection<TransferNoticeData.DataBeanX.DataBean>, isRefresh: Boolean = false) {
        if (isRefresh) {
            mDataList.clear()
        }

        mDataList.addAll(collection)
        notifyDataSetChanged()
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    init {
        // Runs after mDataList is initialised, because Kotlin runs property initialisers and init
        // blocks in declaration order.
        mHasInvalidPer = UserModuleUtil.getInstance(context).contain("400-001-003")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mDataList[position]
        holder.tvOriginalCode.text = item.originalCode
        // Each branch sets the colour and button visibility as side effects and yields the label.
        // Every branch sets btnInvalid, so a recycled holder that showed the button for an open
        // notice hides it for any other status.
        holder.tvStatus.text = when (item.status) {
            "0" -> {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                // INVISIBLE keeps the button's space, so rows line up whether or not the button
                // shows.
                holder.btnInvalid.visibility = if (mHasInvalidPer) View.VISIBLE else View.INVISIBLE
                "未关闭"
            }
            "1" -> {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                holder.btnInvalid.visibility = View.INVISIBLE
                "正常关闭"
            }
            "9" -> {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_gray))
                holder.btnInvalid.visibility = View.INVISIBLE
                "作废关闭"
            }

            else -> {
                holder.btnInvalid.visibility = View.INVISIBLE
                " "
            }
        }
        holder.tvCreator.text = item.creator
        // createTime is added after the label exactly as received, with no date formatting.
        holder.tvCreatorTime.text = "创建时间：" + item.createTime
        holder.tvAuditStatus.text = when (item.auditStatus) {
            "0" -> {
                holder.tvAuditStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                "未审"
            }
            "1" -> {
                holder.tvAuditStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                "已审"
            }
            else -> " "

        }
        holder.tvNewOwnerV.text = item.newOwner

        // Set again on every bind, which replaces the listener a recycled holder had and ties the
        // button to this row's item.
        holder.btnInvalid.setOnClickListener { listener.audit(item.id) }

        // No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity for startActivity to
        // work.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, TransferPlanDetailActivity::class.java)
            intent.putExtra("id", item.id)
            // The raw codes are passed, not the display labels chosen above.
            intent.putExtra("auditStatus", item.auditStatus)
            intent.putExtra("status", item.status)
            context.startActivity(intent)
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_transfer_notice, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mDataList.size


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreatorTime: TextView = itemView.findViewById(R.id.tv_creatorTime)
        val tvAuditStatus: TextView = itemView.findViewById(R.id.tv_auditStatus)
        val tvNewOwnerV: TextView = itemView.findViewById(R.id.tv_newOwnerV)
        /**
         * A TextView that serves as the invalidate button; only its visibility and click listener
         * are set here.
         */
        val btnInvalid: TextView = itemView.findViewById(R.id.btn_invalid)

    }

    /**
     * Receives only the notice id and returns nothing to the adapter.
     */
    interface AuditListener {
        fun audit(id: String)
    }
}
