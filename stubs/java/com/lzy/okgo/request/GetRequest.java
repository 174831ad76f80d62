// Stand-in for the OkGo HTTP library: a GET request.
package com.lzy.okgo.request;

public class GetRequest<T> extends BaseRequest {
    public GetRequest(String url) {
        super("GET", url);
    }
}
