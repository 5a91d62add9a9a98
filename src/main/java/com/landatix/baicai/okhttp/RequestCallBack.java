/*
 * Receives a request's response body as text on success or error.
 */
package com.landatix.baicai.okhttp;

public interface RequestCallBack {
    void onSuccess(String result);

    void onError(String result);
}
