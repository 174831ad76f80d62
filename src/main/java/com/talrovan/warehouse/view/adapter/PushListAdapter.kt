/*
 * Binds push records to RecyclerView rows, showing the original code, push status, creator,
 * creation time, and either pickup info or the new owner. Three permissions read at construction
 * decide which action buttons a row may show: failed pushes may show void and edit-split,
 * successful ones only edit-split, and voided ones none. Each bind first hides the action bar and
 * buttons, then turns on what the status and permissions allow. Row clicks open the push detail
 * screen, edit-split opens the split editor, and void passes the record id to the nested
 * AuditListener; getRePushIds collects failed push ids among the loaded rows.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.PushListData
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.push.PushDetailActivity
import com.talrovan.warehouse.view.activity.push.PushEditSplitActivity

/**
 * The listener is the nested AuditListener below, and it receives the id of a record to void.
 */
class PushListAdapter(private val context: Context, private val listener: AuditListener) :
        RecyclerView.Adapter<PushListAdapter.ViewHolder>() {

    private val mDataList = ArrayList<PushListData.DataBeanX.DataBean>()
    /**
     * All three permission flags are cached here, so a permission change applies only to a newly
     * built adapter.
     */
    private val mHasInvalidPer = UserModuleUtil.getInstance(context).contain("500-001-003")
    private val mHasSuccSplitPush = UserModuleUtil.getInstance(context).contain("500-001-005")
    private val mHasFailSplitPush = UserModuleUtil.getInstance(context).contain("500-001-006")

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_push_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDataList[position]

        //设置原始编号
        holder.tvOriginalCode.text = data.originalCode

        //默认隐藏
        holder.vLine.visibility = View.GONE
        // Everything is reset first because holders are recycled and the branches below only turn
        // things on; a row reused from a failed push would otherwise keep its buttons.
        holder.llBottom.visibility = View.GONE
        holder.btnEditSplit.visibility = View.GONE
        holder.btnInvalid.visibility = View.GONE

        // The divider and bottom bar show whenever at least one of their buttons does, e.g. a
        // failed push with only the void permission shows the bar holding just the void button.
        holder.tvPushStatus.text = when (data.pushStatus) {
            "0" -> {
                //失败（橙色）
                holder.tvPushStatus.setTextColor(ContextCompat.getColor(context, R.color.font_orange))
                //无效按钮
                if (mHasInvalidPer) {
                    holder.vLine.visibility = View.VISIBLE
                    holder.llBottom.visibility = View.VISIBLE
                    holder.btnInvalid.visibility = View.VISIBLE
                    // Listeners are attached only to buttons made visible; a hidden button may
                    // keep a listener from an earlier binding, but a GONE view receives no clicks.
                    holder.btnInvalid.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            listener.audit(data.id) //主键ID
                        }
                    })
                }
                //编辑拆分按钮
                if (mHasFailSplitPush) {
                    holder.vLine.visibility = View.VISIBLE
                    holder.llBottom.visibility = View.VISIBLE
                    holder.btnEditSplit.visibility = View.VISIBLE
                    holder.btnEditSplit.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            //编辑拆分订单
                            val intent = Intent(context, PushEditSplitActivity::class.java)
                            intent.putExtra("id", data.id) //订单ID
                            context.startActivity(intent)
                        }
                    })
                }
                "失败"
            }
            "1" ->{
                //成功（绿色）
                holder.tvPushStatus.setTextColor(ContextCompat.getColor(context, R.color.font_green))
                // Successful pushes are re-split under a permission separate from failed ones, and
                // offer no void button.
                if (mHasSuccSplitPush) {
                    holder.vLine.visibility = View.VISIBLE
                    holder.llBottom.visibility = View.VISIBLE
                    holder.btnEditSplit.visibility = View.VISIBLE
                    holder.btnEditSplit.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            //编辑拆分订单
                            val intent = Intent(context, PushEditSplitActivity::class.java)
                            intent.putExtra("id", data.id) //订单ID
                            context.startActivity(intent)
                        }
                    })
                }
                "成功"
            }
            "9" ->{
                //作废（红色）
                holder.tvPushStatus.setTextColor(ContextCompat.getColor(context, R.color.font_tips_red))
                "作废"
            }
            else ->{
                ""
            }
        }

        //设置制单人
        holder.tvCreator.text = data.creator

        //设置制单时间
        holder.tvCreateTime.text = "制单时间：${data.createTime}"

        //设置提货信息或新货主
        val type = data.pushType  //推送类型  0：提货信息  1：新货主
        // Any pushType other than "0", including null, is labeled as new owner, e.g. "1" gives
        // "新货主：" followed by transport.
        holder.tvTransport.text =  when (type) {
            "0" -> "提货信息：${data.transport}"
            else -> "新货主：${data.transport}"
        }

        //点击item进入详情界面
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            // The row click always opens the detail screen, whatever the push status.
            override fun onClick(view: View) {
                val intent = Intent(context, PushDetailActivity::class.java)
                intent.putExtra("id", data.id) //主键ID
                context.startActivity(intent)
            }
        })
    }

    /**
     * Implemented by the hosting page; audit receives the record's primary key when void is
     * tapped.
     */
    interface AuditListener {
        fun audit(id: String)
    }

    //添加数据
    fun addAll(collection: Collection<PushListData.DataBeanX.DataBean>, isRefresh: Boolean = false) {
        // With isRefresh true the list is replaced; otherwise the new records are appended after
        // the existing ones.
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

    //供页面调用：获取推送失败状态的推送IDs
    fun getRePushIds(): String {
        // Only loaded rows are scanned. The result is the list's toString form, e.g. statuses
        // "0","1","0" with ids "7","8","9" give "[7, 9]", and no failed rows give an empty string.
        val idList = ArrayList<Any>()
        mDataList.filter { it.pushStatus == "0"}.forEach { idList.add(it.id) }
        return if (idList.isEmpty()) {
            ""
        } else {
            idList.toString()
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Views are looked up once per holder and then reused for every bind.
         */
        val tvOriginalCode: TextView = itemView.findViewById(R.id.tv_originalCode)
        val tvPushStatus: TextView = itemView.findViewById(R.id.tv_pushStatus)
        val tvCreator: TextView = itemView.findViewById(R.id.tv_creator)
        val tvCreateTime: TextView = itemView.findViewById(R.id.tv_createTime)
        val tvTransport: TextView = itemView.findViewById(R.id.tv_transport)
        val vLine: View = itemView.findViewById(R.id.v_line)
        val btnEditSplit: TextView = itemView.findViewById(R.id.btn_edit_split)
        val btnInvalid: TextView = itemView.findViewById(R.id.btn_invalid)
        val llBottom: LinearLayout = itemView.findViewById(R.id.ll_bottom)
    }

}
