/*
 * Fills one ledger-detail row per book with formatted text, a note block, a
 * supplemental-credentials button and a nested four-column grid of proof images. The note block is
 * shown only when the note is non-empty. The button is hidden once a book has five or more proofs.
 * Tapping a proof image rebuilds mImageMap from that book's proofs and opens PhotoActivity at the
 * tapped position. mAdapter and mImageMap are shared by every row, so each bind replaces mAdapter
 * and each tap clears and refills the map.
 */
package com.talrovan.warehouse.view.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ControlBookData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.view.activity.PhotoActivity
import com.talrovan.warehouse.view.ui.tagview.PicUploadView
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Description :台账明细
 */
class ControlBooksAdapter(var context: Context, layoutResId: Int) :
    BaseQuickAdapter<ControlBookData.Data.Book, BaseViewHolder>(layoutResId) {
    /**
     * Reassigned on every bind of a row that has proofs, so it only points at the inner adapter of
     * the most recently bound row.
     */
    lateinit var mAdapter: ControlBooksImageViewAdapter
    /**
     * One map serves all rows, so it must be cleared before each fill or images from another book
     * would remain.
     */
    var mImageMap = LinkedHashMap<String, String>()
    override fun convert(helper: BaseViewHolder?, item: ControlBookData.Data.Book?) {
        helper!!.setText(R.id.tv_date, item!!.lastAccess)
            .setText(R.id.tv_type, String.format(Locale.getDefault(), "类型: %s", item.controlBookType))
            .setText(R.id.tv_proof, String.format(Locale.getDefault(), "凭证号: %s", item.proofNo))
            .setText(R.id.tv_operate_weight, String.format(Locale.getDefault(), "操作量: %s", item.weight))
            .setText(R.id.tv_remain, String.format(Locale.getDefault(), "余量: %s", item.limitWeight))
            .setText(R.id.tv_operator, String.format(Locale.getDefault(), "操作人: %s", item.createor))
            .setText(R.id.tv_remark, item.note)
            .setGone(R.id.layout_note, !TextUtils.isEmpty(item.note))
        // Registered on every bind, including when the button is hidden, so taps reach the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_supplemental_credentials)
        // For example, four proofs leave the button visible and five or more hide it.
        if (item.proofList.size >= 5) {
            helper.setVisible(R.id.tv_supplemental_credentials, false)
        } else {
            helper.setVisible(R.id.tv_supplemental_credentials, true)
        }
        // With no proofs the whole voucher block is removed from layout instead of showing an
        // empty grid.
        if (item.proofList.isEmpty()) {
            helper.setGone(R.id.layout_voucher, false)
        } else {
            helper.setGone(R.id.layout_voucher, true)
            val recyclerView = helper.itemView.findViewById<RecyclerView>(R.id.rv_content)
            // A fresh layout manager and adapter are set on each bind because a recycled row still
            // holds the previous book's grid.
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            mAdapter = ControlBooksImageViewAdapter(context, R.layout.item_controlbooks_image)
            recyclerView.adapter = mAdapter
            mAdapter.setNewData(item.proofList)
            mAdapter.setOnItemClickListener { _, _, position ->
                // 点击查看大图
                mImageMap.clear()
                var i = 0
                // Keys start at "1" while position is 0-based: with three proofs the keys are
                // "1","2","3", and tapping the third sends currentIndex 2.
                for (proof in item.proofList as ArrayList<ControlBookData.Data.Book.Proof>) {
                    i++
                    mImageMap[i.toString() + ""] = proof.location
                }
                val intent = Intent(mContext, PhotoActivity::class.java)
                intent.putExtra("currentIndex", position)
                intent.putExtra("imageMap", SerializableMap(mImageMap))
                intent.putExtra("isLong", PicUploadView.UploadStatus.STATUS_LOAD_NONE)
                mContext.startActivity(intent)
            }
        }
    }

}
