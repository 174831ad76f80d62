/*
 * Shows a key label and a value. Tapping the value opens a wheel dialog over mList, writes the
 * chosen entry into the view and mValue, then tells the optional OnSelectListener. The layout can
 * be inflated from XML, where styled attributes set the texts, icon, hint, and the visibility of a
 * cut line and a tips view. It can also be built in code from a key, a value and an Activity. The
 * tap does nothing while mList is empty, so callers must fill mList before the user taps.
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.ui.wheeldialog.NewLWheelDialog
import kotlinx.android.synthetic.main.common_select_layout.view.*

import java.util.Calendar

/**
 * 通用选择布局
 *
 */
class CommonSelectLayout : LinearLayout {

    /**
     * Passed to the wheel dialog. Only the code constructor assigns it, so on XML-inflated
     * instances it stays null unless a caller sets it.
     */
    var mActivity: Activity? = null
    var mKey: String? = null
    var mValue: String? = null
    var mList = ArrayList<String>()
    private val mInflater: LayoutInflater =
        LayoutInflater.from(context)
    private var listener: OnSelectListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        mInflater.inflate(R.layout.common_select_layout, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonSelectLayout)
        mKey = a.getString(2)
        mValue = a.getString(4)
        val hintValue = a.getString(5)
        // The icon falls back to ic_nav_down when the attribute is absent. The cut line defaults
        // to shown and the tips view to hidden.
        val image = a.getResourceId(
            3,
            R.drawable.ic_nav_down
        )
        val showCutLine = a.getBoolean(0, true)
        val showTips = a.getBoolean(1, false)

        iv_nav.setImageResource(image)
        tv_value.hint = hintValue
        if (showCutLine) {
            view_cut_line.visibility = View.VISIBLE
        } else {
            view_cut_line.visibility = View.GONE
        }
        if (showTips) {
            tv_tips.visibility = View.VISIBLE
        } else {
            tv_tips.visibility = View.GONE
        }

        a.recycle()
        initView()
    }

    constructor(context: Context, key: String, value: String, activity: Activity) : super(context) {
        mInflater.inflate(R.layout.common_select_layout, this, true)
        mKey = key
        mValue = value
        mActivity = activity
        initView()
    }

    private fun initView() {
        tv_key.text = mKey
        tv_value.text = mValue ?: ""
        ll_value.setOnClickListener {
            if (mList.size > 0)
                showDialog()
        }
    }

    fun showDialog() {
        // The dialog gets mList and tv_value's current text. Of the three callbacks, only
        // setOTHERData acts: it updates the text, then mValue, then notifies the listener.
        Tools.getWheelDialog(mActivity, object : NewLWheelDialog.ClickOKListener {
            override fun setYMDData(calendar: Calendar) {
            }

            override fun setOTHERData(other: String) {
                tv_value.text = other
                mValue = other
                if (listener != null) {
                    // getSelf is needed because this, inside the anonymous listener object, refers
                    // to that object rather than to the layout.
                    listener!!.onSelect(other, getSelf())
                }
            }

            override fun setDOData(other0: String, other1: String) {

            }
        }, mList, tv_value.text.toString()).show()
    }

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    /**
     * Unlike a pick from the dialog, setValue does not notify the listener.
     */
    fun setValue(value: String) {
        this.mValue = value
        tv_value.text = mValue
    }

    private fun getSelf(): CommonSelectLayout {
        return this
    }

    interface OnSelectListener {
        fun onSelect(value: String, v: CommonSelectLayout)
    }
}
