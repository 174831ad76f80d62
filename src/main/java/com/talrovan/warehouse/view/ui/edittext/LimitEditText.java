/*
 * An edit text that removes every match of a regular expression, taken from XML, after each edit,
 * and moves the caret left by the number of removed characters. While focused and non-empty it
 * shows a clear icon, and tapping the icon empties the field. The constructors read the
 * attributes, install the filter watcher and then call init to set up the icon and the focus
 * listener. After filtering, the watcher notifies an optional ITextChangeListener and refreshes
 * the icon.
 */
package com.talrovan.warehouse.view.ui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrovan.warehouse.R;
import com.talrovan.warehouse.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制输入内容的输入框
 */
public class LimitEditText extends AppCompatEditText {

    /**
     * From attribute index 2; null becomes "". An empty pattern matches only empty strings, so
     * replacing its matches with nothing leaves the text unchanged.
     */
    private String regex;
    // 不为空，则使用正则相关的知识对其中的字符进行过滤
    private boolean needClear = true;//是否需要清空图标
    /**
     * 右侧的X按钮
     */
    private Drawable mRightMarkerDrawable;
    private boolean hasFocused;//是否获取到焦点
    private IFocusChanged focusChangedListener;

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextFilter);
        regex = typedArray.getString(2);
        regex = regex == null ? "" : regex;
        needClear = typedArray.getBoolean(1, true);
        // The attributes are read first, and init runs after needClear is set because it decides
        // whether the icon is loaded.
        initFilter();
        typedArray.recycle();
        init();
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextFilter);
        regex = typedArray.getString(2);
        regex = regex == null ? "" : regex;
        needClear = typedArray.getBoolean(1, true);
        initFilter();
        typedArray.recycle();
        init();
    }

    private void init() {

        if (needClear) {
            mRightMarkerDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_clear);
            if (mRightMarkerDrawable != null) {
                mRightMarkerDrawable.setBounds(0, 0, Tools.dip2px(getContext(), 18), Tools.dip2px(getContext(), 18));
            }
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {

                hasFocused = b;
                focusChange();
                if (focusChangedListener != null) {
                    focusChangedListener.onFocusChanged(view, b);
                }
            }
        });
    }

    private void focusChange() {
        if (!hasFocused) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        } else {
            int count = getText().length();
            if (count > 0) {//此时获取焦点
                setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mRightMarkerDrawable, getCompoundDrawables()[3]);

            } else if (count <= 0 && getCompoundDrawables()[2] != null) {//此时获得焦点但是输入被删除了
                setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
            }
        }
    }

    private void initFilter() {
        final LimitEditText editText = this;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // For example, with regex "[^0-9]", typing "12a3" leaves "123".
                String str = stringFilter(content);
                // This check ends the recursion: setText re-enters the watcher with
                // already-filtered text, which then matches and is not set again.
                if (!content.equals(str)) {
                    int index = editText.getSelectionEnd();
                    // A caret past the new end is moved to the end. For example, "12a3" with the
                    // caret at 4 becomes "123" with the caret at 3.
                    if (index > str.length()) {
                        editText.setText(str);
                        editText.setSelection(str.length());
                    } else {
                        editText.setText(str);
                        // length is the number of removed characters, and the caret shifts left by
                        // that much. For example, "12a3" with the caret at 3 becomes "123" with
                        // the caret at 2. When the caret is before that count, it stays where
                        // setText left it.
                        int length = content.length() - str.length();
                        if (index >= length) {
                            editText.setSelection(index - length);
                        }
                    }
                }
                // The nested pass from setText also reaches this line, so the listener can fire
                // twice for one filtered edit.
                if (textChangeListener != null) {
                    textChangeListener.change();
                }
                focusChange();
            }
        });
    }

    public void setOnFocusChangedListener(IFocusChanged listener) {
        this.focusChangedListener = listener;
    }

    /**
     * 文本变化时进行回调
     */
    public interface ITextChangeListener {
        void change();
    }

    private ITextChangeListener textChangeListener;

    public void addChangedListener(ITextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /**
     * The pattern is compiled on every call, so an invalid regex attribute throws
     * PatternSyntaxException at the first edit.
     */
    public String stringFilter(String str) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same hit test as the decimal field: active only while focused and only if the icon was
        // loaded. Clearing re-runs the filter watcher on the empty text.
        if (hasFocused && mRightMarkerDrawable != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                //获取EditText的宽度
                int width = getWidth();
                //获取到图片的高度
                int icon_width = mRightMarkerDrawable.getBounds().height();
                int start = (getHeight() - icon_width) / 2;//图片距顶部距离
                boolean xOK = event.getX() >= ((width - getTotalPaddingRight())) && event.getX() <= width - getPaddingRight();
                boolean yOK = event.getY() >= start && event.getY() <= (start + icon_width);
                if (xOK && yOK) {
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
