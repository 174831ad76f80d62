/*
 * An edit text that limits how many digits may follow the decimal point. While it is focused and
 * non-empty, it shows a clear icon on the right, and tapping the icon empties the field. After
 * each edit, a TextWatcher trims the excess digit, notifies the change listener and refreshes the
 * icon. A focus listener records focus, refreshes the icon and forwards the event to an optional
 * IFocusChanged. The digit limit and whether the icon exists come from EditTextFilter attributes,
 * which are read before init because init depends on needClear.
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

/**
 * 输入小数并监听变化
 */
public class DecimalEditText extends AppCompatEditText {

    /**
     * Defaults to 2; attribute index 0 overrides it.
     */
    private int mBits = 2;// 小数的位数
    private IDecimalChangedListener mIDecimalChangedListener;
    private boolean hasFocused;//是否获取到焦点
    /**
     * 右侧的X按钮
     */
    private Drawable mRightMarkerDrawable;
    private boolean needClear = true;//是否需要清空图标
    private IFocusChanged focusChangedListener;

    public DecimalEditText(Context context) {
        this(context, null);
    }

    public DecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextFilter);
        // Index 0 is the digit count and index 1 the clear-icon switch; LimitEditText reads index
        // 2 of the same styleable.
        mBits = typedArray.getInteger(0, 2);
        needClear = typedArray.getBoolean(1, true);
        typedArray.recycle();
        // init must run after needClear is read, since it decides whether the icon is loaded.
        init();
    }

    private void init() {
        if (needClear) {
            mRightMarkerDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_clear);
            if (mRightMarkerDrawable != null) {
                // setCompoundDrawables draws the drawable with the bounds already set, so an 18dp
                // square is set here.
                mRightMarkerDrawable.setBounds(0, 0, Tools.dip2px(getContext(), 18), Tools.dip2px(getContext(), 18));
            }
        }

        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String tem = s.toString();
                // 小数位数超出时删除多余的一位
                int pos = tem.indexOf('.');
                // Text without a '.' is never trimmed. Each pass deletes only the character just
                // past the allowed digits. Because that delete re-enters afterTextChanged, a paste
                // is trimmed one character per pass: with mBits 2, "3.14159" becomes "3.1459",
                // then "3.149", then "3.14". The change listener fires on each pass.
                if (pos >= 0) {
                    int len = tem.length() - pos - 1;
                    if (len > mBits) {
                        s.delete(pos + mBits + 1, pos + mBits + 2);
                    }
                }
                if (mIDecimalChangedListener != null) {
                    mIDecimalChangedListener.change();
                }
                // Refreshing here makes the icon appear with the first character and vanish when
                // the text is emptied.
                focusChange();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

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
        // Without focus, the right drawable is removed and the other three are kept.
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


    /**
     * 文本变化时进行回调
     */
    public interface IDecimalChangedListener {
        void change();
    }

    public void addChangedListener(IDecimalChangedListener iDecimalChangedListener) {
        this.mIDecimalChangedListener = iDecimalChangedListener;
    }

    /**
     * 获取焦点变化监听
     *
     * @param listener
     */
    public void setOnFocusChangedListener(IFocusChanged listener) {
        this.focusChangedListener = listener;
    }

    /**
     * Only affects later edits; the current text is not re-trimmed.
     */
    public void setBits(int bits) {
        mBits = bits;
    }

    public int getBits() {
        return mBits;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs only while focused and only if the icon was loaded.
        if (hasFocused && mRightMarkerDrawable != null) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP) {
                //获取EditText的宽度
                int width = getWidth();
                //获取到图片的高度
                int icon_width = mRightMarkerDrawable.getBounds().height();
                // The icon is taken to be vertically centred. Horizontally, a hit lies between the
                // start of the right compound padding and the inner right padding. For example,
                // width 300, total right padding 60 and padding 10 give x from 240 to 290.
                int start = (getHeight() - icon_width) / 2;//图片距顶部距离
                boolean xOK = event.getX() >= ((width - getTotalPaddingRight())) && event.getX() <= width - getPaddingRight();
                boolean yOK = event.getY() >= start && event.getY() <= (start + icon_width);
                if (xOK && yOK) {
                    // Clearing triggers the watcher, which hides the icon. The event still reaches
                    // super.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
