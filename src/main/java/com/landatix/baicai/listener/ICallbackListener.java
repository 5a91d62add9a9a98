/*
 * Single-method callback that delivers one value of type T.
 */
package com.landatix.baicai.listener;

public interface ICallbackListener<T> {
    void callback(T t);
}
