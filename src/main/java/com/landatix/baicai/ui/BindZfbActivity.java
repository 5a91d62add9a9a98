/*
 * Collects an account and a real name, checks that both are non-empty after trimming, and posts
 * them with the cached token. The server's message is toasted for every response that parses. On
 * CODE_OK the activity returns RESULT_BOUND to its caller and closes. On any other code it stays
 * open so the fields can be corrected.
 */
package com.landatix.baicai.ui;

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
 * 绑定支付宝: the Alipay account and real name withdrawals are paid to. Once bound it answers 113.
 */
public class BindZfbActivity extends BaseActivity {
    /**
     * A custom result code rather than RESULT_OK, so a caller using startActivityForResult
     * compares resultCode with this constant; leaving by back never sets it.
     */
    public static final int RESULT_BOUND = 113;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private EditText et_alipay, et_realname;

    @Override
    protected int onGetResId() {
        return R.layout.activity_bind_zfb;
    }

    @Override
    protected void onInit() {
        createDialog();
        ((TextView) findViewById(R.id.tv_title_name)).setText("绑定支付宝");
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        et_alipay = findViewById(R.id.et_alipay);
        et_realname = findViewById(R.id.et_realname);
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // The account is checked before the name, so with both fields empty only the account
            // prompt shows.
            if (EmptyUtils.isEmpty(et_alipay.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入支付宝账号");
            } else if (EmptyUtils.isEmpty(et_realname.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请输入真实姓名");
            } else {
                bind();
            }
        });
    }

    private void bind() {
        showDialog();
        HttpParams params = new HttpParams();
        // The fields are read again at send time and trimmed, as in the check.
        params.put("alipay", et_alipay.getText().toString().trim());
        params.put("realname", et_realname.getText().toString().trim());
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        httpRequestModel.onPostHttpOkGo(this, UrlBean.UPDATE_ZFB, params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                dimissDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    ToastUtils.showShortToast(BindZfbActivity.this, object.getString("message"));
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        // No data Intent is attached; the code alone signals success.
                        setResult(RESULT_BOUND);
                        finish();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the dialog was dismissed above.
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
