/*
 * Binds a phone number to the account identified by the cached token: the user enters phone, SMS
 * code and password, can request a code, and submits everything with the token by POST. A
 * successful code request starts a java.util.Timer whose ticks go through handler onto the
 * activity's thread, where second counts down on tv_send_code; sending is allowed again only once
 * the label is back to its idle text. A successful bind stores bind_phone and phone in the cache
 * and closes the screen, while the skip link may restart MainActivity first. onDestroy stops the
 * timer, drops queued ticks, cancels tagged requests and posts an Integer event.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.PhoneAndEmile;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    private TextView tv_login, tv_send_code, tv_no_bind;

    private EditText et_phone, et_password, et_code;

    private ImageView iv_password_check;
    /**
     * 1 while the password is masked, 0 while it is shown; inView starts it at 1.
     */
    private int is_password = 0;

    /**
     * A new Timer is created for each successful code request; it is cancelled when second reaches
     * 0 or when the activity is destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Seconds left in the countdown; each tick lowers it by one, and getTimeFromInt resets it to
     * 60 at zero.
     */
    private int second = 60;

    /**
     * Read from the flag extra with default 0; only the value 1 makes the skip link start
     * MainActivity.
     */
    private int flag = 0;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an activity.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Built while the activity is constructed, so messages run on the main looper; the TimerTask
     * thread cannot touch views directly and sends messages here instead.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 is a countdown tick; for example, the first tick after a send turns 60
                // into 59 and shows 59 followed by the waiting text.
                case 1:
                    second -= 1;
                    tv_send_code.setText(getTimeFromInt(second));
                    break;
                default:
                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_forget_password;
    }

    @Override
    protected void onInit() {
        createDialog();
        // flag is read before inView, though only onClick uses it.
        flag = getIntent().getIntExtra("flag", 0);
        inView();
    }

    private void inView() {
        // The back arrow is hidden, and the title and button text are set in code rather than
        // taken from the layout.
        findViewById(R.id.iv_back).setVisibility(View.INVISIBLE);
        TextView title = findViewById(R.id.tv_title_name);
        title.setText("绑定手机号");

        tv_login = findViewById(com.landatix.baicai.R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_login.setText("绑定");

        tv_send_code = findViewById(com.landatix.baicai.R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(com.landatix.baicai.R.id.et_password);
        et_code = findViewById(com.landatix.baicai.R.id.et_code);
        iv_password_check = findViewById(com.landatix.baicai.R.id.iv_password_check);
        iv_password_check.setOnClickListener(this);

        tv_no_bind = findViewById(com.landatix.baicai.R.id.tv_no_bind);
        tv_no_bind.setVisibility(View.VISIBLE);
        tv_no_bind.setOnClickListener(this);

        // Starts masked, matching is_password = 1 with the hide icon and the password
        // transformation.
        is_password = 1;
        iv_password_check.setImageResource(com.landatix.baicai.R.drawable.password_hide);
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.landatix.baicai.R.id.tv_no_bind:
                // With flag 1, MainActivity starts in a cleared new task before this screen
                // closes; with any other flag the screen just closes.
                if (flag == 1) {
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                finish();
                break;
            case com.landatix.baicai.R.id.tv_login:
                // Checks run in order and stop at the first failure: empty phone, phone rejected
                // by judgePhoneNums, empty code, then empty password.
                if (EmptyUtils.isEmpty(et_phone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                } else if (!PhoneAndEmile.judgePhoneNums(et_phone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                } else if (EmptyUtils.isEmpty(et_code.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入验证码");
                } else if (EmptyUtils.isEmpty(et_password.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入密码");
                } else {
                    registerPhone();
                }
                break;
            case com.landatix.baicai.R.id.tv_send_code:
                if (EmptyUtils.isEmpty(et_phone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入手机号");
                } else if (!PhoneAndEmile.judgePhoneNums(et_phone.getText().toString())) {
                    ToastUtils.showShortToast(this, "请输入正确手机号");
                } else if (tv_send_code.getText().toString().equals("获取验证码")) {
                    getSms();
                }
                break;
            case com.landatix.baicai.R.id.iv_password_check:
                // Toggles between masked and plain password, keeping the icon and is_password in
                // step.
                if (is_password == 0) {
                    is_password = 1;
                    iv_password_check.setImageResource(com.landatix.baicai.R.drawable.password_hide);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    is_password = 0;
                    iv_password_check.setImageResource(com.landatix.baicai.R.drawable.password_show);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * GETs a code for the typed phone number; the countdown starts only when the reply code equals
     * CODE_OK, and any other code shows the server's message.
     */
    private void getSms() {
        showDialog();
        httpRequestModel.onGetHttpOkGo(this, "https://api.app-service.example/v4/sms" +
                "?phone=" + et_phone.getText().toString(), new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                dimissDialog();
                Log.d("GetSms", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        ToastUtils.showShortToast(RegisterActivity.this, "发送成功");
                        // A send tapped again before the first tick replaces the countdown.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        // First tick after one second, then one each second; starting from 60, the
                        // label returns to idle on the sixtieth tick.
                        timer.schedule(timerTask, 1000, 1000);
                    } else {
                        ToastUtils.showShortToast(RegisterActivity.this, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                dimissDialog();
            }
        });
    }

    /**
     * Sends the cached token (an empty string if absent) with the typed phone, code and password
     * as POST form parameters.
     */
    private void registerPhone() {
        HttpParams params = new HttpParams();
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        params.put("phone", et_phone.getText().toString());
        params.put("code", et_code.getText().toString());
        params.put("password", et_password.getText().toString());
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, "https://api.app-service.example/v4/user/bind/mobile", params
                , new RequestCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        dimissDialog();
                        Log.d("BoundPhone", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getInt("code") == Code.CODE_OK.getValue()) {
                                // apply saves in the background without blocking this callback.
                                SharedPreferences.Editor editor = CacheData.getLoadCache(RegisterActivity.this).edit();
                                editor.putInt("bind_phone", 1);
                                // The phone is read from the field again when the reply arrives,
                                // not taken from the value sent with the request.
                                editor.putString("phone", et_phone.getText().toString());
                                editor.apply();
                               finish();
                            } else {
                                ToastUtils.showShortToast(RegisterActivity.this, object.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        dimissDialog();
                    }
                });
    }

    /**
     * At zero or below it cancels the timer, resets second to 60 and returns the idle label that
     * allows sending again; otherwise it returns the number followed by the waiting text. Example:
     * time 0 stops the countdown, and time 5 gives 5 with the waiting text.
     */
    public String getTimeFromInt(long time) {
        if (time <= 0) {
            if (timer != null) {
                timer.cancel();
            }
            second = 60;
            return "获取验证码";
        } else {
            return time + "秒后重新获取";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            // Passing null drops every queued tick, so none updates the label after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        OkGo.getInstance().cancelTag(this);
        // Posts the Integer 1001 to any EventBus subscriber of that type.
        EventBus.getDefault().post(1001);
    }
}
