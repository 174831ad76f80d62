// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds the content view(s). A drag down of at least {@link #TRIGGER_DP} dp while the content cannot
 * scroll up fires {@link OnRefreshListener}; a drag up of that length while it cannot scroll down
 * fires {@link OnLoadmoreListener}. Only views that scroll content (the list, a scroll view) count, not a
 * text view scrolling its own text. The content follows the finger and springs back on release.
 * No new drag starts until the running refresh or load-more is finished.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    public static final int TRIGGER_DP = 60;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int mTouchSlop;
    private final float mTrigger;
    private int mState = IDLE;
    private int mReboundDuration = 250;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 when the content has the gesture. */
    private int mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    public void setReboundDuration(int duration) {
        mReboundDuration = duration;
    }

    @Override
    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    @Override
    public void finishRefresh() {
        if (mState == REFRESHING) {
            mState = IDLE;
        }
    }

    @Override
    public void finishLoadmore() {
        finishLoadmore(0);
    }

    public void finishLoadmore(int delayed) {
        Runnable finish = () -> {
            if (mState == LOADING) {
                mState = IDLE;
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float dy = e.getY() - mDownY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mDragging = 0;
                super.dispatchTouchEvent(e);
                // Keeps the rest of the gesture even when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0 && mState == IDLE && getChildCount() > 0) {
                    if (dy > mTouchSlop && mRefreshListener != null && !canScroll(this, -1)) {
                        mDragging = 1;
                    } else if (dy < -mTouchSlop && mLoadmoreListener != null && !canScroll(this, 1)) {
                        mDragging = -1;
                    }
                    if (mDragging != 0) {
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging != 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setTranslationY(mDragging * dy > 0 ? dy / 2 : 0);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).animate().translationY(0).setDuration(mReboundDuration);
                    }
                    boolean fire = e.getActionMasked() == MotionEvent.ACTION_UP && mDragging * dy >= mTrigger;
                    int direction = mDragging;
                    mDragging = 0;
                    if (fire && direction > 0) {
                        mState = REFRESHING;
                        mRefreshListener.onRefresh(this);
                    } else if (fire) {
                        mState = LOADING;
                        mLoadmoreListener.onLoadmore(this);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /** Whether the view, or any visible view inside it other than a text view, can still scroll in the direction. */
    private static boolean canScroll(View view, int direction) {
        if (!(view instanceof TextView) && view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
