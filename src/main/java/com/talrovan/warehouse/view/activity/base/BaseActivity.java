/*
 * Base for screens built on one shared layout: a header bar plus three content areas (main,
 * loading, error), exactly one of which the show methods make visible. Subclasses put their
 * content into the main area with the setChildView variants, optionally starting in the loading
 * state. The callback factories pass this activity as the IBaseViewInterface, whose success
 * handler shows the main area and whose message error handler shows the error area. Tapping the
 * error area calls initData to retry, and the header's back and right areas call onBackPressed and
 * rightClick. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.talrovan.warehouse.view.activity.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovan.warehouse.R;
import com.talrovan.warehouse.entity.BaseData;
import com.talrovan.warehouse.entity.SearchData;
import com.talrovan.warehouse.okhttp.DefaultCallback;
import com.talrovan.warehouse.okhttp.IBaseViewInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.simple.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements IBaseViewInterface {

    /**
     * Set to this activity in onCreate and null before that; it is the context each callback
     * factory passes on.
     */
    public Context mContext;
    public SearchData mSearchData;//搜索条件传递的bean
    public RelativeLayout headCommonLayout;
    public RelativeLayout rlBack;
    public ImageView ivBack;
    public TextView tvTitle;
    public RelativeLayout rlRight;
    public ImageView ivRight;
    public TextView tvRight;
    public TextView tvLeft;
    public LinearLayout baseMain;
    public LinearLayout baseLoading;
    public TextView tvBaseloadingmsg;

    public LinearLayout llBaseError;

    public ImageView ivFunctionLeft;
    public ImageView ivFunctionRight;
    public int positionTag = -1;
    public int selPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so the activity stops
        // receiving events once destroyed.
        EventBus.getDefault().register(this);
        mContext = BaseActivity.this;
        // The base layout must be set before initViewsBase, whose findViewById calls search it;
        // subclasses must call super.onCreate before touching any view field.
        setContentView(R.layout.activity_base);
        initViewsBase();
    }

    /**
     * Header children are looked up inside base_head. The right-side and function icons start
     * hidden, and the setRight methods below show the parts they need. The main area starts
     * visible.
     */
    private void initViewsBase() {
        headCommonLayout = findViewById(R.id.base_head);
        rlBack = headCommonLayout.findViewById(R.id.rl_back);
        ivBack = headCommonLayout.findViewById(R.id.iv_back);
        tvLeft = headCommonLayout.findViewById(R.id.tv_left);
        tvTitle = headCommonLayout.findViewById(R.id.tv_title);
        rlRight = headCommonLayout.findViewById(R.id.rl_right);
        ivRight = headCommonLayout.findViewById(R.id.iv_right);
        tvRight = headCommonLayout.findViewById(R.id.tv_right);
        ivFunctionLeft = headCommonLayout.findViewById(R.id.iv_function_left);
        ivFunctionRight = headCommonLayout.findViewById(R.id.iv_function_right);
        rlRight.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.GONE);
        ivFunctionLeft.setVisibility(View.GONE);
        ivFunctionRight.setVisibility(View.GONE);

        llBaseError = findViewById(R.id.ll_base_error);
        baseMain = findViewById(R.id.base_main);
        baseLoading = findViewById(R.id.base_loading);
        tvBaseloadingmsg = findViewById(R.id.tv_baseloadingmsg);
        baseMain.setVisibility(View.VISIBLE);
        llBaseError.setVisibility(View.GONE);
        baseLoading.setVisibility(View.GONE);
        // Routing the back area through onBackPressed lets a subclass that overrides it handle
        // header taps and the system back key in one place.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Taps on the right area go to rightClick; a child given its own listener, as in
        // setRightTitle or setRightImageForSearch, takes the taps on its own bounds instead.
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        // The error area acts as a retry button: tapping it calls initData, which subclasses
        // override to reload.
        llBaseError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

    }

    /**
     * 重新加载数据的方法，点击错误布局时调用
     */
    public void initData() {

    }

    //设置右侧图片为搜索按钮的样式
    public void setRightImageForSearch(View.OnClickListener listener) {
        // Both the container and the icon have to be made visible, because initViewsBase hid both.
        rlRight.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.ic_search_white);
        ivRight.setOnClickListener(listener);
    }

    /**
     * 设置需要添加的子view
     */
    public void setChildView(int viewid) {
        // Inflating with a null parent drops the layout's root params, so match-parent params are
        // set by hand; each call appends another child to baseMain.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(viewid, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(layoutParams);
        baseMain.addView(inflate);
    }

    /**
     * 设置需要添加的子view
     */
    public void setChildView(int viewid, String title) {
        // The title is set first, then the content is added exactly as in setChildView(int).
        setTitle(title);
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(viewid, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(layoutParams);
        baseMain.addView(inflate);
    }

    /**
     * 设置需要添加的子view
     */
    public void setChildViewLoading(int viewid) {
        // Adds the content, then hides the main area behind the loading view until a
        // showMainLayout call, for example through updateViewOKhttpSuccess.
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(viewid, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(layoutParams);
        baseMain.addView(inflate);
        showLoadingLayout();
    }

    /**
     * 设置需要添加的子view
     */
    public void setChildViewLoading(int viewid, String title) {
        setTitle(title);
        @SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(viewid, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        inflate.setLayoutParams(layoutParams);
        baseMain.addView(inflate);
        showLoadingLayout();
    }


    /**
     * 显示主布局
     */
    public void showMainLayout() {
        baseMain.setVisibility(View.VISIBLE);
        llBaseError.setVisibility(View.GONE);
        baseLoading.setVisibility(View.GONE);
    }

    /**
     * 显示错误布局
     */
    public void showErrorLayout() {
        baseMain.setVisibility(View.GONE);
        llBaseError.setVisibility(View.VISIBLE);
        baseLoading.setVisibility(View.GONE);
    }

    /**
     * 显示错误布局
     */
    public void showErrorLayout(String message) {
        baseMain.setVisibility(View.GONE);
        baseLoading.setVisibility(View.GONE);
        llBaseError.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载布局
     */
    public void showLoadingLayout() {
        baseMain.setVisibility(View.GONE);
        llBaseError.setVisibility(View.GONE);
        baseLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏头布局
     */
    public void setHeadGone() {
        // Hides the whole header, title and back area included.
        headCommonLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏返回按钮
     */
    public void setBackGone() {
        rlBack.setVisibility(View.GONE);
    }

    /**
     * 可以改写的右侧点击事件
     */
    public void rightClick() {

    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // With a String argument this overload is picked over Activity.setTitle(CharSequence), so
        // it writes only into tvTitle.
        tvTitle.setText(title);
    }

    /**
     * 设置右侧标题
     */
    public void setRightTitle(String title, View.OnClickListener onClickListener) {
        // The listener is attached to tvRight itself, so taps on the text bypass rightClick.
        rlRight.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(title);
        tvRight.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧ICON
     */
    public void setRightImg(int imageId) {
        // Attaches no listener, so taps on the icon fall through to the right area's rightClick
        // unless a listener was attached to ivRight earlier.
        rlRight.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(imageId);
    }

    public void setLeftText(String text) {
        // Swaps the back arrow for text; rlBack keeps its listener, so tapping the text still
        // calls onBackPressed.
        ivBack.setVisibility(View.GONE);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText(text);
    }

    /**
     * 获取OkHttp回调
     */
    public DefaultCallback getCallback(String tag) {
        // The factories differ only in the class parsed (BaseData or dataClass) and in extra
        // arguments: the NoDialog forms pass false, and the ShowError forms add a trailing true.
        // Each passes this activity as the view interface.
        return new DefaultCallback<>(mContext, BaseData.class, tag, this);
    }

    public DefaultCallback getCallbackNoDialog(String tag) {
        return new DefaultCallback<>(mContext, BaseData.class, tag, false, this);
    }

    public DefaultCallback getCallbackCustomData(Class dataClass, String tag) {
        return new DefaultCallback<>(mContext, dataClass, tag, this);
    }

    public DefaultCallback getCallbackCustomDataNoDialog(Class dataClass, String tag) {
        return new DefaultCallback<>(mContext, dataClass, tag, false, this);
    }

    public DefaultCallback getCallbackCustomDataShowError(Class dataClass, String tag) {
        return new DefaultCallback<>(mContext, dataClass, tag, true, this, true);
    }

    public DefaultCallback getCallbackCustomDataNoDialogShowError(Class dataClass, String tag) {
        return new DefaultCallback<>(mContext, dataClass, tag, false, this, true);
    }

    @Override
    public void updateViewOKhttpSuccess() {
        // Any successful reply brings the main area back, which ends a loading state started by
        // setChildViewLoading.
        showMainLayout();
    }

    @Override
    public void updateViewOKhttp(BaseData data, String tag) {

    }

    @Override
    public void updateViewOKhttpError(String message) {
        // Shows the error area, which is also the target that triggers a retry through initData.
        showErrorLayout();
    }

    @Override
    public void updateViewOKhttpError(BaseData data, String tag) {

    }

    @Override
    public void updateViewCodeError(String message) {

    }

    @Override
    public void updateViewResult(String result) {
    }

    /**
     * Finishes whichever action is running: a refresh if one is active, otherwise load-more. A
     * null layout is ignored.
     */
    public void stopLoad(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
