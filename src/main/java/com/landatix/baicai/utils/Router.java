package com.landatix.baicai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.landatix.baicai.bean.Code;
import com.landatix.baicai.ui.BindInvitActivity;
import com.landatix.baicai.ui.LoginActivity;
import com.landatix.baicai.ui.RegisterActivity;
import com.landatix.baicai.ui.TKApplication;

/**
 * Where a server code that the caller does not handle leads, as HttpRequestModel does it: login,
 * bind phone or bind inviter, replacing the current screen; any other code is shown.
 */
public class Router {

    public static void go(int code) {
        Activity activity = TKApplication.getActivity();
        Context context = activity != null ? activity : TKApplication.getContext();
        Class<?> target = null;
        if (code == Code.CODE_TOKEN_WRONG.getValue()) {
            target = LoginActivity.class;
        } else if (code == Code.CODE_NO_BIND_PHONE.getValue()) {
            target = RegisterActivity.class;
        } else if (code == Code.CODE_NO_BIND_SUPER.getValue()) {
            target = BindInvitActivity.class;
        }
        if (target == null) {
            ToastUtils.showShortToast(context, code == Code.CODE_SERVER_EXCEPTION.getValue() ? "服务器异常" : "错误码:" + code);
            return;
        }
        Intent intent = new Intent(context, target);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (activity != null) activity.finish();
    }
}
