/*
 * Shows one PushItemListBean as a row with a check icon, filling its text views once at
 * construction. The checked state lives in isCheck and starts true. A tap on iv_check flips it,
 * swaps the icon and then calls listener.onCheck, while setStatus sets the state and icon without
 * notifying. Because onCheck carries no argument, the listener has to read isCheck itself.
 */
package com.talrovan.warehouse.view.ui.itemlayout.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.PushDetailData

class PushEditSplitDetail(
    context: Context,
    val item: PushDetailData.DataBean.PushItemListBean,
    val listener: PushItemCheckListener,
    /**
     * 为 true 时点击不切换勾选状态
     */
    val onlyFirst: Boolean = false
) : LinearLayout(context) {


    /**
     * Keep this in step with the iv_check image: writing the field directly leaves the icon
     * unchanged, so use setStatus instead.
     */
    var isCheck = true
    interface PushItemCheckListener {

        fun onCheck()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_push_edit_split_detail, this, true)
        findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_check_c)
        isCheck = true

        findViewById<ImageView>(R.id.iv_check).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onlyFirst) {
                    return
                }
                isCheck = if (isCheck) {
                    findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_check_un)
                    false
                } else {
                    findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_check_c)
                    true
                }
                // This runs after isCheck is updated, so a listener that reads isCheck sees the
                // new value.
                listener.onCheck()
            }
        })
        // The labels are fixed Chinese text; a null field is formatted by %s as the text null.
        findViewById<TextView>(R.id.tv_baleNum).text =
            String.format("捆包号：%s", item.baleNum)
        findViewById<TextView>(R.id.tv_wmsOwner).text =
            String.format("仓储货主：%s", item.wmsOwner)
        findViewById<TextView>(R.id.tv_num).text =
            String.format("数量：%s%s", item.num, item.numUnit)
        findViewById<TextView>(R.id.tv_weight).text =
            String.format("重量：%s%s", item.weight, item.weightUnit)
        findViewById<TextView>(R.id.tv_factory).text = item.factory
        findViewById<TextView>(R.id.tv_breed).text = item.breed
        findViewById<TextView>(R.id.tv_spec).text = item.spec
        findViewById<TextView>(R.id.tv_material).text = item.material
    }

    /**
     * This is not blocked by onlyFirst and does not call listener.onCheck.
     */
    fun setStatus(status: Boolean) {
        isCheck = status
        if (isCheck) {
            findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_check_c)
        } else {
            findViewById<ImageView>(R.id.iv_check).setImageResource(R.drawable.ic_check_un)
        }
    }

}
