/*
 * Lets the user pick one of four recharge plans, asks the server for a payment order for that
 * plan, and hands the returned fields to the WeChat SDK as a PayReq. Plan prices arrive as intent
 * extras and are shown as they are. Tapping a row sets type (1 to 4) and final_money and moves the
 * check mark. Tapping pay with no row chosen only shows a prompt; otherwise getWechatInfo sends
 * the token, type and the id extra. The payment outcome comes back later as an EventBusBean, so
 * the activity registers with EventBus in onInit and unregisters in onDestroy.
 */
package com.landatix.baicai.ui;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Check-mark images, one per plan row; after a row is tapped, only that row's image shows
     * pay_check.
     */
    private ImageView iv_month, iv_quater, iv_year, iv_forever;
    /**
     * Price labels, filled once in inView from the intent extras.
     */
    private TextView tv_month_money, tv_quarter_money, tv_year_money, tv_forever_money;


    /**
     * Price strings from the intent extras; each is null if the starting intent left that extra
     * out.
     */
    private String month, quarter, year, forever;
    /**
     * Chosen plan: 0 means none yet and blocks payment, then 1 month, 2 quarter, 3 year and 4
     * forever; the number is sent unchanged as the type query parameter.
     */
    private int type = 0;

    /**
     * Value of the id extra, sent to the server as level_id.
     */
    private  String strId;

    /**
     * Price text of the chosen row, copied from the matching extra each time a row is selected.
     */
    private String final_money = "";

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_wechat_pay;
    }

    /**
     * Extras are read before inView because inView writes them into the labels, and registration
     * comes after inView so a delivered PayEvent finds the views already bound.
     */
    @Override
    protected void onInit() {
        month = getIntent().getStringExtra("month");
        quarter = getIntent().getStringExtra("quarter");
        year = getIntent().getStringExtra("year");
        forever = getIntent().getStringExtra("forever");
        strId = getIntent().getStringExtra("id");
        createDialog();
        inView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // Pairs with the register call in onInit; EventBus holds a reference to a subscriber until
        // it is unregistered.
        EventBus.getDefault().unregister(this);
    }

    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(com.landatix.baicai.R.id.rl_month).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.rl_quarter).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.rl_year).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.rl_forever).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_pay).setOnClickListener(this);

        tv_month_money = (TextView) findViewById(com.landatix.baicai.R.id.tv_month_money);
        tv_month_money.setText(month);

        tv_quarter_money = (TextView) findViewById(com.landatix.baicai.R.id.tv_quarter_money);
        tv_quarter_money.setText(quarter);

        tv_year_money = (TextView) findViewById(com.landatix.baicai.R.id.tv_year_money);
        tv_year_money.setText(year);

        tv_forever_money = (TextView) findViewById(com.landatix.baicai.R.id.tv_forever_money);
        tv_forever_money.setText(forever);

        iv_month = (ImageView) findViewById(com.landatix.baicai.R.id.iv_month);
        iv_quater = (ImageView) findViewById(com.landatix.baicai.R.id.iv_quater);
        iv_year = (ImageView) findViewById(com.landatix.baicai.R.id.iv_year);
        iv_forever = (ImageView) findViewById(com.landatix.baicai.R.id.iv_forever);


    }

    @Override
    public void onClick(View v) {
        // Each plan case sets type, puts pay_check on its own image and pay_uncheck on the other
        // three, and copies its price into final_money; for example, tapping rl_year gives type 3
        // and final_money = year.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case com.landatix.baicai.R.id.rl_month:
                type = 1;

                iv_month.setImageResource(com.landatix.baicai.R.drawable.pay_check);
                iv_quater.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_year.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_forever.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);

                final_money = month;

                break;
            case com.landatix.baicai.R.id.rl_quarter:
                type = 2;

                iv_month.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_quater.setImageResource(com.landatix.baicai.R.drawable.pay_check);
                iv_year.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_forever.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);

                final_money = quarter;
                break;

            case com.landatix.baicai.R.id.rl_year:
                type = 3;

                iv_month.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_quater.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_year.setImageResource(com.landatix.baicai.R.drawable.pay_check);
                iv_forever.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);

                final_money = year;
                break;
            case com.landatix.baicai.R.id.rl_forever:
                type = 4;

                iv_month.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_quater.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_year.setImageResource(com.landatix.baicai.R.drawable.pay_uncheck);
                iv_forever.setImageResource(com.landatix.baicai.R.drawable.pay_check);

                final_money = forever;
                break;
            case com.landatix.baicai.R.id.tv_pay:
                // type stays 0 until a row is tapped, so pay without a choice only shows a toast.
                if (type == 0) {
                    ToastUtils.showShortToast(this, "请选择你的充值金额");
                } else {
                    getWechatInfo();
                }
                break;
        }

    }

    /**
     * Builds a GET URL from the cached token (an empty string if none is cached), the selected
     * type and strId as level_id, and shows the loading dialog until either callback dismisses it.
     */
    private void getWechatInfo() {
        showDialog();
        httpRequestModel.onGetHttpOkGo(this, "https://api.app-service.example/v4/wechat/payment/app" +
                "?token=" + CacheData.getLoadCache(this).getString("token", "") +
                "&type=" + type + "&level_id=" + strId + "&pay_type=level", new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                dimissDialog();
                Log.d("WechatInfo", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // Any code other than 1001 shows the server's message; only 1001 leads to a
                    // payment request.
                    if (object.getInt("code") != 1001) {
                        ToastUtils.showShortToast(PayActivity.this, object.getString("message"));
                    } else {
                        // data is parsed again from its string form; each of the seven fields must
                        // be present, or getString throws, the catch below only logs it, and no
                        // request is sent.
                        JSONObject data = new JSONObject(object.getString("data"));
                        PayReq request = new PayReq();
                        request.appId = data.getString("appid");
                        request.partnerId = data.getString("partnerid");
                        request.prepayId = data.getString("prepayid");
                        request.nonceStr = data.getString("noncestr");
                        request.timeStamp = data.getString("timestamp");
                        request.packageValue = data.getString("package");
                        request.sign = data.getString("sign");
                        request.extData = "app data";
                        // sendReq only starts the payment; its result reaches this screen later
                        // through PayEvent.
                        TKApplication.api.sendReq(request);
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
     * Runs on the main thread because it shows toasts and may finish the activity. Only beans
     * named WechatPay are handled: flag 0 posts an UpTopPay bean and closes this screen, flag -1
     * shows a failure toast, and any other flag shows a cancelled toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PayEvent(EventBusBean bean) {
        if (bean.getView_name().equals("WechatPay")) {
            if (bean.getFlag() == 0) {
                EventBusBean bean2 = new EventBusBean();
                bean2.setView_name("UpTopPay");
                EventBus.getDefault().post(bean2);
                finish();
            } else if (bean.getFlag() == -1) {
                ToastUtils.showShortToast(PayActivity.this, "支付失败");
            } else {
                ToastUtils.showShortToast(PayActivity.this, "用户取消");
            }
        }
    }
}
