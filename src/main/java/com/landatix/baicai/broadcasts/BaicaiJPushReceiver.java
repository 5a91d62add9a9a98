/*
 * Receives push-service broadcasts, logs each intent's action and extras, then branches on the
 * action string. Registration, custom message, notification received or opened, rich push callback
 * and connection change each log their own payload field. Any other action is logged as unhandled.
 */
package com.landatix.baicai.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class BaicaiJPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    private static String printBundle(Bundle bundle) {
        //直接返回bundle字符串，打印起来更方便
        return bundle.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //极光推送带的消息
        Bundle bundle = intent.getExtras();
        // printBundle dereferences bundle, so this line assumes the broadcast carries extras.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        //如下代码和推送消息体做对应处理
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) { //注册
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //自定义消息接受
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //推送通知
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the id key is absent.
            int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            // Reached for any action not matched above, including a null action, since each test
            // calls equals on the literal.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {//接受自定义消息

    }
}
