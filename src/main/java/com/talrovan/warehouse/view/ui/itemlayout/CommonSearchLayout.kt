/*
 * Wraps a title label, a non-focusable text field with a drop-down icon, and a clear icon into one
 * search row configured from XML attributes. Taps on the field or the drop-down icon, and picking
 * an item from the field's list, all go to one OnSearchListener. Each call passes this layout, so
 * one listener can serve several rows. Every text change is also forwarded, and the clear icon is
 * shown only while the field holds text. The listener is lateinit, so setOnSearchListener must run
 * before the user can tap, pick or type.
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.setViewsOnClickListener
import kotlinx.android.synthetic.main.common_search_layout.view.*

/**
 * 通用搜索布局
 *
 */
class CommonSearchLayout : LinearLayout, View.OnClickListener {
    var title: String = ""
    var hint: String = ""
    lateinit var listener: OnSearchListener
    // Public, and reset to false on each item pick; this class never sets it to true.
    var flag = false
    private val mInflater: LayoutInflater =
        LayoutInflater.from(context)

    constructor(context: Context) : super(context, null) {
        title = ""
        hint = ""
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mInflater.inflate(R.layout.common_search_layout, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchLayout)
        // The !! means both searchTitle and searchHint must be set in the XML, or construction
        // throws NullPointerException.
        title = a.getString(R.styleable.CommonSearchLayout_searchTitle)!!
        hint = a.getString(R.styleable.CommonSearchLayout_searchHint)!!
        a.recycle()
        initView()
    }

    private fun initView() {
        tv_title.text = title
        tv_content.setHint(hint)
        // With focus disabled, a tap on the field does not open the keyboard. It reaches onClick
        // instead and is reported as onDownClick.
        tv_content.setFocusable(false)
        tv_content.clearFocus()
        setViewsOnClickListener(
            this,
            tv_content,
            iv_down,
            iv_clear
        )
        tv_content.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                flag = false
                listener.onItemClick(p2, this@CommonSearchLayout)
            }
        })
        tv_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val str = p0.toString()
                listener.onTextChanged(str, this@CommonSearchLayout)
                if (str.isEmpty()) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_down -> {
                listener.onDownClick(this)
            }
            R.id.tv_content -> {
                listener.onDownClick(this)
            }
            R.id.iv_clear -> {
                // Setting empty text also fires afterTextChanged, so the listener receives
                // onTextChanged with an empty string.
                tv_content.setText(
                    ""
                )
                iv_clear.visibility = View.GONE
            }
        }
    }

    interface OnSearchListener {

        fun onItemClick(position: Int, v: View)
        fun onDownClick(v: View)
        fun onTextChanged(str: String, v: View)

    }
}
