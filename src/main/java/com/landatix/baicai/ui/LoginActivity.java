/*
 * Signs the user in with phone number and password. The login button checks the input locally and
 * only then calls login, which posts both fields to UrlBean.LOGIN. A reply with the OK code is
 * copied into the preferences from CacheData.getLoadCache, and MainActivity is then started as the
 * only screen of a new task. Any other code shows the server's message. Requests still running
 * when the activity is destroyed are cancelled.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.PhoneAndEmile;
import com.landatix.baicai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/**
 * 登录: phone and password. The account the server returns is cached in tkinfo (token, JPush alias
 * and tag, bound phone and inviter, commission rates), then the main screen starts afresh.
 */
public class LoginActivity extends BaseActivity {
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private EditText et_phone, et_password;

    /**
     * Intent for this screen, for callers that need to send the user to log in.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onInit() {
        // Created before any click can reach login, which calls showDialog.
        createDialog();
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_forget).setOnClickListener(v -> startActivity(new Intent(this, ForgetPasswordActivity.class)));
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            // The checks run in order and stop at the first failure: empty phone, a phone that
            // fails PhoneAndEmile, then empty password. Example: an empty phone field shows 请输入手机号
            // even when the password is also empty.
            String phone = et_phone.getText().toString();
            if (EmptyUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else if (!PhoneAndEmile.judgePhoneNums(phone)) {
                ToastUtils.showShortToast(this, "请输入正确手机号");
            } else if (EmptyUtils.isEmpty(et_password.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入密码");
            } else {
                login(phone, et_password.getText().toString());
            }
        });
    }

    private void login(String phone, String password) {
        showDialog();
        // Sent as the form parameters phone and password through HttpRequestModel.onPostHttpOkGo.
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("password", password);
        httpRequestModel.onPostHttpOkGo(this, UrlBean.LOGIN, params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                dimissDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = object.getJSONObject("data");
                        SharedPreferences.Editor editor = CacheData.getLoadCache(LoginActivity.this).edit();
                        // token is read with getString, so a reply without it throws before apply
                        // and nothing is saved. The other fields use opt readers and store an
                        // empty string or zero when missing.
                        editor.putString("token", data.getString("token"));
                        editor.putString("tag", data.optString("tag"));
                        editor.putString("group_tag", data.optString("group_tag"));
                        // set_tag is reset to 0 on every successful login.
                        editor.putInt("set_tag", 0);
                        editor.putInt("bind_phone", data.optInt("bind_phone"));
                        editor.putString("phone", data.optString("phone"));
                        editor.putInt("bind_inviter", data.optInt("bind_inviter"));
                        // Both rates fall back to the text 0.00 when the reply lacks them.
                        editor.putString("systemDeduct", data.optString("systemDeduct", "0.00"));
                        editor.putString("commissionRate", data.optString("commissionRate", "0.00"));
                        // apply writes to disk in the background, but later reads of the same
                        // preferences already see the new values, so MainActivity gets the new
                        // token.
                        editor.apply();
                        // NEW_TASK with CLEAR_TASK removes every earlier activity of the task, so
                        // Back from the main screen does not lead back here.
                        startActivity(new Intent(LoginActivity.this, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        ToastUtils.showShortToast(LoginActivity.this, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(LoginActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String result) {
                // On a network error only the dialog is closed; this screen shows no message of
                // its own.
                dimissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests whose tag is this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
