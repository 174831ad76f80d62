/*
 * Binds one control application to each row: summary text, a weight-edit button, the approval area
 * and a grid of proof images. domainType and type are fixed at construction and gate which parts
 * appear. approveInfo decides whether weight editing and auditing are offered and which approval
 * level is current. Tapping a proof thumbnail opens PhotoActivity with every proof of that row.
 * Button taps reach the host as child clicks on the registered ids.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ApplyListData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.util.StringUtils
import com.talrovan.warehouse.view.activity.PhotoActivity
import com.talrovan.warehouse.view.ui.labelview.LabelView
import com.talrovan.warehouse.view.ui.tagview.PicUploadView
import java.util.Locale

class ControlApplyListAdapter(layoutId: Int, var context: Context, var domainType: String, val type: String) : BaseQuickAdapter<ApplyListData.Data.ApplyBook, BaseViewHolder>(layoutId) {

    /**
     * Replaced with a new instance on every bind of a row that has proofs, so it only refers to
     * the most recently bound row's images.
     */
    lateinit var mAdapter: ControlApplyImageViewAdapter

    /**
     * Shared by all rows; it is cleared and refilled from the tapped row's proofs just before
     * PhotoActivity starts.
     */
    var mImageMap: LinkedHashMap<String, String> = LinkedHashMap()
    override fun convert(helper: BaseViewHolder?, item: ApplyListData.Data.ApplyBook?) {
        // Status "0" reads as under review and "-1" as failed. Any other value, null included,
        // reads as succeeded.
        helper!!.setText(R.id.tv_date, item?.lastAccess)
                .setText(R.id.tv_type, java.lang.String.format(Locale.getDefault(), "类型: %s", item?.controlBookType))
                .setText(R.id.tv_proof, java.lang.String.format(Locale.getDefault(), "凭证号: %s", item?.proofNo))
                .setText(R.id.tv_operate_weight, item?.weight)
                .setText(R.id.tv_remain, java.lang.String.format(Locale.getDefault(), "余量: %s", item?.limitWeight))
                .setText(R.id.tv_audit_status, java.lang.String.format(Locale.getDefault(), "审核状态:  %s",
                        if (item?.status == "0") "审核中" else if (item?.status == "-1") "审核失败" else "审核成功"))
                .setText(R.id.tv_operator, java.lang.String.format(Locale.getDefault(), "操作人: %s", item!!.createor))
                .setText(R.id.tv_note, item.note)
                .setGone(R.id.layout_note, !TextUtils.isEmpty(item.note))
                .addOnClickListener(R.id.tv_supplemental_credentials, R.id.tv_unpass, R.id.tv_pass, R.id.tv_operate_weight_edit, R.id.tv_view_approval_process)
        // The else branch hides the button explicitly, because recycled row views keep whatever
        // visibility an earlier item gave them.
        if (domainType == "1" && type == "0"
                && item.approveInfo.isCanChangeWeight.equals("1")) {
            helper.setGone(R.id.tv_operate_weight_edit, true)
        }else{
            helper.setGone(R.id.tv_operate_weight_edit, false)
        }
        // When domainType is not "1", the current-approval, approval-flow and audit sections are
        // removed; the audit section also needs isNeedAudit "1".
        helper.setGone(R.id.ll_current_apply, domainType == "1")
                .setGone(R.id.rl_approval_flow_container, domainType == "1")
                .setGone(R.id.rl_apply_operate, domainType == "1" && item.approveInfo.isNeedAudit == "1")
        val labelView: LabelView = helper.getView(R.id.current_apply_labelview)
        val mShenPiHintView: TextView = helper.getView(R.id.tv_apply_shen_pi)

        when {
            // An empty curIndex means no level is current, and the hint then reads none.
            !TextUtils.isEmpty(item.approveInfo.curIndex) -> {
                // curIndex is zero-based. For example, "1" is shown as the second approval level
                // and selects flows[1].
                mShenPiHintView.text = String.format(Locale.getDefault(), "第%s审批级", StringUtils.toChinese((item.approveInfo.curIndex.toInt() + 1).toString()))
                val curFlow = item.approveInfo.flows[item.approveInfo.curIndex.toInt()]//当前级
                val userNames: MutableList<String> = java.util.ArrayList()
                for (user in curFlow.users) {
                    userNames.add(user.name)
                }
                labelView.setData(curFlow.approver, userNames)//当前级审批人
            }
            else -> mShenPiHintView.text = "无"
        }

        //凭证列表渲染
        if (item.proofList.isEmpty()) {
            helper.setGone(R.id.layout_voucher, false)
        } else {
            helper.setGone(R.id.layout_voucher, true)
            // Five or more proofs hide the supplement button with setVisible, which keeps its
            // space; setGone elsewhere removes views entirely.
            if (item.proofList.size >= 5) {
                helper.setVisible(R.id.tv_supplemental_credentials, false)
            } else {
                helper.setVisible(R.id.tv_supplemental_credentials, true)
            }
            // A new four-column grid and nested adapter are created on each bind, so the grid
            // shows only this item's proofs.
            val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.rv_content)
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            mAdapter = ControlApplyImageViewAdapter(context, R.layout.item_controlbooks_image)
            recyclerView.adapter = mAdapter
            mAdapter.setNewData(item.proofList)
            mAdapter.setOnItemClickListener { _, _, position ->
                var index = 0
                // Keys are one-based strings in proof order, so three proofs give "1", "2" and
                // "3". The tapped zero-based position is passed separately as currentIndex.
                mImageMap.clear()
                for (proof in item.proofList) {
                    mImageMap["${++index}"] = proof.location
                }
                mContext.startActivity(Intent(mContext, PhotoActivity::class.java).apply {
                    putExtra("currentIndex", position)
                    putExtra("imageMap", SerializableMap(mImageMap))
                    putExtra("isLong", PicUploadView.UploadStatus.STATUS_LOAD_NONE)
                })
            }
        }
    }
}
