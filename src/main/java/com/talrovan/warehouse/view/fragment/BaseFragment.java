/*
 * Base fragment for the app's screens. It holds a title, search conditions and list-selection
 * fields for subclasses to read and write, and gives empty IBaseViewInterface callbacks for them
 * to override. The getCallback family builds DefaultCallback objects that report back to this
 * fragment. isCreated is true only between onViewCreated and onDestroyView, and setUserVisibleHint
 * uses it so onVisible and onInvisible fire only while a view exists. On teardown the fragment
 * cancels OkGo requests tagged with itself and unregisters from the default EventBus.
 */
package com.talrovan.warehouse.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talrovan.warehouse.entity.BaseData;
import com.talrovan.warehouse.entity.SearchData;
import com.talrovan.warehouse.okhttp.DefaultCallback;
import com.talrovan.warehouse.okhttp.IBaseViewInterface;
import com.talrovan.warehouse.view.ui.xlistview.XListView;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class BaseFragment extends Fragment implements IBaseViewInterface {
    /**
     * item标签
     */
    public int positionTag = -1;
    /**
     * 当前选中条目索引
     */
    public int selPosition = 0;
    /**
     * 是否显示仓库名
     */
    public boolean isShowWhOwner = true;
    /**
     * fragment标题
     */
    private String title;
    /**
     * 搜索条件
     */
    private Map<String, String> searchMap;
    /**
     * 搜索界面的实体类
     */
    public SearchData mSearchData;
    /**
     * fragment标题的key
     */
    public static final String TITLE = "com.talrovan.warehouse.titleName";

    /**
     * fragment标题
     *
     * @return 返回标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取搜索条件
     *
     * @return 搜索条件
     */
    public Map<String, String> getSearchMap() {
        // This is null from construction, and again after resetSearchData, until setSearchMap is
        // called.
        return searchMap;
    }

    public SearchData getSearchData() {
        return mSearchData;
    }

    public void setSearchData(SearchData searchData) {
        mSearchData = searchData;
    }

    public void setSearchMap(Map<String, String> searchMap) {
        this.searchMap = searchMap;
    }

    public BaseFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from the default EventBus when the fragment itself is destroyed,
        // not merely its view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing isCreated first means a visibility change after this point only updates
        // isVisible and does not call onVisible or onInvisible; OkGo then cancels requests whose
        // tag is this fragment.
        isCreated = false;
        // 取消http请求
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 重置搜索信息
     */
    public void resetSearchData(){
        setSearchMap(null);
    }

    /**
     * 刷新仓库货主
     */
    public void refreshWhOwner() {

    }

    /**
     * 刷新数据
     */
    public void refreshData() {

    }

    /**
     * 修改仓库货主信息
     */
    public void changeWhOwner(boolean isShowWhOwner, long positionTag) {

    }

    /**
     * 隐藏输入法
     */
    public void hideSoftKeyboard() {
        // Returns quietly when the fragment is not attached, because both the system service
        // lookup and the window token below need a context and an activity.
        if (getContext() == null || getActivity() == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
            return;
        if (inputMethodManager.isActive()) {
            // The activity's decor-view token hides the keyboard for whatever view in that window
            // has focus, so the caller does not need to know which field opened it; flag 0 asks
            // for no special hide behaviour.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(),
                    0);
        }
    }

    @Override
    public void updateViewCodeError(String s) {

    }

    @Override
    public void updateViewOKhttpError(String s) {

    }

    @Override
    public void updateViewOKhttpError(BaseData t, String url) {

    }

    @Override
    public void updateViewOKhttpSuccess() {

    }

    @Override
    public void updateViewResult(String s) {

    }

    @Override
    public void updateViewOKhttp(BaseData t, String url) {

    }

    /**
     * 判断当前fragment是否可见
     */
    protected boolean isVisible;

    /**
     * 是否已经创建
     */
    protected boolean isCreated;

    /**
     * 默认的http请求
     *
     * @param url 地址
     * @return 返回回调接口
     */
    public DefaultCallback getCallback(String url) {
        // Parses responses as BaseData and routes results to this fragment's updateView methods,
        // with the default form of the DefaultCallback constructor.
        return new DefaultCallback(getActivity(), BaseData.class, url, this);
    }

    /**
     * 不带遮罩
     * @param url   地址
     * @return      回调接口
     */
    public DefaultCallback getCallbackNoDialog(String url) {
        // Same as getCallback except for the extra false argument, which the javadoc describes as
        // turning off the loading mask.
        return new DefaultCallback(getActivity(), BaseData.class, url, false, this);
    }

    /**
     * 默认的http请求
     *
     * @param cls 类对象
     * @param url 地址
     * @return 返回回调接口
     */
    public DefaultCallback getCallbackCustomData(Class cls, String url) {
        // Lets the caller choose the response class instead of BaseData; results still go to this
        // fragment.
        return new DefaultCallback(getActivity(), cls, url, this);
    }

    /**
     * 不带遮罩
     * @param cls 类对象
     * @param url 地址
     * @return 回调接口
     */
    public DefaultCallback getCallbackCustomDataNoDialog(Class cls, String url) {
        return new DefaultCallback(getActivity(), cls, url, false, this);
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     *
     * @param isVisibleToUser true(页面对用户可见)
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the flag back from super, so isVisible always matches the framework's stored hint.
        if (getUserVisibleHint()) {
            isVisible = true;
            // If the view does not exist yet, only isVisible is recorded; a subclass must check
            // isVisible itself once its view is created, or the first visible state is never
            // loaded.
            if (isCreated) {
                onVisible();
            }
        } else {
            isVisible = false;
            if (isCreated) {
                onInvisible();
            }
        }
    }

    public void onLoad(XListView xListView) {
        if (xListView != null) {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            // The pattern gives a minute-precision timestamp for the list header, and a new
            // formatter is built on each call.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
            xListView.setRefreshTime(dateFormat.format(new Date()));
        }
    }

    /**
     * 刷新用,导入新刷新控件
     *
     * @param refreshLayout 刷新控件
     */
    public void stopLoad(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // A layout that is not refreshing is assumed to be loading more, so a single call ends
            // whichever of the two is running.
            if (refreshLayout.isRefreshing())
                refreshLayout.finishRefresh();
            else refreshLayout.finishLoadmore();
        }
    }

    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super, so from here on visibility changes reach onVisible and onInvisible.
        isCreated = true;
    }
}
