/*
 * Binds outbound plan records to RecyclerView rows, showing the plan code, close status, audit
 * status, creator, creation time, and billed versus actually picked quantity and weight. The
 * hosting page fills the list through addAll or clear, and each call triggers a full rebind. Each
 * bind colors the status labels and decides whether the void button shows. It also wires three
 * clicks: the row opens a detail screen, the detail button picks one of two screens by permission,
 * and the void button hands the record id to the AuditListener.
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
import com.talrovan.warehouse.entity.OutPlanData
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.output.OutGoodsMsgActivity
import com.talrovan.warehouse.view.activity.output.OutPlanAuditTransportActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutDetailActivity
import com.talrovan.warehouse.view.listener.AuditListener

import java.util.Locale

/**
 * The context both inflates rows and starts every screen opened from a row; the listener receives
 * void requests and carries them out.
 */
class OutputPlanAdapter(private val context: Context, val listener: AuditListener) :
        RecyclerView.Adapter<OutputPlanAdapter.ViewHolder>() {

    /**
     * Backing list for all rows; only addAll and clear change it, and both follow the change with
     * notifyDataSetChanged.
     */
    private val mDataList = ArrayList<OutPlanData.DataBeanX.DataBean>()
    /**
     * The void permission is read once when the adapter is built, so a later permission change
     * applies only to a newly created adapter.
     */
    private val mHasInvalidPer = UserModuleUtil.getInstance(context).contain("200-001-003")

    //添加数据
    fun addAll(collection: Collection<OutPlanData.DataBeanX.DataBean>, isRefresh: Boolean = false) {
        // With isRefresh true the new page replaces the list; with the default false it is
        // appended, e.g. 20 rows plus 10 more gives 30.
        if (isRefresh)
            mDataList.clear()
        mDataList.addAll(collection)
        this.notifyDataSetChanged()
    }

    //清除数据
    fun clear() {
        mDataList.clear()
        this.notifyDataSetChanged()
    }

    //绑定RecyclerView
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Holders are recycled, so every status branch sets the void button's visibility;
        // otherwise a button shown for an open plan would remain on a reused row.
        val data = mDataList[position]

        //计划编号（原始编号）
        holder.tvOriginalCode.text = data.originalCode

        //状态
        holder.tvStatus.text = when (data.status) {
            "0" -> {
                // Each branch sets the text color as a side effect and yields the label as its
                // value; an unknown status code gets a blank label and a hidden button.
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                // Open plans (status "0") are the only case where the void button can appear, and
                // only with the permission.
                if (mHasInvalidPer) {
                    // 无效
                    holder.btnInvalid.visibility = View.VISIBLE
                } else {
                    // 无效
                    holder.btnInvalid.visibility = View.INVISIBLE
                }
                "未关闭"
            }
            "1" -> {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between statuses.
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                // 无效
                holder.btnInvalid.visibility = View.INVISIBLE
                "正常关闭"
            }
            "9" -> {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.font_gray))
                // 无效
                holder.btnInvalid.visibility = View.INVISIBLE
                "作废关闭"
            }
            else -> {
                // 无效
                holder.btnInvalid.visibility = View.INVISIBLE
                " "
            }
        }

        //创建者
        holder.tvCreator.text = data.creator

        //创建时间
        holder.tvCreatorTime.text = "创建时间：${data.createTime}"

        //是否审核
        holder.tvAuditStatus.text = when (data.auditStatus) {
            "0" -> {
                holder.tvAuditStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                "未审"
            }
            "1" -> {
                holder.tvAuditStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                "已审"
            }
            else -> {
                " "
            }
        }

        //开单数重量
        holder.tvTotal.text = String.format(Locale.CHINESE, "开单：%s / %s", data.totalNum, data.totalWeight)
        // Both lines use %s, so values print as received, e.g. realNum 8 and realWeight 3.2 give
        // "实提：8 / 3.2".
        holder.tvReal.text = String.format(Locale.CHINESE, "实提：%s / %s", data.realNum, data.realWeight)

        //--------------------按钮功能--------------------


        //详情
        holder.btnDetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Unlike the void permission, this one is checked on each click. With it, the
                // goods screen opens with the id and pickupType (as "inputType"); without it, the
                // transport approval screen opens with the id only.
                if (UserModuleUtil.getInstance(context).contain("200-001-004")) {
                    // 出库货物信息
                    val intent = Intent(context, OutGoodsMsgActivity::class.java)
                    intent.putExtra("id", data.id)
                    intent.putExtra("inputType", data.pickupType)
                    context.startActivity(intent)
                } else {
                    // 运输操作审批
                    val intent = Intent(context, OutPlanAuditTransportActivity::class.java)
                    intent.putExtra("id", data.id)
                    context.startActivity(intent)
                }
            }
        })

        //作废
        holder.btnInvalid.setOnClickListener(object : View.OnClickListener {
            // "1" goes to the listener as the operation type together with the plan id.
            override fun onClick(view: View) {
                // 作废（传递类型）
                listener.audit("1", data.id)
            }
        })

        //------------------------------------------------------

        //点击
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            // Each bind replaces the listeners and captures this binding's data, so a click always
            // acts on the record currently shown.
            override fun onClick(view: View) {
                val intent = Intent(context, ReserveOutDetailActivity::class.java)
                intent.putExtra("id", data.id)
                context.startActivity(intent)
            }
        })

    }

    //创建RecyclerView
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies its layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_output_plan,
            parent, false))
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    //--------------------内部类--------------------

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and then reused for every bind.
         */
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreatorTime: TextView = itemView.findViewById(R.id.tv_creatorTime)
        val tvAuditStatus: TextView = itemView.findViewById(R.id.tv_auditStatus)
        val tvTotal: TextView = itemView.findViewById(R.id.tv_total)
        val tvReal: TextView = itemView.findViewById(R.id.tv_real)
        val btnDetail: TextView = itemView.findViewById(R.id.btn_detail)
        val btnInvalid: TextView = itemView.findViewById(R.id.btn_invalid)
    }

}
