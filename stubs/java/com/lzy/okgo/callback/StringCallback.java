package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Stand-in for OkGo 3 (not served by Maven Central): the body as text, on the main thread. A 2xx
 * answer goes to onSuccess, any other answer or a failed call to onError.
 */
public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
