/*
 * A dialog shows the given messages in a RecyclerView through RePushAdapter, or a placeholder text
 * when there are none; its confirm button only closes it.
 */
package com.talrovan.warehouse.view.ui.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.RePushData
import com.talrovan.warehouse.view.adapter.RePushAdapter

class RePushDialog(context: Context, dataList: List<RePushData.DataBean.MessageListBean>) :
        Dialog(context, R.style.dialog) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_re_push)
        setCanceledOnTouchOutside(true)

        val rv_list = findViewById<RecyclerView>(R.id.rv_list)

        // With an empty list no adapter is set, the placeholder is shown and the list is hidden.
        if (dataList.isNotEmpty()) {
            var adapter = RePushAdapter(context, dataList)
            rv_list.adapter = adapter
        } else {
            findViewById<TextView>(R.id.tv_none).visibility = View.VISIBLE
            rv_list.visibility = View.GONE
        }

        findViewById<Button>(R.id.confirm_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }
}
