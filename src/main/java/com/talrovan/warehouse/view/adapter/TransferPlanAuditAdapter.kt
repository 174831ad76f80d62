/*
 * Shows transfer plan audit records in a RecyclerView, one row per record, with the original code,
 * status text, creator, creation time and new owner. On each bind, the row's two action buttons
 * and their divider are shown or hidden from the record's status, its audit status and permission
 * codes checked through UserModuleUtil. Button taps call AuditListener.audit with an action code
 * and the record id, and tapping the row opens TransferPlanAuditDetailActivity with that id. The
 * adapter owns its list, which changes only through addAll and clear; both then trigger a full
 * redraw.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.TransferPlanAuditData
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAuditDetailActivity
import com.talrovan.warehouse.view.listener.AuditListener
import java.util.ArrayList
import java.util.Locale

class TransferPlanAuditAdapter(private val context: Context, val listener: AuditListener) : RecyclerView.Adapter<com.talrovan.warehouse.view.adapter.TransferPlanAuditAdapter.ViewHolder>() {

    /**
     * Backing list read by position in getItemCount and onBindViewHolder, so change it only
     * through addAll or clear, which notify the view.
     */
    private val mDataList: ArrayList<TransferPlanAuditData.DataBean.TransferDataBean> = ArrayList<TransferPlanAuditData.DataBean.TransferDataBean>()


    /**
     * 添加数据，isRefresh 为 true 时先清空原有数据
     *
     * @param collection
     */

    fun addAll(collection: Collection<TransferPlanAuditData.DataBean.TransferDataBean>, isRefresh: Boolean = false) {
        // With isRefresh false the records are appended, so 10 rows plus 5 new gives 15; with true
        // the list holds only the 5 new ones.
        if (isRefresh) {
            mDataList.clear()
        }
        mDataList.addAll(collection)
        // Redraws every visible row; no per-item change animation is produced.
        notifyDataSetChanged()
    }

    /**
     * 清空适配器列表
     */

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }


    //初始化状态
    private fun checkStatus(status: String, auditStatus: String, holder: ViewHolder) {
        // Every branch sets btnInvalid, btnAudit and vLine1, which matters because holders are
        // reused and would otherwise keep the visibility from an earlier row.
        when (status) {
            "0" -> {
                when (auditStatus) {
                    //未审核
                    "0" ->
                        excuteStatus0(holder)
                    "1" -> {
                        // Status "0" with audit status "1" can show only the invalid button, and
                        // only when code "400-002-003" is present; the audit button is always
                        // hidden here.
                        if (UserModuleUtil.getInstance(context).contain("400-002-003")) {
                            holder.btnInvalid.visibility = View.VISIBLE
                            holder.vLine1.visibility = View.VISIBLE
                        } else {
                            holder.btnInvalid.visibility = View.GONE
                            holder.vLine1.visibility = View.GONE
                        }
                        holder.btnAudit.visibility = View.GONE
                    }
                    "9" -> {
                        holder.btnInvalid.visibility = View.GONE
                        holder.btnAudit.visibility = View.GONE
                        holder.vLine1.visibility = View.GONE
                    }
                    else -> {
                        holder.btnInvalid.visibility = View.GONE
                        holder.btnAudit.visibility = View.GONE
                        holder.vLine1.visibility = View.GONE
                    }
                }
            }
            "1", "9" -> {
                // Any status other than "0" hides both actions and the divider, whatever the audit
                // status.
                holder.btnInvalid.visibility = View.GONE
                holder.btnAudit.visibility = View.GONE
                holder.vLine1.visibility = View.GONE
            }
            else -> {
                holder.btnInvalid.visibility = View.GONE
                holder.btnAudit.visibility = View.GONE
                holder.vLine1.visibility = View.GONE
            }

        }
    }

    //0:未关闭 0：未审核
    private fun excuteStatus0(holder: ViewHolder) {
        // Records whether the invalid button is shown, so the divider is hidden only when neither
        // button is visible.
        var isVisble = false
        holder.vLine1.visibility = View.VISIBLE
        if (UserModuleUtil.getInstance(context).contain("400-002-003")) {
            holder.btnInvalid.visibility = View.VISIBLE
            isVisble = true
        } else {
            holder.btnInvalid.visibility = View.GONE

        }
        // Example: "400-002-003" present but "400-002-002" absent shows invalid, hides audit,
        // keeps the divider; if both codes are absent, both buttons and the divider are hidden.
        if (UserModuleUtil.getInstance(context).contain("400-002-002")) {
            holder.btnAudit.visibility = View.VISIBLE
        } else {
            if (!isVisble) {
                holder.vLine1.visibility = View.GONE
            }

            holder.btnAudit.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDataList[position]
        holder.tvOriginalCode.text = item.originalCode//原始单号
        // Unknown status values show a single space instead of leaving old text from a reused
        // holder.
        holder.tvStatus.text = when (item.status) {
            "0" -> "未关闭"
            "1" -> "正常关闭"
            "9" -> "作废关闭"
            else -> " "
        }//状态
        holder.tvCreator.text = item.creator
        checkStatus(item.status, item.auditStatus, holder)

        holder.tvCreatorTime.text = String.format(Locale.CHINESE, "创建时间：%s", item.createTime)
        holder.tvNewOwner.text = String.format(Locale.CHINESE, "新货主：%s", item.newOwner)
        // Listeners are set again on every bind so that they capture the current item; a recycled
        // holder therefore never acts on the previous record's id. The invalid button passes "1".
        holder.btnInvalid.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.audit("1", item.id)
            }
        })
        // The audit button passes "0" with the same record id.
        holder.btnAudit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener.audit("0", item.id)
            }
        })


        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Starts the detail screen from the adapter's context with the record id under the
                // "id" extra.
                val intent = Intent(context, TransferPlanAuditDetailActivity::class.java)
                intent.putExtra("id", item.id)
                context.startActivity(intent)

            }
        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(context).inflate(
                R.layout.adapter_transfer_notice_audit, parent, false)
        return ViewHolder(root)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Views are looked up once when the holder is created; the casts throw if the layout lacks
     * these ids or if they are not TextViews, while vLine1 stays a plain View.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvOriginalCode = itemView.findViewById<View>(R.id.tv_originalCode) as TextView
        val tvStatus = itemView.findViewById<View>(R.id.tv_status) as TextView
        val tvCreator = itemView.findViewById<View>(R.id.tv_creator) as TextView
        val tvCreatorTime = itemView.findViewById<View>(R.id.tv_creatorTime) as TextView
        val tvNewOwner = itemView.findViewById<View>(R.id.tv_newOwner) as TextView
        val btnInvalid = itemView.findViewById<View>(R.id.btn_invalid) as TextView
        val btnAudit = itemView.findViewById<View>(R.id.btn_audit) as TextView
        val vLine1 = itemView.findViewById<View>(R.id.v_line_1)

    }
}
