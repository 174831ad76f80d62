/*
 * Read-only dialog that lists SearchMXLengthData entries through SearchMXDialogAdapter, or a
 * placeholder message when there are none, with a single button that closes it.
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
import com.talrovan.warehouse.entity.SearchMXLengthData
import com.talrovan.warehouse.view.adapter.SearchMXDialogAdapter

class MyMXDialog(context: Context, dataList: List<SearchMXLengthData.DataBeanX.DataBean>) : Dialog(context, R.style.dialog)  {

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mx_length)
        this.setCanceledOnTouchOutside(true)
        val lv_content: RecyclerView = this.findViewById(R.id.lv_content)
        // With an empty list no adapter is created; the RecyclerView is hidden and the tv_none
        // message is shown in its place.
        if (dataList.isNotEmpty()) {
            val adapter = SearchMXDialogAdapter(context, dataList)
            lv_content.adapter = adapter
        } else {
            val tv_none: TextView = findViewById(R.id.tv_none)
            tv_none.visibility = View.VISIBLE
            lv_content.visibility = View.GONE
        }
        // Confirm only dismisses the dialog; nothing is reported back to the caller.
        this.findViewById<Button>(R.id.confirm_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }


}
