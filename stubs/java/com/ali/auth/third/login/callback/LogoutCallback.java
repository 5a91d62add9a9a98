package com.ali.auth.third.login.callback;

/**
 * Stand-in for the Alibaba login SDK (not served by Maven Central): how a sign-out ended.
 */
public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
