package com.alibaba.baichuan.android.trade.callback;

/**
 * Stand-in for the Alibaba Baichuan login: how a Taobao sign-in ended.
 */
public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
