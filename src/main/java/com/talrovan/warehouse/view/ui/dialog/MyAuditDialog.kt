/*
 * Untitled audit dialog with a note field; which views it shows depends on a status string. The
 * constructor loads the layout, stores the callback and calls initView. initView picks the visible
 * views, keeps a character counter in step with the note, and routes the confirm and cancel
 * buttons to the callback. Confirm closes the dialog only when btnOk returns true, so the caller
 * decides whether it stays open.
 */
package com.talrovan.warehouse.view.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R

class MyAuditDialog constructor(context: Context, status: String, callback: MyAuditDialogCallback) : Dialog(context, R.style.dialog) {

    /**
     * Returning false from btnOk keeps the dialog open with the typed note intact.
     */
    interface MyAuditDialogCallback {
        /**
         * ok 按钮点击事件
         */
        fun btnOk(note: String): Boolean

        /**
         * Cancel 按钮点击事件
         */
        fun btnCancel()
    }

    private var callback: MyAuditDialogCallback

    init {
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_audit)
        this.callback = callback
        this.setCanceledOnTouchOutside(true)
        initView(status)
    }


    private fun initView(status: String) {
        // Status "0" shows the title and the audit layout and hides the invalid title; "1" does
        // the reverse. Any other value leaves the layout's default visibility.
        when (status) {
            "0" -> {
                findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_audit_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_invalide_title).visibility = View.GONE
            }
            "1" -> {
                findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_audit_layout).visibility = View.GONE
                findViewById<TextView>(R.id.tv_invalide_title).visibility = View.VISIBLE
            }
        }


        findViewById<EditText>(R.id.et_note).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s.toString().length
                // For example, 37 typed characters displays "37/200". This watcher only displays
                // the count; it does not enforce the 200.
                findViewById<TextView>(R.id.tv_num).text = "${length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // ok 按钮
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {

            if (callback.btnOk(findViewById<EditText>(R.id.et_note).text.toString())) {
                dismiss()
            }
        }
        //取消按钮
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            // Cancel always notifies the callback and then closes the dialog, whatever the
            // callback does.
            callback.btnCancel()
            dismiss()
        }
    }

    /**
     * 设置提示信息
     */
    fun setInvalidTitle(title: String): MyAuditDialog {
        // Returns the dialog so calls can be chained. The text is only seen when status "1" has
        // made this view visible.
        findViewById<TextView>(R.id.tv_invalide_title).text = title
        return this
    }
}
