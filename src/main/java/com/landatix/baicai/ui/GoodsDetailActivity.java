/*
 * Shows one item's detail. onInit reads the item id, type and a picture from the intent, shows
 * that picture at once, and fetches the full record with a GET. showGoods fills the views and
 * keeps the record in mGoods, which share needs; collect and buy need only itemId and type. Buying
 * goes through AlibcTrade's detail page, and collecting is a POST. Sharing opens
 * GoodsSharedActivity with the record's images and prices and the commission on screen.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情: the item's picture, title, prices, coupon and commission. From here it is bought through
 * Taobao, added to the favourites, or shared.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private String itemId, type;
    private ImageView iv_goods_img;
    private TextView tv_title, tv_price, tv_final_price, tv_coupon, tv_volume, tv_commission;
    private JSONObject mGoods;

    public static Intent newIntent(Context context, DetailBean detailBean) {
        return new Intent(context, GoodsDetailActivity.class)
                .putExtra("id", detailBean.getItemId())
                .putExtra("type", String.valueOf(detailBean.getType()))
                .putExtra("img", detailBean.getImg());
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void onInit() {
        itemId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // A missing or empty type is sent as 1 in both the detail query and the collect request.
        if (TextUtils.isEmpty(type)) type = "1";
        iv_goods_img = findViewById(R.id.iv_goods_img);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        tv_final_price = findViewById(R.id.tv_final_price);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_volume = findViewById(R.id.tv_volume);
        tv_commission = findViewById(R.id.tv_commission);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_collect).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        // The picture passed in shows while the detail loads; showGoods replaces it with pic_url.
        GlideUtil.setGlide(this, getIntent().getStringExtra("img"), iv_goods_img);
        // createDialog must come before getGoods, which shows the dialog at once.
        createDialog();
        getGoods();
    }

    private void getGoods() {
        showDialog();
        // For example, item 123 of type 1 gives ?search=item_id:123;type:1&searchJoin=and&token=
        // followed by the cached token, or by nothing when no token is cached.
        httpRequestModel.onGetHttpOkGo(this, UrlBean.GOODS_DETAIL + "?search=item_id:" + itemId + ";type:" + type
                + "&searchJoin=and&token=" + CacheData.getLoadCache(this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                dimissDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != Code.CODE_OK.getValue()) {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, object.getString("message"));
                        return;
                    }
                    // The records sit in an array under data.data; only the first one is shown.
                    JSONArray goods = object.getJSONObject("data").getJSONArray("data");
                    if (goods.length() == 0) {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, "商品已下架");
                        return;
                    }
                    // showGoods throws on a missing key or an unparseable number; the catch below
                    // turns that into 数据异常, and views filled before the failure keep their new
                    // text.
                    showGoods(goods.getJSONObject(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(GoodsDetailActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String result) {
                dimissDialog();
                ToastUtils.showShortToast(GoodsDetailActivity.this, "网络异常");
            }
        });
    }

    private void showGoods(JSONObject goods) throws Exception {
        mGoods = goods;
        GlideUtil.setGlide(this, goods.getString("pic_url"), iv_goods_img);
        tv_title.setText(goods.getString("title"));
        tv_price.setText("原价￥" + CacheData.deleteZeor(goods.getString("price")));
        tv_final_price.setText("券后￥" + CacheData.deleteZeor(goods.getString("final_price")));
        // optInt gives 0 when coupon_price is missing and drops any fraction, so 5.5 shows as 5元券.
        tv_coupon.setText(goods.optInt("coupon_price") + "元券");
        tv_volume.setText("月销" + goods.optString("volume"));
        // 预估佣金, as the goods lists work it out; shown only to a logged-in user.
        SharedPreferences preferences = CacheData.getLoadCache(this);
        // Both rates are percentages stored as strings. With the defaults the deduction is 0 and
        // the rate is 0, so no commission shows until both are cached; a value that is not a
        // number throws and ends in 数据异常.
        float systemDeduct = Float.parseFloat(preferences.getString("systemDeduct", "0.00"));
        float commissionRate = Float.parseFloat(preferences.getString("commissionRate", "0.00"));
        // For example, systemDeduct 10, final_price 20, commission_rate 5 and commissionRate 60
        // give (1 − 0.10) × (20 × 5 / 100) × 60 / 100 = 0.9 × 1 × 0.6 = 0.54, shown as 预估佣金￥0.54.
        float commission = (1 - systemDeduct / 100) * (Float.parseFloat(goods.getString("final_price"))
                * (float) goods.optDouble("commission_rate", 0) / 100) * commissionRate / 100;
        tv_commission.setText(String.format("预估佣金￥%.2f", commission));
        // Hidden below one fen or when no token is cached; share reads this visibility to choose
        // what commission to pass.
        tv_commission.setVisibility(commission < 0.01 || TextUtils.isEmpty(preferences.getString("token", ""))
                ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_collect:
                collect();
                break;
            case R.id.tv_share:
                // Share is ignored until the detail has loaded, because it is built from mGoods.
                if (mGoods != null) share();
                break;
            case R.id.tv_buy:
                buy();
                break;
        }
    }

    private void collect() {
        HttpParams params = new HttpParams();
        params.put("item_id", itemId);
        params.put("type", type);
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        httpRequestModel.onPostHttpOkGo(this, UrlBean.COLLECTION_TAB, params, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only CODE_OK shows 收藏成功; other codes show the server's message, and a
                    // network error shows nothing.
                    ToastUtils.showShortToast(GoodsDetailActivity.this,
                            object.getInt("code") == Code.CODE_OK.getValue() ? "收藏成功" : object.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    private void share() {
        ArrayList<String> images = new ArrayList<>();
        // Every small image is shared; when there are none, the main picture is used, so the list
        // is never empty.
        JSONArray smallImages = mGoods.optJSONArray("small_images");
        if (smallImages != null) {
            for (int i = 0; i < smallImages.length(); i++) images.add(smallImages.optString(i));
        }
        if (images.isEmpty()) images.add(mGoods.optString("pic_url"));
        // The commission passed on is the text on screen without its 预估佣金￥ prefix, for example
        // 0.54, or 0 when hidden; the coupon is the same whole number shown on screen.
        startActivity(GoodsSharedActivity.Companion.newIntent(this, images, mGoods.optString("title"),
                CacheData.deleteZeor(mGoods.optString("price")), CacheData.deleteZeor(mGoods.optString("final_price")),
                String.valueOf(mGoods.optInt("coupon_price")), itemId, type, "",
                tv_commission.getVisibility() == View.VISIBLE ? tv_commission.getText().toString().replace("预估佣金￥", "") : "0"));
    }

    private void buy() {
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        // Opens the item's detail page with OpenType.Native and isv_code among the extra
        // parameters; both callbacks only show a toast.
        AlibcTrade.show(this, new AlibcDetailPage(itemId), new AlibcShowParams(OpenType.Native, false), null, exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, "购买成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, msg);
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
