/*
 * Dialog for entering a list of labels separated by MARK in one all-caps text field. The cancel
 * button appends MARK to close off the current label. Each text change checks that no label is
 * longer than 10 characters, then rebuilds the text with a LabelSpan over every finished label.
 * Confirm hands the raw text to the callback, whose return value decides whether the dialog
 * closes.
 */
package com.talrovan.warehouse.view.ui.dialog

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.AllCapTransformationMethod
import com.talrovan.warehouse.util.LabelSpan
import com.talrovan.warehouse.util.showLogE

class MyGoodsAddDialog(
    context: Context, private var callback: MyAuditDialogCallback
) :
    Dialog(context, R.style.dialog) {

    /**
     * requestWindowFeature has to run before setContentView, and initView after it, because
     * findViewById only finds the views once the layout is set.
     */
    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_goods_add)
        this.setCanceledOnTouchOutside(true)
        initView()

    }

    private fun initView() {
        this.findViewById<Button>(R.id.btn_confirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // When btnOk returns false the dialog stays open, so the callback can reject the
                // input.
                if (callback.btnOk(findViewById<EditText>(R.id.et_content).text.toString()))
                    dismiss()
            }
        })
        this.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Appends MARK at the end of the text, wherever the cursor is, and the change
                // event that follows styles the label just finished.
                findViewById<EditText>(R.id.et_content).setText(findViewById<EditText>(R.id.et_content).text.toString()+ MARK)
            }
        })
        this.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        findViewById<EditText>(R.id.et_content).transformationMethod = AllCapTransformationMethod()

        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edit: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val s = s ?: return

                showLogE("变更中s = $s，start = $start，before = $before，count = $count")

                var isLong = false

                // A single label may not be longer than 10 characters
                for (un in s.split(MARK)){
                    if (un.length > 10) isLong = true
                }
                if (isLong){
                    // Drops the last character of the text. This setText fires the listener again,
                    // which reruns the length check on the shorter text.
                    findViewById<EditText>(R.id.et_content).setText(s.subSequence(0,s.length-1).toString())
                    return
                }



                // setSpan's own setText replaces the whole text with text of equal length. For
                // "AB、" the event is start 0, before 3, count 3, so this return keeps the listener
                // from recursing without end.
                if (s.isEmpty() || before == count) return

                setSpan(s.toString())
            }

        })

    }

    // Marks every label terminated by MARK with a LabelSpan
    private fun setSpan(content: String) {
        val style = SpannableString(content)
        val array: List<String> = content.split(MARK)
        var enableId = 0
        var curIndex = 0
        // curIndex is the start offset of each piece. For "AB、CD" the pieces are "AB" and "CD":
        // the first span covers 0..2 and curIndex skips the MARK to 3. The last piece is still
        // being typed and gets a span only when the content ends with MARK.
        for (i in 0 until array.size) {
            if (i < array.size - 1) {
                enableId = array[i].length + curIndex
                style.setSpan(
                    LabelSpan(ContextCompat.getColor(context, R.color.colorPrimary), -0x1, 5),
                    curIndex,
                    enableId,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                curIndex= enableId + 1
            } else if (content.endsWith(MARK)) {
                enableId = array[i].length + curIndex
                style.setSpan(
                    LabelSpan(ContextCompat.getColor(context, R.color.colorPrimary), -0x1, 5),
                    curIndex,
                    enableId,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                curIndex= enableId + 1
            }
        }
        findViewById<EditText>(R.id.et_content).setText(style)
        // Places the cursor after the last character so typing continues at the end.
        findViewById<EditText>(R.id.et_content).setSelection(content.length)
    }

    /**
     * btnOk receives the full text including the separators; returning true closes the dialog.
     */
    interface MyAuditDialogCallback {
        fun btnOk(content: String) : Boolean
    }

    companion object {
        /**
         * The separator is used both to split the text and as the text the cancel button appends.
         */
        val MARK = "、"
    }
}
