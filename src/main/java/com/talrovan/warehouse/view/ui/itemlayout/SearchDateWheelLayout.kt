/*
 * Shows a titled search filter with a start date and an end date, each chosen from a wheel dialog
 * and each with its own clear icon. Two Calendar fields hold the picked values, while the two
 * TextViews hold the strings that resultDate returns. The pickers open only after setGenActivity
 * has supplied an activity, and each picker is handed the other field's current text. Every change
 * of text, whether from a picker, a clear icon or setData, goes through setStartText or
 * setEndText, which toggle the matching clear icon and notify the optional listener.
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.app.Activity
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.ui.wheeldialog.NewLWheelDialogWithLimit
import java.util.Calendar

class SearchDateWheelLayout : LinearLayout {
    internal var mGen: AppCompatActivity? = null
    private var mOnTimeSelectChangedListener: OnTimeSelectChangedListener? = null
    /**
     * Both calendars start at the current time; a picker replaces them with the Calendar it
     * returns, and setData changes them in place.
     */
    internal var mCalendarStart = Calendar.getInstance()
    internal var mCalendarEnd = Calendar.getInstance()
    private val mTvTitle: TextView
    internal val mTvStartDate: TextView
    internal val mTvEndDate: TextView
    private val mIvStartClear: ImageView
    private val mIvEndClear: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.layout_search_date_wheel, this@SearchDateWheelLayout, true)
        mTvTitle = rootView.findViewById<View>(R.id.tv_title_pre) as TextView
        mTvStartDate = rootView.findViewById<View>(R.id.tv_startDate) as TextView
        mTvEndDate = rootView.findViewById<View>(R.id.tv_endDate) as TextView
        mIvStartClear = rootView.findViewById<View>(R.id.iv_clear_start) as ImageView
        mIvEndClear = rootView.findViewById<View>(R.id.iv_clear_end) as ImageView
        // The title comes from the first attribute of the SearchDateWheelLayout styleable; if it
        // is not set, getString returns null and the title is left blank.
        val ts = context.obtainStyledAttributes(attrs, R.styleable.SearchDateWheelLayout)
        mTvTitle.text = ts.getString(0)
        ts.recycle()
        // Clearing resets the calendar to the current time, so the picker opens at today, and
        // empties the text, which hides this icon and fires the listener.
        mIvStartClear.setOnClickListener { _ ->
            mCalendarStart = Calendar.getInstance()
            setStartText("")
        }
        mIvEndClear.setOnClickListener { _ ->
            mCalendarEnd = Calendar.getInstance()
            setEndText("")
        }
        mTvStartDate.setOnClickListener { _ ->
            if (mGen != null) {
                // The start picker gets null in the second-to-last argument and the end field's
                // text in the last; the end picker does the reverse, so each sees the other's
                // current value.
                Tools.getWheelDialogWithLimit(
                    mGen as Activity,
                    object : NewLWheelDialogWithLimit.ClickOKListener {
                        override fun setYMDData(calendar: Calendar) {
                            // Calendar.MONTH is zero-based, hence the +1; MONTH 0 with day 7 shows
                            // as year/1/7, with no zero padding.
                            val newMonth = calendar.get(Calendar.MONTH) + 1
                            mCalendarStart = calendar
                            setStartText(calendar.get(Calendar.YEAR).toString() + "/" + newMonth.toString() + "/" + calendar.get(Calendar.DAY_OF_MONTH).toString())
                        }

                        override fun setDOData(s: String, ss: String) {

                        }

                        override fun setOTHERData(s: String) {

                        }
                    }, mCalendarStart, null, mTvEndDate.text.toString()
                )
            }
        }
        mTvEndDate.setOnClickListener { _ ->
            if (mGen != null) {
                Tools.getWheelDialogWithLimit(
                    mGen as Activity,
                    object : NewLWheelDialogWithLimit.ClickOKListener {
                        override fun setYMDData(calendar: Calendar) {
                            val newMonth = calendar.get(Calendar.MONTH) + 1
                            mCalendarEnd = calendar
                            setEndText(calendar.get(Calendar.YEAR).toString() + "/" + newMonth.toString() + "/" + calendar.get(Calendar.DAY_OF_MONTH).toString())
                        }

                        override fun setDOData(s: String, ss: String) {

                        }

                        override fun setOTHERData(s: String) {

                        }
                    }, mCalendarEnd, mTvStartDate.text.toString(), null
                )
            }
        }
    }

    /**
     * Returns the displayed strings, not the calendars, so the format is whatever was last shown:
     * unpadded from a picker, or exactly as passed to setData.
     */
    val resultDate: Pair<String, String>
        get() = Pair(mTvStartDate.text.toString(), mTvEndDate.text.toString())

    /**
     * Until this is called, taps on either date do nothing because of the mGen null checks.
     */
    fun setGenActivity(gen: AppCompatActivity) {
        this.mGen = gen
    }

    /**
     * Each date is applied only if it is non-empty and splits into exactly three parts; anything
     * else leaves that field unchanged rather than cleared.
     */
    fun setData(startDate: String, endDate: String) {
        if (!TextUtils.isEmpty(startDate)) {
            // dropLastWhile removes trailing empty parts, so y/m/d/ still gives three parts;
            // Integer.parseInt throws NumberFormatException on any part that is not a number.
            val splitStartString = startDate.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitStartString.size == 3) {
                // Only year, month and day are set on the existing calendar, so its time-of-day
                // fields stay as they were.
                mCalendarStart.set(Calendar.YEAR, Integer.parseInt(splitStartString[0]))
                mCalendarStart.set(Calendar.MONTH, Integer.parseInt(splitStartString[1]) - 1)
                mCalendarStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splitStartString[2]))
                setStartText(startDate)
            }
        }
        if (!TextUtils.isEmpty(endDate)) {
            val splitEndString = endDate.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (splitEndString.size == 3) {
                mCalendarEnd.set(Calendar.YEAR, Integer.parseInt(splitEndString[0]))
                mCalendarEnd.set(Calendar.MONTH, Integer.parseInt(splitEndString[1]) - 1)
                mCalendarEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splitEndString[2]))
                setEndText(endDate)
            }
        }
    }

    fun setStartText(text: String?) {
        var text = text
        // Null is treated as empty, so passing null hides the clear icon instead of showing text.
        if (text == null) {
            text = ""
        }
        mTvStartDate.text = text
        if (!TextUtils.isEmpty(text)) {
            mIvStartClear.visibility = View.VISIBLE
        } else {
            mIvStartClear.visibility = View.GONE
        }
        // The listener fires on every call, including calls with unchanged text and calls from
        // clear and setData.
        mOnTimeSelectChangedListener?.onStartTimeChanged()
    }

    fun setEndText(text: String?) {
        var text = text
        if (text == null) {
            text = ""
        }
        mTvEndDate.text = text
        if (!TextUtils.isEmpty(text)) {
            mIvEndClear.visibility = View.VISIBLE
        } else {
            mIvEndClear.visibility = View.GONE
        }
        mOnTimeSelectChangedListener?.onEndTimeChanged()
    }

    fun setTitle(title: String) {
        mTvTitle.text = title
    }

    /**
     * Reads and writes the title TextView's gravity directly.
     */
    var titleGravity: Int
        get() = mTvTitle.gravity
        set(gravity) {
            mTvTitle.gravity = gravity
        }

    fun setOnTimeSelectedChangedListener(onTimeSelectChangedListener: OnTimeSelectChangedListener?) {
        mOnTimeSelectChangedListener = onTimeSelectChangedListener
    }

    /**
     * Called after the matching TextView and clear icon have already been updated, so a handler
     * can read resultDate directly.
     */
    interface OnTimeSelectChangedListener {
        fun onStartTimeChanged()

        fun onEndTimeChanged()
    }
}
