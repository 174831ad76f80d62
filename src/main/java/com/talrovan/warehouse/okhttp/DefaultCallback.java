/*
 * Passes OkGo request results to a screen through IBaseViewInterface, tagging each result with the
 * cmd string so one screen can tell its requests apart. onBefore checks the network, attaches the
 * current user's token as a header and may show a progress dialog. onSuccess routes the parsed
 * BaseData by its code, onError reports the HTTP status, and onAfter reports completion. The
 * dialog field is shared: onBefore creates it, and onSuccess or onAfter dismisses it.
 */
package com.talrovan.warehouse.okhttp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrovan.warehouse.entity.BaseData;
import com.talrovan.warehouse.util.SharePreferenceUtil;
import com.talrovan.warehouse.util.TokenUtil;
import com.talrovan.warehouse.util.Tools;
import com.talrovan.warehouse.view.activity.login.LoginActivity;
import com.talrovan.warehouse.view.ui.dialog.MyProgressDialog;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public class DefaultCallback<T> extends JsonCallback<T> {
    private Context mContext;
    private IBaseViewInterface iBaseViewInterface;
    /**
     * This is created only when isShowDialog is true and the network check passes, so it can be
     * null in the dismiss paths.
     */
    private MyProgressDialog dialog;
    /**
     * By default the dialog is shown and the error layout is not; the shorter constructors keep
     * these defaults.
     */
    private boolean isShowDialog = true;
    private boolean isShowErrorLayout = false;
    private String cmd = "";

    public DefaultCallback(Context context, Class<T> clazz, String cmd, IBaseViewInterface iBaseViewInterface) {
        super(clazz);
        this.mContext = context;
        this.cmd = cmd;
        this.iBaseViewInterface = iBaseViewInterface;
    }

    public DefaultCallback(Context context, Class<T> clazz, String cmd, boolean isShowDialog, IBaseViewInterface iBaseViewInterface) {
        super(clazz);
        this.mContext = context;
        this.cmd = cmd;
        this.isShowDialog = isShowDialog;
        this.iBaseViewInterface = iBaseViewInterface;
    }

    public DefaultCallback(Context context, Class<T> clazz, String cmd, boolean isShowDialog, IBaseViewInterface iBaseViewInterface, boolean isShowErrorLayout) {
        super(clazz);
        this.mContext = context;
        this.cmd = cmd;
        this.isShowDialog = isShowDialog;
        this.iBaseViewInterface = iBaseViewInterface;
        this.isShowErrorLayout = isShowErrorLayout;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        // With no connection, the token header and the dialog are skipped. If enabled, the view is
        // told to show its error layout with an empty message.
        if (!Tools.isNetworkConnected(mContext)) {
            Tools.showToast(mContext, "亲,您没网啦");
            if (isShowErrorLayout) {
                iBaseViewInterface.updateViewOKhttpError("");
            }
            return;
        }
        String token;
        String userLoginCurrentName = SharePreferenceUtil.getString(mContext, "com.talrovan.warehouse.userLoginCurrentName");
        // With no saved current user name, an empty token is sent instead of looking one up.
        if (TextUtils.isEmpty(userLoginCurrentName)) {
            token = "";
        } else {
            token = TokenUtil.getInstance().getToken(mContext, userLoginCurrentName);
        }
        request.headers("BanksteelWMSAuthToken", token);
        if (isShowDialog) {
            dialog = new MyProgressDialog(mContext);
            dialog.show();
        }
    }

    /**
     * okhttp success
     **/
    @Override
    public void onSuccess(T t, Call call, Response response) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (t != null) {
            // Assumes T is BaseData or a subclass; any other type fails this cast. A null result
            // reaches neither the success nor the error callback.
            BaseData baseData = (BaseData) t;
            // Code "200" is success. Code "201" clears cached data and starts LoginActivity in a
            // new task, clearing the back stack. Any other code shows the server message and
            // passes the data to the error callback.
            if (baseData.getCode().equals("200")) {
                iBaseViewInterface.updateViewOKhttpSuccess();
                iBaseViewInterface.updateViewOKhttp(baseData, cmd);
            } else if (baseData.getCode().equals("201")) {
                Tools.showToast(mContext, baseData.getMessage());
                Tools.clearCache(mContext);
                if (mContext != null) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                }
            } else {
                Tools.showToast(mContext, baseData.getMessage());
                iBaseViewInterface.updateViewOKhttpError(baseData, cmd);
            }
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Failures while showing the message are caught, so the error layout update below still
        // runs.
        try {
            if (!Tools.isNetworkConnected(mContext)) {
                Tools.showToast(mContext, "亲,您没网啦");
            } else if (response != null) {
                // Shows the HTTP status of the failed response; when there is no response, 500 is
                // used.
                Tools.showError(mContext, response.newBuilder().build().code());
            } else {
                Tools.showError(mContext, 500);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (isShowErrorLayout) {
            iBaseViewInterface.updateViewOKhttpError("");
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        // Reports the request's cmd whether it succeeded or failed.
        iBaseViewInterface.updateViewResult(cmd);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
