/*
 * A horizontal bar of equal-width BottomBarTab views with one selected position. addItems appends
 * tabs, keeps their titles in a parallel list and routes each tab's click to select with its
 * index. select tells an optional listener whether a tab was newly selected or reselected, and
 * setCurrentItem moves the highlight. removeAllTabs clears views, tabs and titles together, so
 * indices start again at 0.
 */
package com.talrovan.warehouse.view.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏，每项一个BottomBarTab
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private final List<String> mTabTitles = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItems(List<BottomBarTab> tabs) {
        for (final BottomBarTab tab : tabs) {
            // Read before adding, so it equals the tab's index: with two tabs already present, the
            // next one gets 2.
            final int position = mTabs.size();
            mTabs.add(tab);
            mTabTitles.add(tab.getTitle());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mCurrentPosition = 0;
        if (!mTabs.isEmpty()) {
            mTabs.get(0).setSelected(true);
        }
    }

    private void select(int position) {
        if (mListener == null) {
            setCurrentItem(position);
            return;
        }
        if (position == mCurrentPosition) {
            mListener.onTabReselected(position);
            return;
        }
        // The old position must be saved before setCurrentItem overwrites it. Listeners then get
        // onTabSelected before onTabUnselected.
        int pre = mCurrentPosition;
        setCurrentItem(position);
        mListener.onTabSelected(position, pre);
        mListener.onTabUnselected(pre);
    }

    public int getCurrentItem() {
        return mCurrentPosition;
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored, for example 3 with three tabs; this check also
        // returns early on an empty bar.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mTabs.get(mCurrentPosition).setSelected(false);
        mTabs.get(position).setSelected(true);
        mCurrentPosition = position;
    }

    public List<String> getTabTitles() {
        return mTabTitles;
    }

    public void removeAllTabs() {
        removeAllViews();
        mTabs.clear();
        mTabTitles.clear();
        mCurrentPosition = 0;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
