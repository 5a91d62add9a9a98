/*
 * Resets a password by phone: the user asks for an SMS code, then submits phone, code and the new
 * password. The send button works only while it shows its idle label. After the server confirms a
 * send, a Timer ticks once a second onto the main-thread handler, which decrements second and
 * relabels the button. When second reaches 0, getTimeFromInt cancels the timer, resets the count
 * to 60 and restores the idle label. A successful reset shows the server message and closes the
 * screen.
 */
package com.landatix.baicai.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.PhoneAndEmile;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private TextView tv_send_code ;
    private EditText et_phone,et_password,et_code;
    /**
     * Runs on its own thread and only posts messages; all view changes happen in handler.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the countdown; starts at 60 and is reset to 60 once it reaches 0.
     */
    private int second=60;

    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView title = findViewById(R.id.tv_title_name);
        title.setText("忘记密码");
        findViewById(com.landatix.baicai.R.id.tv_login).setOnClickListener(this);
        tv_send_code = findViewById(com.landatix.baicai.R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        et_phone=findViewById(R.id.et_phone) ;
        et_password=findViewById(com.landatix.baicai.R.id.et_password);
        et_code=findViewById(com.landatix.baicai.R.id.et_code);
    }

    @Override
    protected void onInit() {
        // Creates the progress dialog before showDialog and dimissDialog can be used.
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_forget_password;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == com.landatix.baicai.R.id.tv_login) {
            // Checks in order (phone present, phone format, code, password) and stops at the first
            // failure with a toast.
            if(EmptyUtils.isEmpty(et_phone.getText().toString())){
                ToastUtils.showShortToast(this,"请输入手机号");
            }else if(!PhoneAndEmile.judgePhoneNums(et_phone.getText().toString())){
                ToastUtils.showShortToast(this,"请输入正确手机号");
            }else if(EmptyUtils.isEmpty(et_code.getText().toString())){
                ToastUtils.showShortToast(this,"请输入验证码");
            }else if(EmptyUtils.isEmpty(et_password.getText().toString())){
                ToastUtils.showShortToast(this,"请输入密码");
            }else{
                forgetPassWord();
            }
        } else if (id == com.landatix.baicai.R.id.tv_send_code) {
            if(EmptyUtils.isEmpty(et_phone.getText().toString())){
                ToastUtils.showShortToast(this,"请输入手机号");
            }else if(!PhoneAndEmile.judgePhoneNums(et_phone.getText().toString())){
                ToastUtils.showShortToast(this,"请输入正确手机号");
            }else if(tv_send_code.getText().toString().equals("获取验证码")){
                getSms();
            }
        }
    }

    private void getSms(){
        showDialog();
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/sms?phone="+et_phone.getText().toString(), new RequestCallBack() {
            @Override
            public void onSuccess(String msg) {
                dimissDialog();
                Log.d("GetSms",msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        ToastUtils.showShortToast(ForgetPasswordActivity.this,"发送成功");
                        // The countdown starts only after the server confirms the send, so a
                        // failed request leaves the button usable. A send tapped again before the
                        // first tick replaces the countdown.
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs off the main thread, so the tick is sent as a
                                // message for handler to apply on the main thread.
                                Message message = Message.obtain();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        };
                        // First tick after 1 s: second 60 becomes 59 and the label reads
                        // "59秒后重新获取"; the 60th tick brings it to 0 and ends the countdown.
                        timer.schedule(timerTask,1000,1000);
                    }else{
                        ToastUtils.showShortToast(ForgetPasswordActivity.this,jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // A malformed answer is only logged; the user sees no message and the button
                    // stays idle.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dimissDialog();
            }
        });
    }


    private void forgetPassWord(){
        HttpParams params = new HttpParams();
        params.put("phone", et_phone.getText().toString());
        params.put("code", et_code.getText().toString());
        params.put("password", et_password.getText().toString());
        // The form has one password field, so its value is sent as both password and confirmation.
        params.put("password_confirmation", et_password.getText().toString());
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, "https://api.shop.example/v4/auth/password/reset", params, new RequestCallBack() {
            @Override
            public void onSuccess(String msg) {
                dimissDialog();
                Log.d("ForgetPassWord",msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        // Application context because the activity finishes right after, while the
                        // toast is still showing.
                        ToastUtils.showShortToast(getApplicationContext(),jsonObject.getString("message"));
                        finish();
                    }else{
                        ToastUtils.showShortToast(ForgetPasswordActivity.this,jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dimissDialog();
            }
        });
    }

    /**
     * Created on the main thread with the activity, so tick messages update tv_send_code there;
     * only what 1 is handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    second -- ;
                    tv_send_code.setText(getTimeFromInt(second));
                    break;
            }
            return false;
        }
    });

    // 刷新计时器
    /**
     * @param num 计时时间，单位是s
     * @return
     */
    public String getTimeFromInt(long num) {
        if (num <= 0) {
            if(timer !=null){
                timer.cancel();
            }
            second=60;
            return "获取验证码";
        } else {
            return num + "秒后重新获取";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, and removing queued messages keeps any already posted tick from
        // touching views after destroy.
        if(timer!=null){
            timer.cancel();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        OkGo.getInstance().cancelTag(this);
    }
}
