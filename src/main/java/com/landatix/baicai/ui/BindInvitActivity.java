/*
 * Lets the user enter an inviter's code and posts it with the cached token. On success it records
 * the binding in the login cache and restarts into MainActivity. The submit button checks the
 * trimmed input first. The request shows a progress dialog that both callbacks dismiss. The
 * server's message is toasted whatever the code, so a refused code leaves the user here to try
 * again.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/**
 * 绑定邀请码: the invite code of the user who invited this one. Once bound, bind_inviter is 1 and
 * the main screen opens, as after a login.
 */
public class BindInvitActivity extends BaseActivity {
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private EditText et_code;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindInvitActivity.class));
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_bind_invit;
    }

    @Override
    protected void onInit() {
        // createDialog is called before the submit button can reach showDialog in bindInviter.
        createDialog();
        ((TextView) findViewById(R.id.tv_title_name)).setText("填写邀请码");
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        et_code = findViewById(R.id.et_code);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Input made only of whitespace counts as empty, and nothing is sent.
            if (EmptyUtils.isEmpty(et_code.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入邀请码");
            } else {
                bindInviter(et_code.getText().toString().trim());
            }
        });
    }

    private void bindInviter(String code) {
        showDialog();
        HttpParams params = new HttpParams();
        params.put("inviter", code);
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        httpRequestModel.onPostHttpOkGo(this, UrlBean.BIND_INVITER, params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                dimissDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    ToastUtils.showShortToast(BindInvitActivity.this, object.getString("message"));
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        // The flag is kept in the same cache that holds the token.
                        CacheData.getLoadCache(BindInvitActivity.this).edit().putInt("bind_inviter", 1).apply();
                        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so
                        // back from MainActivity does not return here.
                        startActivity(new Intent(BindInvitActivity.this, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                } catch (Exception e) {
                    // A body that is not JSON or lacks message or code is only logged; the dialog
                    // is already gone and the screen stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                // A network error only dismisses the dialog; no message is shown.
                dimissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo request still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
