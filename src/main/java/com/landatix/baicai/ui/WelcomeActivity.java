/*
 * Splash screen that leads to MainActivity. If MainActivity.isRunning is already set it forwards
 * at once; otherwise it waits three seconds on a worker thread, or less if tv_time is tapped, then
 * starts MainActivity and finishes itself. A banner request can load the first image the server
 * returns into the start image view. onDestroy cancels OkGo requests tagged with this screen, the
 * timer if one exists, and any pending handler messages.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.GlideUtil;
import com.lzy.okgo.OkGo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private ImageView iv_start_img,iv_welcome_img;
    private  TextView tv_time;
    private Context mContext;

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();



    private void getStartImg() {
        httpRequestModel.onGetHttpOkGo(this, "https://api.app.example/v4/image/banner?search=tag:login;status:1&searchJoin=and&orderBy=sort&sortedBy=desc",new RequestCallBack() {
            @Override
            public void onSuccess(String returnStr) {
                JSONObject jsonObject ;
                try {
                    jsonObject = new JSONObject(returnStr);
                    if(jsonObject.getInt("code") == Code.CODE_OK.getValue()){
                        // The body carries "data" as a JSON string holding another "data" string
                        // with the image array, so each level is parsed again; a missing key or
                        // bad JSON is only printed and the view keeps its current image.
                        JSONObject dataJsonObject = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(dataJsonObject.getString("data"));
                        if (jsonArray.length() > 0){
                            JSONObject imageObject = jsonArray.optJSONObject(0);
                            GlideUtil.setGlide(WelcomeActivity.this,imageObject.getString("image"),iv_start_img);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorStr) {

            }
        });
    }

    private  void initData(){
        iv_start_img = findViewById(R.id.iv_start_img);
        iv_welcome_img = findViewById(R.id.iv_welcome_img);
        tv_time = findViewById(R.id.tv_time);
        // The 3000 ms wait runs on a worker thread so the UI thread is not blocked.
        // goToMainActivity finishes this screen; a screen already left by a skip tap or back
        // starts nothing more.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
                // 打开主界面
                if (!isFinishing()) goToMainActivity();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();


    }

    /**
     * Countdown start value, lowered by one for each handler message with what == 1 before
     * getTimeFromInt formats it.
     */
    private  int second = 3; // 跳过广告倒计时
    private TimerTask timerTask;
    private Timer  timer;

    /**
     * Starting from 3, the messages show 2, then 1, and the third reaches 0, where getTimeFromInt
     * itself opens the main screen. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                second = second -1;
                tv_time.setText(getTimeFromInt(second));
            }
            return false;
        }
    });

    /**
     * Builds the Intent from mContext, which onInit sets first, and finish right after makes the
     * main screen replace this one.
     */
    private void goToMainActivity() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    private void goToRegisterAndLoginActivity() {
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }
    @Override
    protected void setStatusBarColor(int color) {
        //屏蔽状态栏颜色
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (timer != null) {
            timer.cancel();
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void justPanBottomMenu() {

    }

    @Override
    protected void onInit() {
        // Must be assigned before any path that calls goToMainActivity, because that Intent is
        // built from it.
        mContext = this;
        if(MainActivity.isRunning){
            goToMainActivity();
        }else{
            initData();
            // tv_time is bound inside initData, so the skip listener can only be attached after it
            // runs.
            tv_time.setOnClickListener(v -> {
                goToMainActivity();
            });
        }
    }

    /**
     * 时间格式转化
     */
    public String getTimeFromInt(long time){
        // For 2 this returns "2秒跳过广告"; at zero or below it cancels the timer if one exists and
        // opens the main screen before returning the zero text.
        if (time <= 0){
            if (timer != null) {
                timer.cancel();
            }
            goToMainActivity();
            return "0秒跳过广告";
        }else{
            return time+"秒跳过广告";
        }

    }

    @Override
    protected int onGetResId() {

        return R.layout.activity_welcome;
    }

}
