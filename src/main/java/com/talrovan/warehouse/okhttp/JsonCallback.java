// Callback base that turns a response body into the entity class with Gson.
package com.talrovan.warehouse.okhttp;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.talrovan.warehouse.util.Constants;
import com.talrovan.warehouse.util.LogUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * convertSuccess runs on OkHttp's thread; a body that is not JSON of the class goes to onError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private final Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String json = body.string();
        if (Constants.IS_SHOW_JSON) {
            LogUtils.e(json);
        }
        return new Gson().fromJson(json, clazz);
    }
}
