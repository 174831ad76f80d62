/*
 * Shows outbound plan audit records as a RecyclerView list, one row per record, with its code,
 * status labels, creator and planned and actual quantities. Rows are kept in mDataList: addAll
 * appends to it or replaces it, clear empties it, and both then redraw the whole list. On each
 * bind, checkStatus picks which action buttons to show from the record's two status codes and the
 * user's module codes from UserModuleUtil. A tap opens one of two activities with the record id,
 * or passes the id to the AuditListener with "1" or "0".
 */
package com.talrovan.warehouse.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.OutPlanAuditData
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.output.OutPlanAuditTransportActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditDetailActivity
import com.talrovan.warehouse.view.listener.AuditListener

import java.util.Locale

class ReserveOutAuditAdapter(private val context: Context, val listener: AuditListener) : RecyclerView.Adapter<ReserveOutAuditAdapter.ViewHolder>() {

    /**
     * Read by position in onBindViewHolder and getItemCount; it is changed only in addAll and
     * clear, which both call notifyDataSetChanged so the list never shows stale positions.
     */
    private val mDataList = ArrayList<OutPlanAuditData.DataBean.OutPlanAuditDataBean>()

    /**
     * With isRefresh false the new rows go after the existing ones; with true they replace them.
     * Either way every row is redrawn.
     */
    fun addAll(collection: Collection<OutPlanAuditData.DataBean.OutPlanAuditDataBean>, isRefresh: Boolean = false) {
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

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataList[position]

        holder.tvOriginalCode.text = item.originalCode
        // Only status "0", "1" and "9" get a label; any other value shows a single space.
        holder.tvStatus.text =
                when (item.status) {
                    "0" -> "未关闭"
                    "1" -> "正常关闭"
                    "9" -> "作废关闭"
                    else -> " "
                }
        holder.tvCreator.text = item.creator
        holder.tvCreatorTime.text = "创建时间：${item.createTime}"

        // Text color is set only in the "0" and "1" branches. For other values the color stays as
        // last set on this recycled view.
        holder.tvAuditStatus.text =
                when (item.auditStatus) {
                    "0" -> {
                        holder.tvAuditStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                        "未审"
                    }
                    "1" -> {
                        holder.tvAuditStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                        "已审"
                    }
                    else -> " "
                }

        // Runs on every bind because holders are reused: button visibility left from an earlier
        // row would otherwise stay.
        checkStatus(item.status, item.auditStatus, holder)


        // Each %s takes the value's string form, e.g. totalNum 5 and totalWeight 2.3 give "开单：5 /
        // 2.3".
        holder.tvTotal.text = String.format(Locale.CHINESE, "开单：%s / %s", item.totalNum, item.totalWeight)
        holder.tvReal.text = String.format(Locale.CHINESE, "实提：%s / %s", item.realNum, item.realWeight)


        // Opens OutPlanAuditTransportActivity from the adapter's context, passing the record id
        // under the key "id".
        holder.btnDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val intent = Intent(context, OutPlanAuditTransportActivity::class.java)
                intent.putExtra("id", item.id)
                context.startActivity(intent)
            }
        })

        // The invalid button sends "1" and the audit button sends "0". The listener gets the code
        // and the id, and the adapter does nothing more.
        holder.btnInvalid.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                listener.audit("1", item.id)
            }
        })
        holder.btnAudit.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                listener.audit("0", item.id)
            }
        })
        // A tap anywhere else on the row opens ReserveOutAuditDetailActivity with the same "id"
        // extra.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, ReserveOutAuditDetailActivity::class.java)
                intent.putExtra("id", item.id)
                context.startActivity(intent)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_reserve_out_audit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Status "0" with audit "0" goes to excuteStatus0. Status "0" with audit "1" hides the audit
     * button and shows the invalid button and divider only for users with module code 200-002-003.
     * Every other pair, e.g. status "9", hides both buttons and the divider.
     */
    private fun checkStatus(status: String, auditStatus: String, holder: ViewHolder) {

        when (status) {
            "0" -> {
                when (auditStatus) {
                    "0" -> {
                        excuteStatus0(holder)
                    }
                    "1" -> {
                        if (UserModuleUtil.getInstance(context).contain("200-002-003")) {
                            holder.btnInvalid.visibility = View.VISIBLE
                            holder.vLine1.visibility = View.VISIBLE
                        } else {
                            holder.btnInvalid.visibility = View.GONE
                            holder.vLine1.visibility = View.GONE
                        }
                        holder.btnAudit.visibility = View.GONE
                    }
                    else -> {
                        holder.btnInvalid.visibility = View.GONE
                        holder.btnAudit.visibility = View.GONE
                        holder.vLine1.visibility = View.GONE
                    }
                }
            }
            else -> {
                holder.btnInvalid.visibility = View.GONE
                holder.btnAudit.visibility = View.GONE
                holder.vLine1.visibility = View.GONE
            }
        }
    }

    /**
     * The divider starts visible and is hidden only when neither button is shown. Example: a user
     * with 200-002-002 but not 200-002-003 sees the audit button and divider but not the invalid
     * button.
     */
    private fun excuteStatus0(holder: ViewHolder) {
        var invalidVisible = false
        holder.vLine1.visibility = View.VISIBLE

        if (UserModuleUtil.getInstance(context).contain("200-002-003")) {
            holder.btnInvalid.visibility = View.VISIBLE
            invalidVisible = true
        } else {
            holder.btnInvalid.visibility = View.GONE
        }
        if (UserModuleUtil.getInstance(context).contain("200-002-002")) {
            holder.btnAudit.visibility = View.VISIBLE
        } else {
            holder.btnAudit.visibility = View.GONE
            if (!invalidVisible) {
                holder.vLine1.visibility = View.GONE
            }
        }
    }

    /**
     * The child views are looked up once when a row is inflated, then reused on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreatorTime: TextView = itemView.findViewById(R.id.tv_creatorTime)
        val tvAuditStatus: TextView = itemView.findViewById(R.id.tv_auditStatus)

        val tvTotal: TextView = itemView.findViewById(R.id.tv_total)
        val tvReal: TextView = itemView.findViewById(R.id.tv_real)

        val btnDetail: TextView = itemView.findViewById(R.id.btn_detail)
        val btnInvalid: TextView = itemView.findViewById(R.id.btn_invalid)
        val btnAudit: TextView = itemView.findViewById(R.id.btn_audit)
        val vLine1: View = itemView.findViewById(R.id.v_line_1)

    }
}
