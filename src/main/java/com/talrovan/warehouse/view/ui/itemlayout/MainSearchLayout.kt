/*
 * Implements a search bar whose single status icon switches between an add and a delete image,
 * depending on whether the text field is empty. A TextWatcher keeps mFlag in step with the text.
 * Taps on the icon or on the non-focusable field go to onSearchClick, which reports mFlag to the
 * listener. When mFlag was true it then clears the field, and that flips the state back to false.
 * The setters return the layout so they can be chained, for example
 * setTextHint(...).setMaxLength(20).
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import kotlinx.android.synthetic.main.main_search_layout.view.*

/**
 * 搜索
 *
 */
class MainSearchLayout : LinearLayout {

    // The TextWatcher keeps this true while the field holds text, but setStatus can also set it
    // directly.
    private var mFlag: Boolean = false

    private var listener: OnMainSearchListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.main_search_layout, this, true)
        init()

    }

    private fun init() {
        setStatus(false)
        et_search.setFocusable(false)
        et_search.clearFocus()
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (p0.toString().isEmpty()) {
                    setStatus(false)
                } else {
                    setStatus(true)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        iv_status.setOnClickListener { onSearchClick() }
        et_search.setOnClickListener { onSearchClick() }
    }

    private fun onSearchClick() {
        // Without a listener a tap does nothing, and the text is not cleared either.
        if (listener != null) {
            // The listener gets the flag before the field is cleared, so inside search the old
            // text is still in the field.
            listener!!.search(this, mFlag)
            if (mFlag) {
                et_search.setText("")
            }
        }
    }

    /**
     * false + true -
     * @param flag: Boolean
     */
    fun setStatus(flag: Boolean): MainSearchLayout {
        mFlag = flag
        if (mFlag) {
            iv_status.setImageResource(R.drawable.ic_main_search_delete)
        } else {
            iv_status.setImageResource(R.drawable.ic_main_search_add)
        }
        return this
    }

    fun setSearchListener(listener: OnMainSearchListener): MainSearchLayout {
        this.listener = listener
        return this
    }

    fun setTextHint(hintText: String): MainSearchLayout {
        et_search.hint = hintText
        return this
    }

    fun setTextHintColor(hintTextColor: Int): MainSearchLayout {
        et_search.setHintTextColor(hintTextColor)
        return this
    }

    fun setText(text: String): MainSearchLayout {
        if (text.isNotEmpty()) {
            // An empty string is ignored, so this cannot clear the field. After setting the text,
            // the cursor is moved to its end.
            et_search.setText(text)
            et_search.setSelection(text.length)
        }
        return this
    }

    fun setTextColor(textColor: Int): MainSearchLayout {
        et_search.setTextColor(textColor)
        return this
    }

    fun setMaxLength(maxLength: Int): MainSearchLayout {
        if (maxLength > 0) {
            // Replaces any existing input filters with a single length filter. A zero or negative
            // length leaves the filters untouched.
            et_search.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(
                    maxLength
                )
            )
        }
        return this
    }

    // GONE makes the icon take no space. While hidden it cannot be tapped, which leaves the field
    // as the only search trigger.
    fun setImageVisible(visible: Boolean) {
        if (visible) {
            iv_status.visibility = View.VISIBLE
        } else {
            iv_status.visibility = View.GONE
        }
    }

    interface OnMainSearchListener {
        fun search(v: MainSearchLayout, flag: Boolean)
    }
}
