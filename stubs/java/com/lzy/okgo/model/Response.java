package com.lzy.okgo.model;

/**
 * Stand-in for OkGo 3 (not served by Maven Central): a response body, null when the call failed.
 */
public class Response<T> {
    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
