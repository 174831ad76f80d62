// Stand-in for the OkGo HTTP library: a PUT request.
package com.lzy.okgo.request;

public class PutRequest<T> extends BaseRequest {
    public PutRequest(String url) {
        super("PUT", url);
    }
}
