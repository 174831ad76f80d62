// Stand-in for the OkGo HTTP library: a POST request.
package com.lzy.okgo.request;

public class PostRequest<T> extends BaseRequest {
    public PostRequest(String url) {
        super("POST", url);
    }
}
