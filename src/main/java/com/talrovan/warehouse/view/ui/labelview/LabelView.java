/*
 * A wrapping flexbox that turns a list of strings into tag views, one AuditPeopleView each, with
 * the image shown only on the entry equal to approver. The constructor reads text size, colours,
 * an initial comma-separated list, a line count and a line width from XML attributes, then builds
 * the tags at once. Every setData overload ends in initView, which clears and rebuilds all
 * children. When the line count is 0, tags stop being added once the remaining line width is
 * smaller than the width of the last tag added.
 */
package com.talrovan.warehouse.view.ui.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.talrovan.warehouse.R;
import com.talrovan.warehouse.util.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签形式的控件
 */

public class LabelView extends FlexboxLayout {

    // 文字大小
    private int textSize;

    // 文字颜色
    private int textColor;

    // 标签背景色
    private int bgColor;

    // 数据源
    private List<String> listData;

    // 数据源以逗号分割
    private String dataStr = "";

    // 标签最大行数
    private int labelLines;

    // 一行标签的长度
    private int singleLineWidth;

    // 上一个标签宽度
    private int labelWidth;

    private int padding1;
    private int padding2;
    private int marginRight;

    private String approver;

    private Context context;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Attributes are read by raw index into the LabelView styleable, so they depend on its
        // declaration order: 0 background, 1 data, 2 lines, 3 line width, 4 text colour, 5 text
        // size.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelView, defStyleAttr, 0);
        textSize = ta.getDimensionPixelSize(5, getResources().getDimensionPixelSize(R.dimen.sp_14));
        textColor = ta.getColor(4, Color.parseColor("#6EA7ED"));
        bgColor = ta.getColor(0, Color.parseColor("#DCECFF"));
        // This is null when the attribute is absent, and setData(String) then does nothing because
        // TextUtils.isEmpty treats null as empty.
        dataStr = ta.getString(1);
        // The default of 1 means the width limit in initView applies only when the attribute is
        // set to 0 explicitly.
        labelLines = ta.getInt(2, 1);
        singleLineWidth = ta.getDimensionPixelSize(3, 0);
        padding1 = Tools.dip2px(context, 4);
        padding2 = Tools.dip2px(context, 3);
        marginRight = Tools.dip2px(context, 6);
        setFlexWrap(FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);
        setData(dataStr);
        ta.recycle();
    }

    private void initView(List<String> listData) {
        // A null or empty list returns before removeAllViews, so the tags already on screen stay.
        if (listData == null || listData.isEmpty()) return;

        removeAllViews();

        int allLabelWidth = 0;

        for (String label : listData) {
            // With labelLines 0, a singleLineWidth of 0 adds no tags at all. Otherwise, for
            // example, with width 300 and tags measuring 100 each including margin: after two tags
            // 300-200 is not below 100, so a third is added; after three, 0 is below 100 and the
            // loop ends. labelWidth is a field, so the first check of a rebuild uses the last
            // width from the previous build.
            if (labelLines == 0 && (singleLineWidth == 0 || singleLineWidth - allLabelWidth < labelWidth)) {
                return;
            }
            AuditPeopleView auditPeopleView = new AuditPeopleView(context);
            TextView tvLabel = auditPeopleView.getTextView();

            tvLabel.setText(label);
            // A null approver never matches, so all images are hidden in that case.
            if (label.equals(approver)) {
                auditPeopleView.setImageVisible(true);
            } else {
                auditPeopleView.setImageVisible(false);
            }
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvLabel.setTextColor(textColor);
            tvLabel.setBackgroundColor(bgColor);
            tvLabel.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, marginRight, 0);
            auditPeopleView.setLayoutParams(lp);
            addView(auditPeopleView);
            // The tag has not been laid out yet, so it is measured with UNSPECIFIED specs to get
            // its natural width before the next check.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            auditPeopleView.measure(spec, spec);
            if (labelLines == 0) {
                labelWidth = auditPeopleView.getMeasuredWidth() + marginRight;
                allLabelWidth += labelWidth;
            }
        }

    }

    public void setData(List<String> listData) {
        this.listData = listData;
        initView(this.listData);
    }

    public void setData(String[] listData) {
        // Arrays.asList wraps the array as a fixed-size list without copying it.
        setData(Arrays.asList(listData));
    }

    /**
     * Parts are not trimmed, so "a, b" gives the tag " b". Empty parts between commas become empty
     * tags, while trailing empty parts are dropped by split.
     */
    public void setData(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            setData(Arrays.asList(dataStr.split(",")));
        }
    }

    /**
     * Only this overload changes approver, so later calls to the other overloads keep marking the
     * same name.
     */
    public void setData(String approver, List<String> listData) {
        this.approver = approver;
        this.listData = listData;
        initView(listData);
    }
}
