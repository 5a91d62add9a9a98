package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.callback.LogoutCallback;

import java.util.UUID;

/**
 * Stand-in for the Alibaba Baichuan login (not served by Maven Central; a sign-in service is not
 * rebuilt). There is no session until the user agrees in the sign-in dialog that showLogin opens.
 */
public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session mSession = new Session();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public Session getSession() {
        return mSession;
    }

    public void showLogin(Activity activity, final AlibcLoginCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("淘宝授权登录")
                .setMessage("允许使用你的淘宝账号登录?")
                .setCancelable(false)
                .setPositiveButton("授权", (dialog, which) -> {
                    Session session = new Session();
                    session.openId = UUID.randomUUID().toString();
                    session.nick = "淘宝用户";
                    mSession = session;
                    callback.onSuccess();
                })
                .setNegativeButton("取消", (dialog, which) -> callback.onFailure(10003, "用户取消"))
                .show();
    }

    public void logout(Activity activity, LogoutCallback callback) {
        mSession = new Session();
        callback.onSuccess();
    }
}
