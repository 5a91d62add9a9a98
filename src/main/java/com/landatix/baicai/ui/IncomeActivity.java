/*
 * Shows the user's commission income and account balance on one screen, with five tabs that pick a
 * reporting period. onInit first binds views through inView, which also sets the period to today.
 * It then sends five GET requests: one for the selected tab's period, fixed ones for last month,
 * today and this month, and one for the user record. Each reply is parsed as JSON; a success code
 * fills that request's own text views, and any other code shows the server message as a toast. A
 * tab click restyles the tabs, stores the new period in date_type and re-sends only the tab
 * request, whose callback uses date_type to ignore late replies.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

public class IncomeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Obtained through getInstance and used for every request on this screen, each call passing
     * this activity and an anonymous callback.
     */
    private HttpRequestModel httpRequestModel=HttpRequestModel.getInstance();
    /**
     * Result views written by the network callbacks; all are bound in inView, which onInit runs
     * before it sends any request.
     */
    private TextView tv_balance_money,tv_month_income,tv_lastmonth_income,tv_today_money,tv_today_num,
            tv_order1_money,tv_order2_money,tv_order3_money,tv_order4_money;
    /**
     * Tab labels and their underline views; after any tab click exactly one label is black with a
     * visible line and the other four use text_color1 with hidden lines.
     */
    private TextView tv_tab1,tv_tab2,tv_tab3,tv_tab4,tv_tab5;
    private TextView tv_tab1_line,tv_tab2_line,tv_tab3_line,tv_tab4_line,tv_tab5_line;
    /**
     * Last balance text from getMineInfo after CacheData.deleteZeor; stays empty until that
     * request succeeds.
     */
    private String balance="";
    /**
     * Period sent by getIncomeInfo, always one of "today", "yestday", "week", "month" or
     * "lastMonth" once set; null until inView runs.
     */
    private String date_type;
    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_income;
    }

    private void inView(){
        // Must be set before the first getIncomeInfo call, or the URL would carry "null" and the
        // late-reply check in its callback would call equals on null.
        date_type="today";
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_withdrawal).setOnClickListener(this);

        findViewById(R.id.ll_tab1).setOnClickListener(this);
        findViewById(R.id.ll_tab2).setOnClickListener(this);
        findViewById(R.id.ll_tab3).setOnClickListener(this);
        findViewById(R.id.ll_tab4).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.ll_tab5).setOnClickListener(this);
        tv_tab1=findViewById(R.id.tv_tab1);
        tv_tab2=findViewById(R.id.tv_tab2);
        tv_tab3=findViewById(R.id.tv_tab3);
        tv_tab4=findViewById(R.id.tv_tab4);
        tv_tab5=findViewById(com.landatix.baicai.R.id.tv_tab5);

        tv_tab1_line=findViewById(com.landatix.baicai.R.id.tv_tab1_line);
        tv_tab2_line=findViewById(com.landatix.baicai.R.id.tv_tab2_line);
        tv_tab3_line=findViewById(com.landatix.baicai.R.id.tv_tab3_line);
        tv_tab4_line=findViewById(com.landatix.baicai.R.id.tv_tab4_line);
        tv_tab5_line=findViewById(com.landatix.baicai.R.id.tv_tab5_line);

        tv_balance_money=findViewById(com.landatix.baicai.R.id.tv_balance_money);
        tv_month_income=findViewById(com.landatix.baicai.R.id.tv_month_income);
        tv_lastmonth_income=findViewById(com.landatix.baicai.R.id.tv_lastmonth_income);
        tv_today_money=findViewById(com.landatix.baicai.R.id.tv_today_money);
        tv_today_num=findViewById(com.landatix.baicai.R.id.tv_today_num);
        tv_order1_money=findViewById(com.landatix.baicai.R.id.tv_order1_money);
        tv_order2_money=findViewById(com.landatix.baicai.R.id.tv_order2_money);
        tv_order3_money=findViewById(com.landatix.baicai.R.id.tv_order3_money);
        tv_order4_money=findViewById(com.landatix.baicai.R.id.tv_order4_money);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case com.landatix.baicai.R.id.tv_withdrawal:
                startActivity(new Intent(this,WithDrawalsActivity.class));
                break;
            // Tab 1: highlight it, dim tabs 2 to 5, switch to "today" and reload only the tab
            // figures.
            case R.id.ll_tab1:
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.black));
                tv_tab1_line.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                // date_type is changed before getIncomeInfo so the new request and its stale check
                // both use the new period.
                date_type="today";
                getIncomeInfo();
                break;
            case R.id.ll_tab2:
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.black));
                tv_tab2_line.setVisibility(View.VISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                // This string is sent to the server exactly as written.
                date_type="yestday";
                getIncomeInfo();
                break;
            case R.id.ll_tab3:
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.black));
                tv_tab3_line.setVisibility(View.VISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                date_type="week";
                getIncomeInfo();
                break;
            case R.id.ll_tab4:
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.black));
                tv_tab4_line.setVisibility(View.VISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                date_type="month";
                getIncomeInfo();
                break;
            case com.landatix.baicai.R.id.ll_tab5:
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.black));
                tv_tab5_line.setVisibility(View.VISIBLE);
                date_type="lastMonth";
                getIncomeInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests tagged with this activity once the screen is being destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        // createDialog comes first because two of the requests below call showDialog, and inView
        // must come before getIncomeInfo because it sets date_type.
        createDialog();
        inView();
        // The five requests run independently and may complete in any order; each writes to
        // different views, so their order does not matter.
        getIncomeInfo();
        getIncomeLastMonthInfo();
        getIncomeTodayInfo();
        getMineInfo();
        getIncomeMonthInfo();

    }
    /**
     * Loads commission and order figures for the period in date_type and fills the four per-tab
     * result views.
     */
    private void getIncomeInfo(){
        // Captured at send time. For example, tapping tab 2 then tab 3 sends "yestday" and then
        // "week"; if the "yestday" reply arrives last, period is "yestday" while date_type is
        // "week", so that reply is ignored.
        final String period = date_type;
        // The token comes from the load cache and is an empty string when none is stored;
        // date_type is appended without encoding.
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(this).getString("token","")+"&date_type="+date_type, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("IncomeInfo",result);
                // The answer for a tab left since is dropped.
                if (!period.equals(date_type)) return;
                try {
                    JSONObject object=new JSONObject(result);
                    int code=object.getInt("code");
                    if(code==Code.CODE_OK.getValue()){
                        // "data" and "commission" are read as strings and parsed again; a missing
                        // key throws a JSONException, which the catch below logs, and the earlier
                        // texts stay on screen.
                        JSONObject data=new JSONObject(object.getString("data"));
                        JSONObject commission=new JSONObject(data.getString("commission"));
                        tv_order1_money.setText("¥"+commission.getString("commission1"));
                        tv_order2_money.setText("¥"+commission.getString("commission2"));
                        // Views 3 and 4 both show the same "order" count followed by the 单 suffix.
                        tv_order3_money.setText(data.getString("order")+"单");
                        tv_order4_money.setText(data.getString("order")+"单");
                    }else{
                        ToastUtils.showShortToast(IncomeActivity.this,object.getString("message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the views keep the previous tab's figures.
            @Override
            public void onError(String result) {

            }
        });

    }
    private void getIncomeMonthInfo(){
        // The dialog opened here is closed in both callbacks.
        showDialog();
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(this).getString("token","")+"&date_type=month", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("IncomeInfo",result);
                // Closed before parsing, so a malformed reply still removes the dialog.
                dimissDialog();
                try {
                    JSONObject object=new JSONObject(result);
                    int code=object.getInt("code");
                    if(code==Code.CODE_OK.getValue()){
                        JSONObject data=new JSONObject(object.getString("data"));
                        JSONObject commission=new JSONObject(data.getString("commission"));
                        // Only the first commission figure of the month reply is used.
                        tv_month_income.setText("¥"+commission.getString("commission1"));
                    }else{
                        ToastUtils.showShortToast(IncomeActivity.this,object.getString("message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                dimissDialog();
            }
        });

    }
    private void getIncomeLastMonthInfo(){
        // Same endpoint as the tab request with a fixed "lastMonth" period; it fills only the
        // last-month view and does not depend on date_type.
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(this).getString("token","")+"&date_type=lastMonth", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("IncomeInfo",result);
                try {
                    JSONObject object=new JSONObject(result);
                    int code=object.getInt("code");
                    if(code==Code.CODE_OK.getValue()){
                        JSONObject data=new JSONObject(object.getString("data"));
                        JSONObject commission=new JSONObject(data.getString("commission"));
                        // Same field the month request reads, shown under the last-month heading.
                        tv_lastmonth_income.setText("¥"+commission.getString("commission1"));
                    }else{
                        ToastUtils.showShortToast(IncomeActivity.this,object.getString("message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        });

    }
    private void getIncomeTodayInfo(){
        showDialog();
        // Fixed "today" request filling the header figures; unlike getIncomeInfo it does not check
        // date_type, so tab changes never suppress it.
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(this).getString("token","")+"&date_type=today", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("IncomeInfo",result);
                try {
                    JSONObject object=new JSONObject(result);
                    int code=object.getInt("code");
                    if(code==Code.CODE_OK.getValue()){
                        JSONObject data=new JSONObject(object.getString("data"));
                        JSONObject commission=new JSONObject(data.getString("commission"));
                        tv_today_money.setText("¥"+commission.getString("commission1"));
                        // Order count from the same reply, shown with the 单 suffix.
                        tv_today_num.setText(data.getString("order")+"单");
                    }else{
                        ToastUtils.showShortToast(IncomeActivity.this,object.getString("message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        });

    }
    private void getMineInfo(){
        // User record endpoint, called with the same cached token as the income requests.
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/user?token="+ CacheData.getLoadCache(this).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("MineInfo",result);
                try {
                    JSONObject object=new JSONObject(result);
                    int code=object.getInt("code");
                    if(code==Code.CODE_OK.getValue()){
                        JSONObject data=new JSONObject(object.getString("data"));
                        // User fields sit one level deeper, under data.data, and that inner object
                        // is parsed again from its string form.
                        JSONObject user=new JSONObject(data.getString("data"));
                        // Stored in the field as well as shown, so the activity keeps the last
                        // balance text it received.
                        balance= CacheData.deleteZeor(user.getString("credit1"));
                        // Shown without the ¥ prefix that the income views use.
                        tv_balance_money.setText(balance);
                    }else{
                        ToastUtils.showShortToast(IncomeActivity.this,object.getString("message"));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A failed user request leaves the balance view and the balance field unchanged.
            @Override
            public void onError(String result) {

            }
        });

    }
}
