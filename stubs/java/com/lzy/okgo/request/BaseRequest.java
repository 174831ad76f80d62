// Stand-in for the OkGo HTTP library: builds one request and runs it asynchronously on OkHttp.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * GET sends no body. POST and PUT send a multipart form when files were added, else the JSON given to
 * {@link #upJson}, else an empty form.
 */
public class BaseRequest {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private final String method;
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    private String json;
    private MultipartBody.Builder multipart;

    protected BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest headers(String key, String value) {
        headers.set(key, value);
        return this;
    }

    public BaseRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public BaseRequest addFileParams(String key, List<File> files) {
        for (File file : files) {
            if (multipart == null) multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            multipart.addFormDataPart(key, file.getName(), RequestBody.create(FILE, file));
        }
        return this;
    }

    /**
     * Calls {@code onBefore} on this thread, then sends the request; the result reaches
     * {@code onSuccess} or {@code onError}, then {@code onAfter}, all on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Request request;
        try {
            RequestBody body = null;
            if (!"GET".equals(method)) {
                // Added files take precedence over upJson here, whereas in the library a JSON body
                // set by upJson is sent in place of the form parameters and files.
                if (multipart != null) body = multipart.build();
                else if (json != null) body = RequestBody.create(JSON, json);
                else body = new FormBody.Builder().build();
            }
            request = new Request.Builder().url(url).headers(headers.build()).method(method, body).tag(tag).build();
        } catch (RuntimeException e) {
            deliverError(callback, null, null, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T t = callback.convertSuccess(response);
                    if (call.isCanceled()) return;
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(t, call, response);
                            callback.onAfter(t, null);
                        }
                    });
                } catch (Exception e) {
                    if (!call.isCanceled()) deliverError(callback, call, response, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
