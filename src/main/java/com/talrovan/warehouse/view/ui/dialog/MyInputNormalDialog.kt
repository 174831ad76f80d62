/*
 * Dialog with a free-text note field, a live character counter, and confirm and cancel buttons
 * that report to a callback. Confirm passes the note to btnOk and closes only on true, while
 * cancel calls btnCancel and then closes. The layout is inflated in init, so the chained setters
 * can be called right after construction.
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
import android.widget.TextView
import com.talrovan.warehouse.R

class MyInputNormalDialog(
    context: Context, private var callback: MyInputDialogCallback
) :
    Dialog(context, R.style.dialog) {

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_audit)
        this.setCanceledOnTouchOutside(true)
        initView()

    }

    private fun initView() {
        findViewById<EditText>(R.id.et_note).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter is recomputed after every edit and shows the length against 200; for
                // example, "abc" shows 3/200.
                findViewById<TextView>(R.id.tv_num).text = "${s.toString().length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        this.findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (callback.btnOk(findViewById<EditText>(R.id.et_note).text.toString()))
                    dismiss()
            }
        })
        this.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callback.btnCancel()
                dismiss()
            }

        })
    }

    interface MyInputDialogCallback {
        fun btnOk(note: String) : Boolean
        fun btnCancel()
    }

    /**
     * Each setter returns the dialog so calls can be chained. This String overload sits beside
     * Dialog's own setTitle(CharSequence) and is the one chosen for String arguments.
     */
    fun setTitle(title: String): MyInputNormalDialog {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }
    fun setTitleGravity(gravity:Int): MyInputNormalDialog {
        findViewById<TextView>(R.id.tv_title).gravity = gravity
        return this
    }

    fun setHint(title: String): MyInputNormalDialog {
        findViewById<EditText>(R.id.et_note).hint = title
        return this
    }

}
