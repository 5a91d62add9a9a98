/*
 * Shows the account settings screen: it fills read-only fields from the login cache and the
 * launching intent, clears image and app caches on request, and logs the user out after a
 * confirmation dialog. The base activity calls onInit, which creates the progress dialog and then
 * wires the views, so inView runs once per creation. Logout sends a GET with the cached token, and
 * only a response whose code equals Code.CODE_OK wipes the session keys and restarts MainActivity
 * in a fresh task. onDestroy interrupts a still-running cache-clearing thread and cancels OkGo
 * requests tagged with this activity.
 */
package com.landatix.baicai.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.CacheUtil;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.CommomDialog;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared singleton that sends the logout request.
     */
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    /**
     * Filled once in inView; only tv_cache_size changes afterwards, when a cache clear succeeds.
     */
    private TextView tv_tuijianren, tv_inviter, tv_cache_size, tv_phone, tv_time;

    /**
     * The intent carries no extras, so a screen started this way shows empty inviter and time
     * fields and the unbound text for the inviter name, because inView reads all three from the
     * intent.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_setting;
    }

    private void inView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.rl_cache).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_out_app).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title_name)).setText("设置");

        tv_tuijianren = findViewById(com.landatix.baicai.R.id.tv_tuijianren);
        tv_cache_size = findViewById(com.landatix.baicai.R.id.tv_cache_size);
        tv_inviter = findViewById(com.landatix.baicai.R.id.tv_inviter);
        tv_phone = findViewById(com.landatix.baicai.R.id.tv_phone);
        tv_time = findViewById(com.landatix.baicai.R.id.tv_time);

        // A bind_phone of 0, including a key that was never written, shows the unbound text; any
        // other value shows the cached phone, or an empty string if none is stored.
        if (CacheData.getLoadCache(this).getInt("bind_phone",0) == 0){
           tv_phone.setText("未绑定");
        }else {
            tv_phone.setText( CacheData.getLoadCache(this).getString("phone", ""));
        }
        tv_inviter.setText( getIntent().getStringExtra("invit"));
        tv_time.setText( getIntent().getStringExtra("createAt"));
        // An absent or empty inviter_name extra falls back to the unbound text; otherwise the
        // extra is read a second time for display.
        tv_tuijianren.setText( EmptyUtils.isEmpty(getIntent().getStringExtra("inviter_name")) ? "未绑定" : getIntent().getStringExtra("inviter_name"));
        // Measuring the cache can throw; a failure is only printed and the size field keeps its
        // layout text.
        try{
            tv_cache_size.setText(CacheUtil.getTotalCacheSize(this));
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Keeps the worker started by clearImageDiskCache on the main thread so onDestroy can
     * interrupt it; each cache click replaces the reference.
     */
    private Thread clearThread;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == com.landatix.baicai.R.id.rl_cache) {
            // The Glide clear is started first, but on the main thread it runs on its own thread,
            // so it may still be working when clearAllCache reports back.
            clearImageDiskCache();
            CacheUtil.clearAllCache(this, new CacheUtil.ShowClearResultListener() {
                @Override
                public void Clear(boolean isClear) {
                    if (isClear) {
                        ToastUtils.showShortToast(SettingActivity.this, "Clear Finish");
                        // Fixed text rather than a fresh measurement, set only when the listener
                        // reports success.
                        tv_cache_size.setText("0.0M");
                    }
                }
            });
        } else if (id == com.landatix.baicai.R.id.tv_out_app) {
            // Declining does nothing here; only a confirm dismisses the dialog and starts outApp.
            new CommomDialog(this, com.landatix.baicai.R.style.ShowDialog, "确定退出登录 ?", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        dialog.dismiss();
                        outApp();
                    }
                }
            }).setTitle("提示").show();
        }
    }
    private void clearImageDiskCache() {
        try {
            // On the main looper the clear is moved to a new thread; on any other thread it runs
            // in place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide must clear its disk cache off the main thread
                clearThread = new Thread() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                };
                clearThread.start();
            } else {
                Glide.get(this).clearDiskCache();
            }
        } catch (Exception e) {
            // Catches failures from Glide.get or starting the thread; an exception inside the
            // thread's run is not caught here.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a clear thread that is still running is interrupted; a finished or never-started
        // one is left alone.
        if (clearThread != null && clearThread.isAlive()) {
            clearThread.interrupt();
        }
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        // The dialog must exist before outApp calls showDialog, so it is created first.
        createDialog();
        inView();
    }

    private void outApp(){
        showDialog();
        // The token is appended as the only query parameter; with a cached token "abc" the URL
        // ends in "/logout?token=abc".
        String url = "https://api.shop.example/v4/admin/auth/logout" +
                "?" + "token" + "=" + CacheData.getLoadCache(this).getString("token", "")
                ;
        httpRequestModel.onGetHttpOkGo(this, url, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The dialog is hidden before parsing, so a parse failure below cannot leave it on
                // screen.
                dimissDialog();
                try{
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == Code.CODE_OK.getValue()){
                        // Success blanks the token and tag strings and zeroes the three flags, so
                        // a later settings screen shows the phone as unbound; apply writes in the
                        // background.
                        SharedPreferences.Editor editor = CacheData.getLoadCache(SettingActivity.this).edit();
                        editor.putString("token", "");
                        editor.putString("tag", "");
                        editor.putInt("set_tag",0);
                        editor.putInt("bind_phone", 0);
                        editor.putInt("bind_inviter", 0);
                        editor.apply();
                       // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back
                       // cannot return to screens opened before logout.
                       startActivity(new Intent(SettingActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }else {
                        // A non-OK code shows the server message; a response without a message key
                        // throws into the catch and is only printed.
                        ToastUtils.showShortToast(SettingActivity.this, object.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
               // A failed request only hides the dialog; no message is shown and the cached
               // session stays as it was.
               dimissDialog();
            }
        });
    }

}
