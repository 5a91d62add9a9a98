/*
 * Sets up the process: onCreate initializes image loading, crash reporting, WeChat API
 * registration, analytics, sharing, push and the AlibcTradeSDK in sequence, then installs two
 * listeners. One posts an EventBus event each time the app comes back to the foreground; the other
 * tracks the most recently started activity. Static fields hand the application context, that
 * activity and the WeChat API to other classes, and each stays null until onCreate or an activity
 * start sets it. attachBaseContext installs MultiDex before onCreate runs.
 */
package com.landatix.baicai.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.utils.AppFrontBackHelper;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.utils.Utils;
import com.landatix.baicai.wxapi.Constants;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class TKApplication extends Application {
    /**
     * Read through getActivity; null before any activity starts and after the stored one is
     * destroyed.
     */
    private static Activity sActivity;
    private static Context sContext;
    /**
     * Public and assigned in onCreate, registered with Constants.APP_ID; it is null before the
     * application is created.
     */
    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getContext already works when the AlibcTradeSDK failure toast below
        // calls it.
        sContext = getApplicationContext();
        Fresco.initialize(getApplicationContext());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        api = WXAPIFactory.createWXAPI(TKApplication.this, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        // On API 24 and above, a VM policy built with no detections is installed, replacing any VM
        // policy set earlier.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        StatService.autoTrace(this);
        MobSDK.init(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Utils.init(this);

        // 初始化阿里百川sdk
        MemberSDK.turnOnDebug();
        // Initialization is asynchronous; a failure toasts its code and message through the
        // application context, and success does nothing.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showShortToast(TKApplication.getContext(), "阿里百川初始化失败 code" + code + "," + msg);
            }

            @Override
            public void onSuccess() {
            }
        });
        AppFrontBackHelper helper =new AppFrontBackHelper();
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                // Posted on every return to the foreground with view_name "JqbDialog"; EventBus
                // subscribers decide what to do with it.
                EventBusBean bean = new EventBusBean();
                bean.setView_name("JqbDialog");
                EventBus.getDefault().post(bean);
                Log.i("bo", "APP回到了前台");
            }
            @Override
            public void onBack() {
                Log.i("bo", "APP遁入后台");
            }
        });

        //监听Activity
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Set on every start and cleared when that activity is destroyed, so getActivity()
                // returns the latest started activity while it lives.
                sActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the stored one, so destroying
                // an older activity keeps the newer reference.
                if (sActivity == activity) sActivity = null;
            }
        });
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during the SDK setup
        // there.
        MultiDex.install(base);
    }

    public static Activity getActivity() {
        return sActivity;
    }
    public static Context getContext() {
        return sContext;
    }
}
