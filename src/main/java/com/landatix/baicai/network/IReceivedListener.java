package com.landatix.baicai.network;

/**
 * Answer of a request made through HttpRequest, delivered on the caller's thread.
 */
public interface IReceivedListener<T> {
    void onSucceed(T result);

    void onFailed();
}
