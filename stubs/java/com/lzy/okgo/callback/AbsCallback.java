// Stand-in for the OkGo HTTP library: the callback a request reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * {@link #onBefore} runs on the thread that calls execute and may add headers; {@link #convertSuccess}
 * runs on OkHttp's thread; the others run on the main thread.
 */
public abstract class AbsCallback<T> {
    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful (2xx) response into the result; a thrown exception goes to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** {@code response} is null when no answer arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Runs after onSuccess or onError; {@code e} is null after success. */
    public void onAfter(T t, Exception e) {
    }
}
