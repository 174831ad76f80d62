/*
 * Single-input dialog whose confirm button is enabled only while the field holds text. initView
 * starts the button disabled with the check_right_btn background. A watcher then switches the
 * background and the enabled state on every edit. Confirm passes the text to the callback and
 * closes only if btnOk returns true; cancel always notifies and closes. The setters return the
 * dialog for chaining and change the title, button text, input type, maximum length or the number
 * of decimal places. setDecimalNum adds a second watcher that rewrites the field's text.
 */
package com.talrovan.warehouse.view.ui.dialog

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.ui.edittext.LimitEditText

class MyEditDialog constructor(context: Context, callback: MyEditDialogCallback) : Dialog(context, R.style.dialog) {

    interface MyEditDialogCallback {
        /**
         * ok 按钮点击事件
         */
        fun btnOk(content: String): Boolean

        /**
         * Cancel 按钮点击事件
         */
        fun btnCancel()
    }

    private var callback: MyEditDialogCallback

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_edit)
        this.callback = callback
        this.setCanceledOnTouchOutside(true)
        initView()
    }


    private fun initView() {
        // The disabled starting state matches the empty field, because the watcher below only runs
        // once the text changes.
        findViewById<Button>(R.id.btn_confirm).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.check_right_btn))
        findViewById<Button>(R.id.btn_confirm).isEnabled = false

        findViewById<LimitEditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a zero-length string counts as empty, so a single space enables the button.
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<Button>(R.id.btn_confirm).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.check_right_btn))
                    findViewById<Button>(R.id.btn_confirm).isEnabled = false
                }else {
                    findViewById<Button>(R.id.btn_confirm).setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.right_btn_select))
                    findViewById<Button>(R.id.btn_confirm).isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // ok 按钮
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // The text sent is what the field shows after any filters and decimal trimming.
            if (callback.btnOk(findViewById<LimitEditText>(R.id.et_content).text.toString())) {
                dismiss()
            }
        }
        //取消按钮
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            callback.btnCancel()
            dismiss()
        }
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String): MyEditDialog {
        findViewById<TextView>(R.id.tv_title).text = title
        return this
    }

    /**
     * 设置最大长度
     */
    fun setMaxLength(max: Int): MyEditDialog {

        // Zero or a negative value leaves the filters unchanged. Assigning this array replaces
        // every filter already on the field.
        if (max > 0) {
            findViewById<LimitEditText>(R.id.et_content).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
        }

        return this
    }

    /**
     * 设置确认按钮的文字
     */
    fun setBtnComfirmText(str: String): MyEditDialog {
        findViewById<Button>(R.id.btn_confirm).text = str
        return this
    }

    /**
     * 设置输入框类型
     */
    fun setInputType(type: Int): MyEditDialog {
        // Takes an android.text.InputType flag combination, for example a decimal number type used
        // together with setDecimalNum.
        findViewById<LimitEditText>(R.id.et_content).inputType = type
        return this
    }

    /**
     * 设置小数点后的位数
     */
    fun setDecimalNum(num: Int): MyEditDialog {

        // Each call adds one more watcher. setText inside this watcher triggers all watchers
        // again, so the rewritten text is checked again: "00" becomes "0", which matches no rule
        // and stops there.
        findViewById<LimitEditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val string = s.toString()
                //首位输入小数点时清空
                if (string.length == 1 && string.startsWith(".")) {
                    findViewById<LimitEditText>(R.id.et_content).setText("")
                    return
                }
                //连续两个0的处理
                if (string.length == 2 && string.startsWith("0") && string.endsWith("0")) {
                    findViewById<LimitEditText>(R.id.et_content).setText("0")
                    // setText moves the cursor, so it is put back at the end of the text.
                    findViewById<LimitEditText>(R.id.et_content).setSelection(findViewById<LimitEditText>(R.id.et_content).text.toString().length)
                    return
                }
                // With num = 2, "3.456" splits into "3" and "456". The part after the point is 3
                // long, which is num + 1, so the last character is dropped, leaving "3.45".
                if (string.contains(".") && string.split(".")[1].length == num + 1) {
                    findViewById<LimitEditText>(R.id.et_content).setText(string.substring(0, string.length - 1))
                    findViewById<LimitEditText>(R.id.et_content).setSelection(findViewById<LimitEditText>(R.id.et_content).text.toString().length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Returns the same dialog so this call can be chained with the other setters.
        return this
    }
}
