/*
 * A single selectable option. It inflates a container with a text view and styles both blue or
 * gray according to its selected flag. On click it clears the flag on every MatchView sibling in
 * its parent, selects itself and reports to a ChangeListener. A click does nothing while it is
 * already selected or while no listener is set, so a parent full of these behaves like a radio
 * group.
 */
package com.talrovan.warehouse.view.ui.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovan.warehouse.R;

/**
 * 单条目选择控件
 */
public class MatchView extends LinearLayout {

    //上下文实例
    private Context mContext;

    //初始化完成后的视图view
    private View view;

    //容器
    private LinearLayout llContainer;

    //展示的文字
    private TextView tvShow;

    //选择状态
    private boolean isSel = false;

    //回调监听
    private ChangeListener listener;

    //回调接口
    public interface ChangeListener {
        /**
         * The click handler always passes true here, together with the clicked view.
         */
        void changeViewStatus(View view, boolean value);
    }

    //设置回调结果
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    //显示的文字待审
    private String showText = "待审";

    public MatchView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public MatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public MatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        // Kept so the anonymous click listener can refer to this view and its parent.
        view = this;
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.view_match, this, true);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MatchView, defStyleAttr, 0);
        isSel = a.getBoolean(0, false);
        // getString returns null when the attribute is missing, which overwrites the field's
        // initial text; TextView then shows nothing.
        showText = a.getString(1);
        a.recycle();

        // These must be found before initData, because setSel styles both of them.
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        tvShow = (TextView) findViewById(R.id.tv_show);

        initData();
    }

    /**
     * 初始化状态
     */
    private void initData() {
        setSel(isSel);
        tvShow.setText(showText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is cast to ViewGroup, so the view must already be attached when it is
                // clicked.
                if (!isSel && listener != null) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    viewGroup.getChildCount();
                    // 取消同组其他控件的选中状态
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        if (viewGroup.getChildAt(i) instanceof MatchView) {
                            ((MatchView) viewGroup.getChildAt(i)).setSel(false);
                        }
                    }

                    // The loop above also cleared this view, so it is selected again afterwards.
                    isSel = true;
                    setSel(isSel);
                    listener.changeViewStatus(view, isSel);
                }
            }
        });
    }

    /**
     * Changes only the flag and the styling; the listener is not called, so code that selects
     * through here reports nothing.
     */
    public void setSel(boolean sel) {
        this.isSel = sel;
        if (isSel) {
            llContainer.setBackgroundResource(R.drawable.bg_sel_match_blue_box);
            tvShow.setTextColor(ContextCompat.getColor(mContext, R.color.font_blue));
        } else {
            llContainer.setBackgroundResource(R.drawable.bg_not_sel_match_blue_box);
            tvShow.setTextColor(ContextCompat.getColor(mContext, R.color.font_gray_dark));
        }
    }

    public boolean getSel() {
        return isSel;
    }

    public void setText(String text) {
        tvShow.setText(text);
    }

    public void setTextSize(float textSize) {
        tvShow.setTextSize(textSize);
    }

    public String getText() {
        return tvShow.getText().toString();
    }
}
