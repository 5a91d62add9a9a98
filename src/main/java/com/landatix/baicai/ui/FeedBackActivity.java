/*
 * Feedback form: submit checks that title and content are filled, then posts them with the cached
 * token under a progress dialog. A success code opens FeedbackSuccessActivity and closes this
 * screen, and any other code shows the server's message. OkGo requests tagged with this activity
 * are cancelled when it is destroyed.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_title, et_content;

    /**
     * Obtained once from getInstance and held for the activity's lifetime.
     */
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();


    /**
     * Registers this activity as the click listener for back and submit, so both are dispatched
     * through onClick.
     */
    private void inView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText("意见反馈");
        et_title = findViewById(com.landatix.baicai.R.id.et_title);
        et_content = findViewById(com.landatix.baicai.R.id.et_content);
        findViewById(com.landatix.baicai.R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == com.landatix.baicai.R.id.tv_submit) {
            // The title is checked before the content, so with both empty only the title prompt
            // appears.
            if (EmptyUtils.isEmpty(et_title.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入意见标题");
            } else if (EmptyUtils.isEmpty(et_content.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入意见内容");
            } else {
                feedBack();
            }
        }
    }

    /**
     * The token falls back to an empty string if none is cached.
     */
    private void feedBack() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("title", et_title.getText().toString());
        httpParams.put("content", et_content.getText().toString());
        httpParams.put("token", CacheData.getLoadCache(this).getString("token", ""));
        // The dialog is shown before the request and closed in both callbacks, so it stays up
        // until a reply or an error arrives.
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, "https://api.coupon-shop.example/v4/system/feedback", httpParams, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                dimissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        // The extras carry the title and message that FeedbackSuccessActivity
                        // displays; finish removes the form so back does not return to it.
                        startActivity(new Intent(FeedBackActivity.this, FeedbackSuccessActivity.class)
                                .putExtra("title", "意见反馈")
                                .putExtra("content", "你的反馈已通过"));
                        finish();
                    } else {
                        ToastUtils.showShortToast(FeedBackActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // A malformed reply is only printed; the dialog has already been closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {
                dimissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        // createDialog runs before inView wires the submit button, so showDialog always has a
        // dialog to show.
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_feedback;
    }
}
