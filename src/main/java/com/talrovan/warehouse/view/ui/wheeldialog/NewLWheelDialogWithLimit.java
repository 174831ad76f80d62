/*
 * A pop-up picker that shows some of eight scroll wheels (year, month, day, hour, minute, second
 * and two free lists) and hides the rest according to the dialog type. A constructor stores the
 * type, the listeners, the start calendar and the inclusive date bounds, whose end defaults to
 * today. onCreate inflates the layout and then fills and selects the wheels through initWheel.
 * Each wheel reports back through onLWheelViewChange, which forwards the event, stores the chosen
 * text and rebuilds dependent lists, such as days after a month change. The enter button hands the
 * stored values to ClickOKListener for DATE, OTHER and DOUBLE_OTHER and then dismisses.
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

public class NewLWheelDialogWithLimit  extends Dialog implements LWheelView.LWheelViewListener,
        View.OnClickListener{
    /**
     * One container per wheel, in the same order as wheel1 to wheel8. initWheel hides whole
     * containers by setting them to GONE to choose which wheels appear.
     */
    private LinearLayout layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8;
    /**
     * Chooses which wheels are filled and shown in initWheel and which callback onClick fires.
     */
    private LWheelDialogType type = LWheelDialogType.ALL;
    private Calendar calendar;
    /**
     * Outside listener that receives every wheel change before this dialog updates its own state.
     */
    private LWheelView.LWheelViewListener listener = null;
    /**
     * Wheels for year, month, day, hour, minute, second, first free list and second free list. All
     * report to this dialog.
     */
    private LWheelView wheel1, wheel2, wheel3, wheel4, wheel5, wheel6, wheel7, wheel8;
    private TextView mTv0, mTv1;
    private View esc, enter;
    /**
     * The text currently chosen on each wheel. month and day hold 1-based numbers such as "4" for
     * April, and changeData parses year, month and day to build and select lists.
     */
    private String year, month, day, hour, minute, seconds, other0, other1, nowYear, nowMonth;
    private ClickOKListener mClickOKListener;

    //  动态设置 年月日的限制
    private int defaultStartYear = 2010;
    /**
     * Inclusive bounds for the year, month and day wheels. The start is 2010/1/1 unless a start
     * string is given, and every constructor puts today as the end unless a valid end string is
     * given.
     */
    private int defaultStartMonth = 1;
    private int defaultStartDay = 1;
    private int defaultEndYear = 2060;
    private int defaultEndMonth = 12;
    private int defaultEndDay = 31;

    /**
     * Entries for the first and second free-list wheels. Either list must hold at least one item
     * when its mode is shown, because entry 0 is read as the fallback.
     */
    private List<String> mOtherDataList0, mOtherDataList1;
    /**
     * Captions shown above the two free-list wheels in DOUBLE_OTHER mode.
     */
    private String mStr0, mStr1;
    //if the last time is selected, then as the default results
    private String  lastOther_0, lastOther_1;

    /**
     * Last first-list position for which wheel8 was rebuilt. It starts at 0.
     */
    private int mLastPosition;

    /**
     * Date or time picker bounded from 2010/1/1 to today. The given calendar supplies the
     * initially selected values.
     */
    public NewLWheelDialogWithLimit(Context context, LWheelDialogType type, LWheelView.LWheelViewListener listener,
                                    ClickOKListener mClickOKListener, Calendar calendar){
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.calendar = calendar;
        setEndUseToday();
    }

    /**
     * Bounds come as "year/month/day" strings with a 1-based month, for example "2020/3/5". A
     * string that does not split into exactly three parts is ignored, and non-numeric parts make
     * Integer.parseInt throw NumberFormatException.
     */
    public NewLWheelDialogWithLimit(Context context, LWheelDialogType type, LWheelView.LWheelViewListener listener,
                                    ClickOKListener mClickOKListener, Calendar calendar, String start, String end) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.calendar = calendar;

        if (!TextUtils.isEmpty(start)) {
            String[] strs = start.split("/");
            if (strs.length == 3) {
                defaultStartYear = Integer.parseInt(strs[0]);
                defaultStartMonth = Integer.parseInt(strs[1]);
                defaultStartDay = Integer.parseInt(strs[2]);
            }
        }

        if (!TextUtils.isEmpty(end)) {
            String[] strs = end.split("/");
            if (strs.length == 3) {
                defaultEndYear = Integer.parseInt(strs[0]);
                defaultEndMonth = Integer.parseInt(strs[1]);
                defaultEndDay = Integer.parseInt(strs[2]);
            } else {
                // An end string that is not in three parts falls back to today rather than keeping
                // 2060/12/31.
                setEndUseToday();
            }
        } else {
            setEndUseToday();
        }
    }

    /**
     * Single free-list picker. mlastOther_0 preselects the matching entry, and null or empty means
     * no preselection.
     */
    public NewLWheelDialogWithLimit(Context context, LWheelDialogType type,LWheelView.LWheelViewListener listener,
                                    ClickOKListener mClickOKListener, List<String> firstString , CharSequence mlastOther_0) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.mOtherDataList0 = firstString;
        this.calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(mlastOther_0)) {
            lastOther_0 = "";
        } else {
            lastOther_0 = mlastOther_0.toString();
        }
        setEndUseToday();
    }

    /**
     * Two free-list picker with captions str0 and str1. Each previous value preselects its own
     * list.
     */
    public NewLWheelDialogWithLimit(Context context, LWheelDialogType type, LWheelView.LWheelViewListener listener,
                                    ClickOKListener mClickOKListener, List<String> firstString, List<String> lastString,
                                    String str0, String str1, CharSequence mlastOther_0, CharSequence mlastOther_1) {
        super(context);
        this.type = type;
        this.listener = listener;
        this.mClickOKListener = mClickOKListener;
        this.mOtherDataList0 = firstString;
        this.mOtherDataList1 = lastString;
        this.mStr0 = str0;
        this.mStr1 = str1;
        this.calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(mlastOther_0)) {
            lastOther_0 = "";
        } else {
            lastOther_0 = mlastOther_0.toString();
        }

        if (TextUtils.isEmpty(mlastOther_1)) {
            lastOther_1 = "";
        } else {
            lastOther_1 = mlastOther_1.toString();
        }
        setEndUseToday();
    }

    /**
     * Calendar.MONTH is 0-based, so 1 is added to match the 1-based month numbers used by
     * changeData.
     */
    private void setEndUseToday() {
        Calendar calendar = Calendar.getInstance();
        defaultEndYear = calendar.get(Calendar.YEAR);
        defaultEndMonth = calendar.get(Calendar.MONTH) + 1;
        defaultEndDay = calendar.get(Calendar.DATE);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheel);
        // A transparent window background lets the inflated layout decide the dialog's visible
        // shape.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layout1 = findViewById(R.id.year_l);
        layout2 = findViewById(R.id.month_l);
        layout3 = findViewById(R.id.day_l);
        layout4 = findViewById(R.id.hour_l);
        layout5 = findViewById(R.id.minute_l);
        layout6 = findViewById(R.id.seconds_l);
        layout7 = findViewById(R.id.other_0_l);
        layout8 = findViewById(R.id.other_1_l);
        wheel1 = findViewById(R.id.year);
        wheel2 = findViewById(R.id.month);
        wheel3 = findViewById(R.id.day);
        wheel4 = findViewById(R.id.hour);
        wheel5 = findViewById(R.id.minute);
        wheel6 = findViewById(R.id.seconds);
        wheel7 = findViewById(R.id.other_0);
        wheel8 = findViewById(R.id.other_1);
        mTv0 = findViewById(R.id.other_0_tv);
        mTv1 = findViewById(R.id.other_1_tv);

        esc = findViewById(R.id.wheel_esc);
        enter = findViewById(R.id.wheel_enter);

        esc.setOnClickListener(this);
        enter.setOnClickListener(this);

        nowYear = calendar.get(Calendar.YEAR) + "";
        nowMonth = calendar.get(Calendar.MONTH) + "";

        initWheel();
    }

    /**
     * Minute and second wheels wrap around, so 59 scrolls on to 0. The other wheels stop at their
     * ends.
     */
    private void initWheel() {

        LWheelViewOption loop = new LWheelViewOption(new LWheelViewOption.Builder()
                .setCycle(true));
        LWheelViewOption no_loop = new LWheelViewOption(new LWheelViewOption.Builder()
                .setCycle(false));
        // init option
        wheel1.setOption(no_loop);
        wheel2.setOption(no_loop);
        wheel3.setOption(no_loop);
        wheel4.setOption(no_loop);
        wheel5.setOption(loop);
        wheel6.setOption(loop);
        wheel7.setOption(no_loop);
        wheel8.setOption(no_loop);
        // init wheel
        wheel1.setListener(this);
        wheel2.setListener(this);
        wheel3.setListener(this);
        wheel4.setListener(this);
        wheel5.setListener(this);
        wheel6.setListener(this);
        wheel7.setListener(this);
        wheel8.setListener(this);

        // different type different initialization
        switch (type) {
            // ALL fills the date and time wheels and hides no container.
            case ALL:
                initDate();// init year month day
                initTime();// init hour minute seconds
                break;
            case DATE:
                initDate();// init year month day
                layout4.setVisibility(View.GONE);
                layout5.setVisibility(View.GONE);
                layout6.setVisibility(View.GONE);
                layout7.setVisibility(View.GONE);
                layout8.setVisibility(View.GONE);
                break;
            case TIME:
                initTime();// init hour minute seconds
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
            // Keeps both free-list containers visible and labels them with the captions from the
            // constructor.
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
        }
    }


    /**
     * Selects the first entry equal to lastOther_0, else entry 0. With ["A","B","C"] and "B" the
     * position is 1, and other0 becomes "B" so enter returns it even if the wheel is never
     * touched.
     */
    private void initOther(){
        wheel7.setData(mOtherDataList0);

        int pos = 0;

        if (!TextUtils.isEmpty(lastOther_0)) {
            for (int i = 0; i < mOtherDataList0.size(); i++) {
                if (mOtherDataList0.get(i).equals(lastOther_0)) {
                    pos = i;
                    break;
                }
            }
        }
        other0 = mOtherDataList0.get(pos);
        wheel7.selected(pos);

    }

    /**
     * Same preselection as initOther, done separately for each list. Either list that is empty
     * makes get(0) throw.
     */
    private void initDoubleOther() {
        wheel7.setData(mOtherDataList0);
        wheel8.setData(mOtherDataList1);
        int pos0 = 0, pos1 = 0;

        if (!TextUtils.isEmpty(lastOther_0)) {
            for (int i = 0; i < mOtherDataList0.size(); i++) {
                if (mOtherDataList0.get(i).equals(lastOther_0)) {
                    pos0 = i;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(lastOther_1)) {
            for (int i = 0; i < mOtherDataList1.size(); i++) {
                if (mOtherDataList1.get(i).equals(lastOther_1)) {
                    pos1 = i;
                    break;
                }
            }
        }
        other0 = mOtherDataList0.get(pos0);
        other1 = mOtherDataList1.get(pos1);
        wheel7.selected(pos0);
        wheel8.selected(pos1);

    }

    /**
     * Order matters: year must be set before the month list is built, and month and day before the
     * day list, since changeData parses them. With start 2010 and a calendar year of 2024, the
     * year wheel index is 2024 − 2010 = 14.
     */
    private void initDate() {
        year = calendar.get(Calendar.YEAR) + "";
        changeData(DataType.YEAR);

        wheel1.selected(calendar.get(Calendar.YEAR) - defaultStartYear);


        month = (calendar.get(Calendar.MONTH) + 1) + "";
        changeData(DataType.MONTH);

        day = calendar.get(Calendar.DATE) + "";
        changeData(DataType.DAY);
    }

    /**
     * Hour, minute and second lists start at 0 with step 1, so each index equals its value and the
     * calendar fields can be used directly as positions.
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
     * Rebuilds one wheel's entries from the bounds and the current year, month and day text, and
     * for MONTH and DAY also reselects an entry.
     */
    private void changeData(DataType dataType) {
        List<String> lst = new ArrayList<String>();
        switch (dataType) {
            case YEAR:
                // Counts end − start + 1 years. For example 2010 to 2024 gives 15 entries, "2010"
                // to "2024". If the end is before the start, the list is empty.
                for (int i = 0; i < defaultEndYear - defaultStartYear + 1; i++) {
                    lst.add(defaultStartYear + i + "");
                }
                wheel1.setData(lst);
                break;
            case MONTH:
                // Four cases trim the months to the bounds. With start 2020/3 and end 2024/6, the
                // year 2020 gives 3..12, 2024 gives 1..6, 2022 gives 1..12, and a single-year
                // range gives startMonth..endMonth.
                int showYear = Integer.parseInt(year);
                if (showYear == defaultStartYear) {
                    if (showYear == defaultEndYear) {
                        for (int i = defaultStartMonth; i <= defaultEndMonth; i++) {
                            lst.add(i + "");
                        }
                    } else {
                        for (int i = defaultStartMonth; i <= 12; i++) {
                            lst.add(i + "");
                        }
                    }
                } else {
                    if (showYear == defaultEndYear) {
                        for (int i = 0; i < defaultEndMonth; i++) {
                            lst.add(1 + i + "");
                        }
                    } else {
                        for (int i = 0; i < 12; i++) {
                            lst.add(1 + i + "");
                        }
                    }
                }
                wheel2.setData(lst);

                // reduce is the first listed month minus 1, which turns the calendar's 0-based
                // month into an index. With months 3..12 and April (MONTH = 3) it gives 3 − 2 = 1,
                // which is "4". Any month outside the list selects index 0.
                int reduce = lst.size() > 0 ? Integer.parseInt(lst.get(0)) - 1 : 0;

                if (calendar.get(Calendar.MONTH) - reduce < lst.size()
                        && calendar.get(Calendar.MONTH) - reduce >= 0) {
                    wheel2.selected(calendar.get(Calendar.MONTH) - reduce);
                } else {
                    wheel2.selected(0);
                }
                break;
            case DAY:
                // Day lists follow the same four cases, capped by the month's length from
                // getDaysByYearMonth and by defaultEndDay in the end month. February 2024 with an
                // end of 2024/2/10 gives 1..min(29, 10), which is "1" to "10". Each loop check
                // calls getDaysByYearMonth again, which writes this year and month into calendar.
                showYear = Integer.parseInt(year);
                int showMonth = Integer.parseInt(month);
                if (showYear == defaultStartYear && showMonth == defaultStartMonth) {
                    if (showYear == defaultEndYear && showMonth == defaultEndMonth) {
                        for (int i = defaultStartDay; i <= Math.min(getDaysByYearMonth(calendar,
                                Integer.parseInt(year), Integer.parseInt(month)), defaultEndDay); i++) {
                            lst.add(i + "");
                        }
                    } else {
                        for (int i = defaultStartDay; i <= getDaysByYearMonth(calendar,
                                Integer.parseInt(year), Integer.parseInt(month)); i++) {
                            lst.add(i + "");
                        }
                    }
                } else {
                    if (showYear == defaultEndYear && showMonth == defaultEndMonth) {
                        for (int i = 0; i < Math.min(getDaysByYearMonth(calendar,
                                Integer.parseInt(year), Integer.parseInt(month)), defaultEndDay); i++) {
                            lst.add(1 + i + "");
                        }
                    } else {
                        for (int i = 0; i < getDaysByYearMonth(calendar,
                                Integer.parseInt(year), Integer.parseInt(month)); i++) {
                            lst.add(1 + i + "");
                        }
                    }
                }
                wheel3.setData(lst);

                // The day index is day minus the first listed day. With list 5..31 and day "7" it
                // gives 2. A day past the new list, such as 31 after switching to a 30-day month,
                // falls back to index 0.
                int days_reduce = lst.size() > 0 ? Integer.parseInt(lst.get(0)) : 1;

                if (Integer.valueOf(day) - days_reduce < lst.size()
                        && Integer.valueOf(day) - days_reduce >= 0) {
                    wheel3.selected(Integer.valueOf(day) - days_reduce);
                } else {
                    wheel3.selected(0);
                }
                break;
            case HOUR:
                for (int i = 0; i < 24; i++) {
                    lst.add(i + "");
                }
                wheel4.setData(lst);
                break;
            case MINUTE:
                for (int i = 0; i < 60; i++) {
                    lst.add(i + "");
                }
                wheel5.setData(lst);
                break;
            case SECONDS:
                for (int i = 0; i < 60; i++) {
                    lst.add(i + "");
                }
                wheel6.setData(lst);
                break;
        }
    }

    /**
     * Fills wheel8 with the whole hours after the first list's position, up to 24:00, zero-padded.
     * Position 2 gives 24 − 3 + 1 = 22 entries, "03:00" to "24:00". The list is rebuilt only when
     * the position differs from mLastPosition, and because that starts at 0, a first change to
     * position 0 keeps wheel8's existing data. other1 is not updated here.
     */
    private void changeOtherData(int position){
        if(mLastPosition != position){

            List<String> lst = new ArrayList<String>();
            for (int i = 0; i <= (24 - (position + 1)); i++) {
                int s=position + 1 + i;
                if (s < 10) {
                    lst.add("0" + s + ":00");
                } else {
                    lst.add(s + ":00");
                }
            }
            wheel8.setData(lst);
            mLastPosition = position;
        }
    }

    /**
     * Sets YEAR and MONTH on the Calendar passed in, so the caller's instance is changed; its day
     * is kept within that month. The
     * month is 1-based, e.g. (2024, 2) gives 29. changeData passes the dialog's own calendar here,
     * so the month and year it later reads come from the last day-list build.
     */
    public static int getDaysByYearMonth(Calendar c, int year, int month) {
        // The day is moved to 1 before the year and month change, so a day such as 31 cannot roll
        // a short target month over into the next one. It is then restored, clamped to the new
        // month's length.
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, days));
        return days;
    }

    /**
     * Builds a Calendar from 1-based text values, with the time of day taken from the current
     * moment. Text that is null or not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static Calendar getCalendar(String year, String month, String date) {
        int y = Integer.parseInt(year);
        int m = Integer.parseInt(month);
        int d = Integer.parseInt(date);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m - 1);
        calendar.set(Calendar.DATE, d);
        return calendar;
    }

    @Override
    public void onLWheelViewChange(LWheelView wheel, String newValue, int position) {
        if (listener != null) {
            listener.onLWheelViewChange(wheel, newValue, position);
        }
        switch (wheel.getId()) {
            case R.id.year:
                year = newValue;
                changeData(DataType.MONTH);
                // month still holds the previously selected month. The day list is rebuilt for
                // the new year and that month.
                changeData(DataType.DAY);
                break;
            // Only the day list depends on the month. The year and month lists are left as they
            // are.
            case R.id.month:
                month = newValue;
                changeData(DataType.DAY);
                break;
            case R.id.day:
                day = newValue;
                break;
            case R.id.hour:
                hour = newValue;
                break;
            case R.id.minute:
                minute = newValue;
                break;
            case R.id.seconds:
                seconds = newValue;
                break;
            // Choosing a start entry limits the second wheel to the later hours through
            // changeOtherData.
            case R.id.other_0:
                other0 = newValue;
                changeOtherData(position);    //每次选中前一个后面就有24-前一个小时的间隙
                break;
            case R.id.other_1:
                other1 = newValue;
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wheel_enter:
                switch (type) {
                    case ALL:
                        break;
                    case DATE:
                        // Uses the stored text fields, which hold the 1-based month that
                        // getCalendar expects.
                        mClickOKListener.setYMDData(getCalendar(year, month, day));
                        break;
                    case TIME:
                        break;
                    case OTHER:
                        mClickOKListener.setOTHERData(other0);
                        break;
                    case DOUBLE_OTHER:
                        mClickOKListener.setDOData(other0, other1);
                        break;
                }
                dismiss();
                break;
            case R.id.wheel_esc:
                dismiss();
                break;
        }
    }

        /**
         * Receives the confirmed choice. Which of the three methods is called depends on the
         * dialog type.
         */
        public interface ClickOKListener {

            void setYMDData(Calendar calendar);

            void setOTHERData(String other);

            void setDOData(String other0, String other1);
        }

        /**
         * Chooses which wheels initWheel fills and shows and which ClickOKListener method onClick
         * calls.
         */
        public enum LWheelDialogType {
            ALL,    //date and time
            TIME,
            DATE,
            OTHER,
            DOUBLE_OTHER
        }

        /**
         * Selects which wheel changeData rebuilds.
         */
        private enum DataType {
            YEAR,
            MONTH,
            DAY,
            HOUR,
            MINUTE,
            SECONDS,
            OTHER_0,
            OTHER_1
        }
}
