/*
 * Callbacks a screen implements to receive DefaultCallback results; the cmd argument names the
 * request each result belongs to.
 */
package com.talrovan.warehouse.okhttp;

import com.talrovan.warehouse.entity.BaseData;

public interface IBaseViewInterface {
    /**
     * 更新界面数据
     */
    void updateViewOKhttp(BaseData data, String cmd);

    void updateViewOKhttpError(BaseData data, String cmd);

    /**
     * 数据加载成功
     */
    void updateViewOKhttpSuccess();

    /**
     * 数据加载失败
     */
    void updateViewOKhttpError(String message);

    /**
     * 状态码错误
     */
    void updateViewCodeError(String message);

    /**
     * 回调结果
     */
    void updateViewResult(String cmd);

}
