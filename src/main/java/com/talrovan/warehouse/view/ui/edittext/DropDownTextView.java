/*
 * An autocomplete text view with a right-side clear icon. The icon is shown while the view is
 * focused and has text, or whenever showClearIcon(true) forces it. A tap inside the icon empties
 * the field. There is no text watcher, so the icon updates only on focus changes or when callers
 * invoke focusChange or showClearIcon. Suggestions start after one typed character.
 */
package com.talrovan.warehouse.view.ui.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrovan.warehouse.R;
import com.talrovan.warehouse.util.Tools;

/**
 * 自带下拉框的文本输入
 */
public class DropDownTextView extends AppCompatAutoCompleteTextView {

    /**
     * 右侧的X按钮
     */
    private Drawable mRightMarkerDrawable;
    private boolean hasFocused;//是否获取到焦点
    /**
     * Set by showClearIcon. It lets a tap on the icon clear the text even without focus.
     */
    private boolean isShowIcon;//是否外界设置了要显示清除图标

    public DropDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Unlike the other edit texts, the icon here is always loaded.
        mRightMarkerDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_clear);
        if (mRightMarkerDrawable != null) {
            mRightMarkerDrawable.setBounds(0, 0, Tools.dip2px(getContext(), 18), Tools.dip2px(getContext(), 18));
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                hasFocused = b;
                focusChange();
            }
        });
        // Filtering and the dropdown begin after the first character.
        setThreshold(1);
    }

    /**
     * A public String overload that calls AutoCompleteTextView's protected replaceText, so outside
     * code can replace the text the way a chosen suggestion does.
     */
    public void replaceText(String text) {
        super.replaceText(text);
    }

    @Override
    public void setText(CharSequence text, boolean filter) {
        super.setText(text, filter);
    }

    /**
     * Public so callers can refresh the icon after changing text in code.
     */
    public void focusChange() {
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
     * true shows the icon regardless of text or focus. false also clears hasFocused, which turns
     * the touch hit test off until the view gains focus again.
     */
    public void showClearIcon(boolean isShow) {
        this.isShowIcon = isShow;
        if (isShowIcon) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mRightMarkerDrawable, getCompoundDrawables()[3]);
        } else {//外部不要求显示时隐藏清除图标
            hasFocused = false;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Either flag enables clearing on tap.
        if ((hasFocused || isShowIcon) && mRightMarkerDrawable != null) {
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
