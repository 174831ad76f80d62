/*
 * Shows a dialog of scroll wheels for picking a date, a time, a year and month, or one or two
 * entries from caller-supplied string lists, and reports the choice through ClickOKListener. The
 * constructor fixes the dialog type and the seed data. onCreate looks up all eight wheels and
 * their containers, and initWheel fills and preselects only the wheels that type needs and hides
 * the rest. Every wheel reports back to onLWheelViewChange, which forwards to the optional outside
 * listener and keeps the chosen values as strings in fields. The enter button turns those strings
 * into a result for the type and then dismisses; the ALL and TIME types report nothing.
 */
package com.talrovan.warehouse.view.ui.wheeldialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovan.warehouse.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the listener for its own wheels and for the escape and enter buttons, so all UI events
 * arrive in onLWheelViewChange and onClick.
 */
public class NewLWheelDialog extends Dialog implements LWheelView.LWheelViewListener, View.OnClickListener {

    //年月日时分秒的控件
    private LWheelView wheel1, wheel2, wheel3, wheel4, wheel5, wheel6, wheel7, wheel8;
    //相应的year month day hour minute seconds的值
    private String year, month, day, hour, minute, seconds, other0, other1;
    /**
     * Captions above the two list wheels; they receive text only for DOUBLE_OTHER.
     */
    private TextView mTv0, mTv1;
    private View esc, enter;
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8;
    /**
     * Chooses which wheels are filled and shown and which callback enter fires; each constructor
     * replaces this default.
     */
    private LWheelDialogType type = LWheelDialogType.ALL;
    /**
     * Optional outside listener that gets every wheel change before this dialog handles it; null
     * means none.
     */
    private LWheelView.LWheelViewListener listener = null;
    /**
     * Supplies the preselected values and is also changed in place whenever getDaysByYearMonth
     * computes a day count. Only the first constructor takes it from the caller; the others use
     * the current time.
     */
    private Calendar calendar;

    /**
     * Receives the result on enter; onClick calls it directly, so it must be non-null for DATE,
     * NODAY, OTHER and DOUBLE_OTHER.
     */
    private ClickOKListener mClickOKListener;

    /**
     * Entries of the first list wheel and the value to preselect in it; an empty lastOther_0 means
     * the first entry is selected.
     */
    private List<String> mOtherDataList0;
    private String lastOther_0;
    /**
     * Entries of the second list wheel and its value to preselect, handled the same way as the
     * first pair.
     */
    private List<String> mOtherDataList1;
    private String lastOther_1;
    /**
     * Caption texts for mTv0 and mTv1, used only by DOUBLE_OTHER.
     */
    private String mStr0;
    private String mStr1;


    /**
     * Year and 0-based month of calendar, captured once in onCreate; changeNoDay uses them to cut
     * the month list off at that month.
     */
    private String nowYear;

    private String nowMonth;

