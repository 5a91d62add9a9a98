/*
 * Withdrawal screen: onInit fetches the user's "alipay" account, real name and "credit1" balance
 * with the cached token and shows them. Submit checks the typed amount against that balance and
 * posts token, name, account and amount to the withdraw endpoint; a success code opens
 * FeedbackSuccessActivity and closes this screen, and any other code shows the server's message.
 * The update button sends users whose cached "bind_phone" is 0 to RegisterActivity and others to
 * BindZfbActivity, and a RESULT_BOUND reply fetches the user info again.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

public class WithDrawalsActivity extends BaseActivity implements View.OnClickListener {

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private TextView tv_balance,tv_zfb_name,tv_name;
    private EditText et_money;
    /**
     * Stays 0 until getMineInfo succeeds, so a submit before then with any amount of 5 or more
     * gets the insufficient-balance message.
     */
    private double balance = 0.00;
    public static Intent newIntent(Context context) {
        return new Intent(context, WithDrawalsActivity.class);
    }

    private void inView(){
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_update).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_submit).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_title_right).setOnClickListener(this);
        tv_zfb_name = findViewById(com.landatix.baicai.R.id.tv_zfb_name);
        tv_name = findViewById(com.landatix.baicai.R.id.tv_name);
        tv_balance = findViewById(com.landatix.baicai.R.id.tv_balance);
        et_money= findViewById(com.landatix.baicai.R.id.et_money);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_back) {
            finish();
        } else if (id == com.landatix.baicai.R.id.tv_update) {
            // A missing "bind_phone" entry reads as 0 and leads to registration rather than
            // account binding.
            if (CacheData.getLoadCache(this).getInt("bind_phone",0) == 0){
                startActivity(new Intent(this,RegisterActivity.class));
            }else {
                startActivityForResult(new Intent(this,BindZfbActivity.class),220);
            }
        } else if (id == com.landatix.baicai.R.id.tv_title_right) {
            startActivity(new Intent(this,FlowDetailActivity.class));
        } else if (id == com.landatix.baicai.R.id.tv_submit) {
            // Checks run in this order: account present, an amount entered (a lone "." is none), at
            // least 5, not above balance. With balance 12.5, entering 4.99 shows the minimum
            // message, 13 shows the insufficient-balance message, and 5 to 12.5 inclusive submits.
            if(EmptyUtils.isEmpty(tv_zfb_name.getText().toString())){
                ToastUtils.showShortToast(this,"没有支付宝账号无法提现");
            }else if(!et_money.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
                ToastUtils.showShortToast(this,"输入提现金额");
            }else if(Double.parseDouble(et_money.getText().toString()) < 5){
                ToastUtils.showShortToast(this,"最低提现5元");
            }else if (Double.parseDouble(et_money.getText().toString()) > balance){
                ToastUtils.showShortToast(this,"余额不足无法提现");
            }else {
                applyWithdrawals();
            }
        }
    }

    private void getMineInfo() {
        // The dialog is closed in both callbacks. The token goes in the query string and is empty
        // when none is cached.
        showDialog();
        String url =  "https://api.app.example/v4/user"+"?token="+ CacheData.getLoadCache(this).getString("token", "");
        httpRequestModel.onGetHttpOkGo(this,url,new RequestCallBack() {
            @Override
            public void onSuccess(String returnStr) {
                dimissDialog();
                JSONObject jsonObject ;
                Log.d("MineInfo", returnStr);
                try {
                    jsonObject = new JSONObject(returnStr);
                    if(jsonObject.getInt("code") == Code.CODE_OK.getValue()){
                        // Both "data" levels arrive as JSON strings and are parsed again; a
                        // missing key throws, is printed, and stops the updates there, so later
                        // fields and balance keep their old values.
                        JSONObject dataJsonObject = new JSONObject(jsonObject.getString("data"));
                        JSONObject userJsonObject = new JSONObject(dataJsonObject.getString("data"));
                            // An empty account written here is what later makes submit show the
                            // no-account message.
                            tv_zfb_name.setText(EmptyUtils.isEmpty(userJsonObject.getString("alipay"))?"":userJsonObject.getString("alipay"));
                            tv_name.setText(EmptyUtils.isEmpty(userJsonObject.getString("realname"))?"":userJsonObject.getString("realname"));
                            // balance holds the raw parsed credit1, while the label shows the text
                            // returned by CacheData.deleteZeor with a "¥" prefix.
                            balance = Double.parseDouble(userJsonObject.getString("credit1"));
                            tv_balance.setText("¥"+ CacheData.deleteZeor(userJsonObject.getString("credit1")));
                    }else {
                        ToastUtils.showShortToast(WithDrawalsActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorStr) {
               dimissDialog();
            }
        });
    }

    private void applyWithdrawals() {
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", CacheData.getLoadCache(this).getString("token",""));
            httpParams.put("realname",   tv_name.getText().toString());
            httpParams.put("alipay",   tv_zfb_name.getText().toString());
            // The amount goes out as the typed text, not the parsed double, so "5." is sent as
            // "5.".
            httpParams.put("money",   et_money.getText().toString());
            showDialog();
            httpRequestModel.onPostHttpOkGo(this, "https://api.app.example/v4/user/withdraw", httpParams,new RequestCallBack() {
                @Override
                public void onSuccess(String returnStr) {
                    dimissDialog();
                    JSONObject jsonObject ;
                    Log.d("UpdateZfb", returnStr);
                    try {
                        jsonObject = new JSONObject(returnStr);
                        if(jsonObject.getInt("code") == Code.CODE_OK.getValue()){
                            // The success screen receives its title and message through the
                            // "title" and "content" extras.
                            startActivity(new Intent(WithDrawalsActivity.this,FeedbackSuccessActivity.class).putExtra("title","提现").putExtra("content","提现成功"));
                            finish();
                        }else {
                            ToastUtils.showShortToast(WithDrawalsActivity.this, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String errorStr) {
                   dimissDialog();
                }
            });
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity once the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
    @Override
    protected void onInit() {
        // createDialog and inView must run before getMineInfo, which shows the dialog and writes
        // into the bound views.
        createDialog();
        inView();
        getMineInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code 220 is not compared, so any result equal to RESULT_BOUND fetches the
        // account and balance again.
        if (resultCode  ==  BindZfbActivity.RESULT_BOUND){
            getMineInfo();
        }
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_withdrawals;
    }
}
