/*
 * A ListView carrying a refreshing flag, a loading-more flag and a refresh-time string.
 * stopRefresh and stopLoadMore clear the flags and setRefreshTime stores the text, with no other
 * behavior added here.
 */
package com.talrovan.warehouse.view.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的ListView，刷新与加载的状态由调用方结束
 */
public class XListView extends ListView {
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private String mRefreshTime;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }
}