    /**
     * For the date and time types, where calendar gives the initial selection. The list fields
     * stay null, so OTHER and DOUBLE_OTHER need the other constructors.
     */
    public NewLWheelDialog(Context context, LWheelDialogType type, LWheelView.LWheelViewListener listener,
                           ClickOKListener mClickOKListener, Calendar calendar) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.calendar = calendar;
    }

    /**
     * For OTHER: one list and the entry to preselect; a null or empty lastSelected_0 becomes an
     * empty string, which initOther treats as no preference.
     */
    public NewLWheelDialog(Context context, LWheelDialogType type, LWheelView.LWheelViewListener listener,
                           ClickOKListener mClickOKListener, List<String> otherDataList_0, CharSequence lastSelected_0) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.mOtherDataList0 = otherDataList_0;
        calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(lastSelected_0)) {
            lastOther_0 = "";
        } else {
            lastOther_0 = String.valueOf(lastSelected_0);
        }
    }

    /**
     * For DOUBLE_OTHER: two lists, their captions and their previous selections, with each null or
     * empty selection normalized to an empty string.
     */
    public NewLWheelDialog(Context context, LWheelDialogType type, LWheelView.LWheelViewListener listener, ClickOKListener
            mClickOKListener, List<String> otherDataList_0, List<String> otherDataList_1, String strTv0, String strTv1,
                           CharSequence lastSelected_0, CharSequence lastSelectd_1) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.mOtherDataList0 = otherDataList_0;
        this.mOtherDataList1 = otherDataList_1;
        this.mStr0 = strTv0;
        this.mStr1 = strTv1;
        calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(lastSelected_0)) {
            lastOther_0 = "";
        } else {
            lastOther_0 = String.valueOf(lastSelected_0);
        }
        if (TextUtils.isEmpty(lastSelectd_1)) {
            lastOther_1 = "";
        } else {
            lastOther_1 = String.valueOf(lastSelectd_1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.wheel);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout1 = (LinearLayout) findViewById(R.id.year_l);
        layout2 = (LinearLayout) findViewById(R.id.month_l);
        layout3 = (LinearLayout) findViewById(R.id.day_l);
        layout4 = (LinearLayout) findViewById(R.id.hour_l);
        layout5 = (LinearLayout) findViewById(R.id.minute_l);
        layout6 = (LinearLayout) findViewById(R.id.seconds_l);
        layout7 = (LinearLayout) findViewById(R.id.other_0_l);
        layout8 = (LinearLayout) findViewById(R.id.other_1_l);
        wheel1 = (LWheelView) findViewById(R.id.year);
        wheel2 = (LWheelView) findViewById(R.id.month);
        wheel3 = (LWheelView) findViewById(R.id.day);
        wheel4 = (LWheelView) findViewById(R.id.hour);
        wheel5 = (LWheelView) findViewById(R.id.minute);
        wheel6 = (LWheelView) findViewById(R.id.seconds);
        wheel7 = (LWheelView) findViewById(R.id.other_0);
        wheel8 = (LWheelView) findViewById(R.id.other_1);

        mTv0 = (TextView) findViewById(R.id.other_0_tv);
        mTv1 = (TextView) findViewById(R.id.other_1_tv);

        esc = findViewById(R.id.wheel_esc);
        enter = findViewById(R.id.wheel_enter);
        esc.setOnClickListener(this);
        enter.setOnClickListener(this);

        // Captured before initWheel, so they reflect calendar before any day count changes it.
        nowYear = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March is stored as "2".
        nowMonth = "" + calendar.get(Calendar.MONTH);

        initWheel();
    }

    private void initWheel() {
        // Only the minute and second wheels wrap around from last to first; the others stop at
        // their ends.
        LWheelViewOption.Builder circle = new LWheelViewOption.Builder().setCycle(true);
        LWheelViewOption.Builder nocircle = new LWheelViewOption.Builder().setCycle(false);
        LWheelViewOption optionCircle = new LWheelViewOption(circle);
        LWheelViewOption optionNoCircle = new LWheelViewOption(nocircle);
        wheel1.setOption(optionNoCircle);
        wheel2.setOption(optionNoCircle);
        wheel3.setOption(optionNoCircle);
        wheel4.setOption(optionNoCircle);
        wheel5.setOption(optionCircle);
        wheel6.setOption(optionCircle);
        wheel7.setOption(optionNoCircle);
        wheel8.setOption(optionNoCircle);

        // Every wheel, shown or hidden, reports back to onLWheelViewChange.
        wheel1.setListener(this);
        wheel2.setListener(this);
        wheel3.setListener(this);
        wheel4.setListener(this);
        wheel5.setListener(this);
        wheel6.setListener(this);
        wheel7.setListener(this);
        wheel8.setListener(this);
        //开始构建各种类型的试图显示
        switch (type) {
            case ALL:
                initDate();
                initTime();
                break;
            case DATE:
                initDate();
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);
                layout7.setVisibility(View.GONE);
                layout8.setVisibility(View.GONE);
                break;
            case TIME:
                initTime();
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout7.setVisibility(View.GONE);
                layout8.setVisibility(View.GONE);
                break;
            case OTHER:
                initOther();
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);
                layout8.setVisibility(View.GONE);
                break;
            // Only this type shows both list wheels and their captions; OTHER hides the second.
            case DOUBLE_OTHER:
                initDoubleOther();
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);
                mTv0.setText(mStr0);
                mTv1.setText(mStr1);
                break;
            // Year and month only; on enter the day is filled in as the month's last day.
            case NODAY:
                initNoDay();
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);
                layout7.setVisibility(View.GONE);
                layout8.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Preselects the entry equal to lastOther_0, or else the first entry. other0 is assigned here
     * too, so enter has a value even before any scroll. The list must not be empty, because the
     * fallback reads index 0.
     */
    private void initOther() {
        wheel7.setData(mOtherDataList0);
        boolean find = false;
        for (int i = 0; i < mOtherDataList0.size(); i++) {
            if (TextUtils.isEmpty(lastOther_0)) {
                break;
            } else if (mOtherDataList0.get(i).equals(lastOther_0)) {
                other0 = mOtherDataList0.get(i);
                wheel7.selected(i);
                find = true;
                break;
            }
        }
        if (!find) {
            other0 = mOtherDataList0.get(0);
            wheel7.selected(0);
        }
    }

    /**
     * Applies the same matching to both lists, with index 0 as each list's fallback; for example,
     * lastOther_1 "B" in [A, B, C] selects index 1. Neither list may be empty.
     */
    private void initDoubleOther() {
        wheel7.setData(mOtherDataList0);
        wheel8.setData(mOtherDataList1);
        int index0 = 0;
        int index1 = 0;
        for (int i = 0; i < mOtherDataList0.size(); i++) {
            if (TextUtils.isEmpty(lastOther_0)) {
                break;
            } else if (mOtherDataList0.get(i).equals(lastOther_0)) {
                index0 = i;
                break;
            }
        }
        for (int i = 0; i < mOtherDataList1.size(); i++) {
            if (TextUtils.isEmpty(lastOther_1)) {
                break;
            } else if (mOtherDataList1.get(i).equals(lastOther_1)) {
                index1 = i;
                break;
            }
        }
        other0 = mOtherDataList0.get(index0);
        other1 = mOtherDataList1.get(index1);
        wheel7.selected(index0);
        wheel8.selected(index1);
    }

    /**
     * Order matters: year and month must hold values before the DAY case parses them, and day must
     * be set before that case, since it preselects day - 1. The year index is the year minus 2000,
     * so 2024 selects index 24; month is stored 1-based but selected by its 0-based index.
     */
    private void initDate() {
        year = "" + calendar.get(Calendar.YEAR);
        changeData(DataType.YEAR);
        wheel1.selected(calendar.get(Calendar.YEAR) - 2000);
        month = "" + (calendar.get(Calendar.MONTH) + 1);
        changeData(DataType.MONTH);
        wheel2.selected(calendar.get(Calendar.MONTH));
        day = "" + calendar.get(Calendar.DAY_OF_MONTH); // 获取当前是几号
        changeData(DataType.DAY);
    }

    /**
     * Time values are only preselected here; the hour, minute and seconds fields are filled only
     * by wheel callbacks.
     */
    private void initTime() {
        changeData(DataType.HOUR);
        wheel4.selected(calendar.get(Calendar.HOUR_OF_DAY));
        changeData(DataType.MINUTE);
        wheel5.selected(calendar.get(Calendar.MINUTE));
        changeData(DataType.SECONDS);
        wheel6.selected(calendar.get(Calendar.SECOND));
    }

    /**
     * The year list runs from 2007 to the calendar's year, so 2024 gives 18 entries and selects
     * index 17, the last. year must be set before the MONTH case compares it with nowYear.
     */
    private void initNoDay() {
        year = "" + calendar.get(Calendar.YEAR);
        changeNoDay(DataType.YEAR);
        wheel1.selected(calendar.get(Calendar.YEAR) - 2007);
        month = "" + (calendar.get(Calendar.MONTH) + 1);
        changeNoDay(DataType.MONTH);
        wheel2.selected(calendar.get(Calendar.MONTH));
    }

    /**
     * Builds the string list for one wheel and sets it: years 2000 to 2060 (61 entries), months 1
     * to 12, hours 0 to 23, and minutes and seconds 0 to 59.
     */
    private void changeData(NewLWheelDialog.DataType type) {
        int i = 0;
        List<String> data = new ArrayList<>();
        switch (type) {
            case YEAR:
                for (; i < 61; i++)
                    data.add("" + (i + 2000));
                wheel1.setData(data);
                break;
            case MONTH:
                for (; i < 12; i++)
                    data.add("" + (i + 1));
                wheel2.setData(data);
                break;
            // The day count comes from year and month, so 2024 and 2 give 29 entries; the bound is
            // re-evaluated on each loop pass, and each evaluation changes calendar.
            case DAY:
                for (; i < getDaysByYearMonth(calendar, Integer.parseInt(year), Integer.parseInt(month)); i++)
                    data.add("" + (i + 1));
                wheel3.setData(data);
                // Keeps the previously chosen day by index, so day 15 becomes index 14.
                wheel3.selected(Integer.valueOf(day) - 1);
                break;
            case HOUR:
                for (; i < 24; i++)
                    data.add("" + i);
                wheel4.setData(data);
                break;
            case MINUTE:
                for (; i < 60; i++)
                    data.add("" + i);
                wheel5.setData(data);
                break;
            case SECONDS:
                for (; i < 60; i++)
                    data.add("" + i);
                wheel6.setData(data);
                break;
            default:
                break;
        }
    }

    /**
     * Position of the first list wheel at its last change; it starts at 0, so a first change to
     * position 0 does not rebuild the second wheel.
     */
    private int mLastPosition;

    /**
     * Replaces the second list wheel's entries with whole-hour labels after the chosen position,
     * with a leading zero below 10; for example, position 8 gives "09:00" to "24:00", 16 entries.
     * It rebuilds only when the position differs from the last one.
     */
    private void changeOtherData(int position) {
        if (mLastPosition != position) {
            List<String> data = new ArrayList<>();
            for (int i = position + 1; i <= 24; i++) {
                if (i < 10) {
                    data.add("0" + i + ":" + "00");
                } else {
                    data.add(i + ":" + "00");
                }
            }
            wheel8.setData(data);
        }
        mLastPosition = position;
    }

    /**
     * Builds the NODAY year or month list, bounded by the calendar's current year and month.
     */
    private void changeNoDay(DataType type) {
        int i = 0;
        List<String> data = new ArrayList<String>();
        switch (type) {
            case YEAR:
                for (; i < calendar.get(Calendar.YEAR) - 2007 + 1; i++)
                    data.add("" + (i + 2007));
                wheel1.setData(data);
                break;
            case MONTH:

                // When the chosen year is the current year, the loop stops after the current
                // month: with nowMonth "2" (March), it adds 1, 2 and 3 and breaks at i = 2. Other
                // years get all 12 months.
                for (; i < 12; i++) {
                    data.add("" + (i + 1));
                    if (nowYear.equals(year) && String.valueOf(i).equals(nowMonth)) {
                        break;
                    }
                }
                wheel2.setData(data);
                break;
            default:
                break;
        }
    }

    /**
     * @param calendar calendar
     * @param year     year
     * @param month    month
     * @return the total days of this month
     */
    public static int getDaysByYearMonth(Calendar calendar, int year, int month) {
        // Month is 1-based here and converted to Calendar's 0-based field. The passed calendar is
        // changed, not copied, so later reads of its YEAR and MONTH see these values. Its day is
        // kept within that month.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Setting the day to 1 first keeps an old day such as 31 from pushing the date into the
        // next month once year and month change.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
        return days;
    }

    /**
     * Parses 1-based year, month and day strings into a Calendar with the current time of day;
     * non-numeric text throws NumberFormatException. Under the default lenient calendar, a day
     * past the month's end rolls over, so "2023", "2", "30" gives March 2.
     */
    public static Calendar getCalendar(String year, String month, String day) {
        int y = Integer.parseInt(year);
        int m = Integer.parseInt(month);
        int d = Integer.parseInt(day);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m - 1);
        cal.set(Calendar.DAY_OF_MONTH, d);
        return cal;
    }

    /**
     * One callback per kind of result: setYMDData for DATE and NODAY, setOTHERData for OTHER, and
     * setDOData for DOUBLE_OTHER.
     */
    public interface ClickOKListener {
        void setYMDData(Calendar date);

        void setOTHERData(String data);

        void setDOData(String data_0, String data_1);
    }

    /**
     * Forwards to the outside listener first, then stores text in the field that matches the
     * wheel's view id.
     */
    @Override
    public void onLWheelViewChange(LWheelView LWheelView, String text, int position) {
        if (listener != null) {
            listener.onLWheelViewChange(LWheelView, text, position);
        }
        switch (LWheelView.getId()) {
            case R.id.year:
                year = text;
                // In NODAY a new year rebuilds the month list, so only the current year is cut
                // short at the current month.
                if (type == LWheelDialogType.NODAY) {
                    changeNoDay(DataType.MONTH);
                }
                break;
            case R.id.month:
                // A new month changes the number of days, so the day wheel is rebuilt using the
                // current year. NODAY has no day wheel and no day to keep, so it skips this.
                month = text;
                if (type != LWheelDialogType.NODAY) {
                    changeData(DataType.DAY);
                }
                break;
            case R.id.day:
                day = text;
                break;
            case R.id.hour:
                hour = text;
                break;
            case R.id.minute:
                minute = text;
                break;
            case R.id.seconds:
                seconds = text;
                break;
            case R.id.other_0:
                other0 = text;
                // Rebuilds the second list wheel from this position whatever the dialog type.
                changeOtherData(position);
                break;
            case R.id.other_1:
                other1 = text;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without calling any result callback.
            case R.id.wheel_esc:
                this.dismiss();
                break;
            case R.id.wheel_enter:
                switch (type) {
                    case DATE:
                        mClickOKListener.setYMDData(getCalendar(year, month, day));
                        break;
                    // Reports the last day of the chosen month, so 2023 and 2 give day 28; this
                    // also moves calendar to that year and month.
                    case NODAY:
                        mClickOKListener.setYMDData(getCalendar(year, month, String.valueOf
                                (getDaysByYearMonth(calendar, Integer.parseInt(year), Integer.parseInt(month)))));
                        break;
                    case OTHER:
                        mClickOKListener.setOTHERData(other0);
                        break;
                    case DOUBLE_OTHER:
                        mClickOKListener.setDOData(other0, other1);
                        break;
                    // ALL and TIME land here, so for them enter only closes the dialog.
                    default:
                        break;
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * ALL shows the date and time wheels and NODAY only year and month; initWheel decides what
     * each type shows.
     */
    public enum LWheelDialogType {
        ALL, TIME, DATE, OTHER, DOUBLE_OTHER, NODAY
    }

    /**
     * Selects which wheel's list changeData or changeNoDay rebuilds.
     */
    private enum DataType {
        YEAR, MONTH, DAY, HOUR, MINUTE, SECONDS, OTHER_0, OTHER_1
    }
}
