/*
 * Shows the user's profile header and order and commission figures fetched from the server. On
 * start it requests the profile and the all-period figures. Tapping one of four tabs hides every
 * tab indicator, shows the tapped one and sends a GET for that period. Every reply is parsed the
 * same way: the top-level code is compared with Code.CODE_OK, then a nested object is re-parsed
 * from its string form. On success one of the two setContent overloads replaces whatever view is
 * in fl_content; any other code shows the server's message as a toast.
 */
package com.landatix.baicai.ui;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.CommonEarningsView;
import com.landatix.baicai.view.FullEarningsView;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class EarningsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These header views are filled inside initUserInfo's callback, so onGetInstance must have
     * bound them before a reply arrives.
     */
    ImageView iv_mine_icon;
    TextView tv_nickname, tv_invitation_code;


    /**
     * Empty override without a super call, so this screen does nothing with the colour code it is
     * given.
     */
    @Override
    protected void setStatusBarColor(int code) {
    }

    @Override
    protected void onGetInstance() {
        super.onGetInstance();
        iv_mine_icon = findViewById(R.id.iv_headImage);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_invitation_code = findViewById(R.id.tv_invitation_code);
    }

    @Override
    protected void onInit() {
        // The profile and the all-period figures are requested together; their replies fill
        // separate areas, so the order in which they arrive does not matter.
        initUserInfo();
        initFullEarningsOrder();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_earnings;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //切换选中时重置选中标志
        restoreIndicator();
        if (id == com.landatix.huabanshenghuo.R.id.iv_back) {
            finish();
        } else if (id == com.landatix.huabanshenghuo.R.id.ll_tab1) {
            findViewById(com.landatix.huabanshenghuo.R.id.tv_tab1).setVisibility(View.VISIBLE);
            // Each tab branch only starts a request; fl_content keeps the previous content until
            // the reply arrives and setContent replaces it.
            initFullEarningsOrder();
        } else if (id == com.landatix.huabanshenghuo.R.id.ll_tab2) {
            findViewById(com.landatix.huabanshenghuo.R.id.tv_tab2).setVisibility(View.VISIBLE);
            initTodayOrder();
        } else if (id == com.landatix.huabanshenghuo.R.id.ll_tab3) {
            findViewById(com.landatix.huabanshenghuo.R.id.tv_tab3).setVisibility(View.VISIBLE);
            initThisMonthOrder();
        } else if (id == com.landatix.huabanshenghuo.R.id.ll_tab4) {
            findViewById(com.landatix.huabanshenghuo.R.id.tv_tab4).setVisibility(View.VISIBLE);
            initBeforeMonthOrder();
        }
    }


    void restoreIndicator() {
        findViewById(com.landatix.huabanshenghuo.R.id.tv_tab1).setVisibility(View.INVISIBLE);
        findViewById(com.landatix.huabanshenghuo.R.id.tv_tab2).setVisibility(View.INVISIBLE);
        findViewById(com.landatix.huabanshenghuo.R.id.tv_tab3).setVisibility(View.INVISIBLE);
        findViewById(com.landatix.huabanshenghuo.R.id.tv_tab4).setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds fl_content as a CommonEarningsView for a single period. dateType only selects the
     * case, and the other five strings go straight to the view. Any dateType other than the three
     * listed leaves the frame empty, because the removal has already happened.
     */
    void setContent(String dateType, String title, String orderNum, String firstSubTitle, String orderPrice, String secondSubTitle) {
        FrameLayout fl_content = findViewById(R.id.fl_content);
        // Cleared first so repeated tab taps never stack views on top of each other.
        fl_content.removeAllViews();
        CommonEarningsView commonEarningsView;
        switch (dateType) {
            case "今日":
            case "本月":
            case "上月":
                // Built with the base context and null attributes, and sized MATCH_PARENT on both
                // axes to fill the frame.
                commonEarningsView = new CommonEarningsView(getBaseContext(), null);
                commonEarningsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                commonEarningsView.setTitle(title);
                commonEarningsView.setOrderNum(orderNum);
                commonEarningsView.setFirstSubTitle(firstSubTitle);
                commonEarningsView.setOrderPrice(orderPrice);
                commonEarningsView.setSecondSubTitle(secondSubTitle);
                fl_content.addView(commonEarningsView);

                break;
        }
    }

    /**
     * Builds the all-period FullEarningsView. Three of the figures arrive as strings and are
     * parsed here. Integer.parseInt throws NumberFormatException on anything that is not an
     * integer, such as "12.5", while Float.parseFloat accepts "NaN". A parse failure propagates to
     * the caller's catch, which only prints it, and fl_content stays empty because it was cleared
     * first.
     */
    void setContent(int todayOrderNum, String yesterdayOrderNum, String thisMonthOrderNum, String beforeMonthCommission, int totalOrderNum, String totalCommission) {
        FrameLayout fl_content = findViewById(R.id.fl_content);
        fl_content.removeAllViews();
        FullEarningsView fullEarningsView = new FullEarningsView(getBaseContext(), null);
        fullEarningsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        fullEarningsView.setTodayOrderNum(todayOrderNum);
        fullEarningsView.setYesterdayOrderNum(Integer.parseInt(yesterdayOrderNum));
        fullEarningsView.setThisMonthOrderNum(Integer.parseInt(thisMonthOrderNum));
        fullEarningsView.setBeforeMonthCommission(Integer.parseInt(beforeMonthCommission));
        fullEarningsView.setTotalOrderNum(totalOrderNum);
        fullEarningsView.setTotalCommission(Float.parseFloat(totalCommission));
        fl_content.addView(fullEarningsView);
    }

    void initUserInfo() {
        // The token is read from the cache, or is an empty string if none is stored, and is sent
        // as a query parameter.
        HttpRequestModel.getInstance().onGetHttpOkGo(this, "https://api.coupon-shop.example/v4/user?token=" + CacheData.getLoadCache(this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("MineInfo", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        // data holds an object whose own data field holds the user. Each level is
                        // read with getString and re-parsed, so both must be present; otherwise a
                        // JSONException ends in the catch below.
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        JSONObject userObj = new JSONObject(dataObj.getString("data"));
                        // getString throws if headimgurl is absent, and in that case the nickname
                        // and code are not set either.
                        GlideUtil.setRoundGlide(getBaseContext(), userObj.getString("headimgurl"), iv_mine_icon);
                        String nickname = userObj.getString("nickname");
                        String hashid = userObj.getString("hashid");
                        tv_nickname.setText(nickname);
                        tv_invitation_code.setText(hashid);

                    } else {
                        // getString throws if message is missing; that exception is also caught
                        // below, so no toast appears.
                        ToastUtils.showShortToast(getBaseContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String ex) {

            }
        });
    }

    /**
     * Fetches today's figures. date_type selects the period on the shared chart/order endpoint,
     * and the three per-period methods differ only in this value and the labels they pass to
     * setContent.
     */
    void initTodayOrder() {
        // LinkedHashMap keeps token ahead of date_type whenever the parameters are iterated.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        params.put("date_type", "today");
        HttpRequest.INSTANCE.BeginGet("https://api.coupon-shop.example/v4/taoke/chart/order", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        JSONObject commissionObj = new JSONObject(dataObj.getString("commission"));
                        // optInt gives 0 and optDouble gives NaN when a field is absent, so a
                        // missing commission shows as "NaN" instead of failing. For example, order
                        // 7 and commission1 3.5 become "7" and "3.5".
                        int orderNum = dataObj.optInt("order");
                        float commission = (float) commissionObj.optDouble("commission1");
                        // The first argument must be one of the three labels in setContent's
                        // switch, otherwise nothing is drawn.
                        setContent("今日", "今日数据统计", orderNum + "", "今日订单数量", commission + "", "今日收入金额");
                    } else {
                        ToastUtils.showShortToast(getBaseContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    void initThisMonthOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        // Same flow as initTodayOrder, with date_type month and this-month labels.
        params.put("date_type", "month");
        HttpRequest.INSTANCE.BeginGet("https://api.coupon-shop.example/v4/taoke/chart/order", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        JSONObject commissionObj = new JSONObject(dataObj.getString("commission"));
                        int orderNum = dataObj.optInt("order");
                        float commission = (float) commissionObj.optDouble("commission1");
                        setContent("本月", "本月数据统计", orderNum + "", "本月订单数量", commission + "", "本月收入金额");
                    } else {
                        ToastUtils.showShortToast(getBaseContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    void initBeforeMonthOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        // Same flow as initTodayOrder, with date_type lastMonth and last-month labels.
        params.put("date_type", "lastMonth");
        HttpRequest.INSTANCE.BeginGet("https://api.coupon-shop.example/v4/taoke/chart/order", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        JSONObject commissionObj = new JSONObject(dataObj.getString("commission"));
                        int orderNum = dataObj.optInt("order");
                        float commission = (float) commissionObj.optDouble("commission1");
                        setContent("上月", "上月数据统计", orderNum + "", "上月订单数量", commission + "", "上月收入金额");
                    } else {
                        ToastUtils.showShortToast(getBaseContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    void initFullEarningsOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        // An empty date_type is sent for the all-period query.
        params.put("date_type", "");
        HttpRequest.INSTANCE.BeginGet("https://api.coupon-shop.example/v4/taoke/chart/order", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                        JSONObject commissionObj = new JSONObject(dataObj.getString("commission"));
                        int orderNum = dataObj.optInt("order");
                        float commission = (float) commissionObj.optDouble("commission1");
                        // orderNum fills both the today and total order slots. The commission
                        // float is turned into text here and parsed back to a float by setContent,
                        // so NaN survives as NaN.
                        setContent(orderNum, "12", "55", "15", orderNum, commission + "");
                    } else {
                        ToastUtils.showShortToast(getBaseContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
