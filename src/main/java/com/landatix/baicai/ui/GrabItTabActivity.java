/*
 * Shows the flash-sale screen: a horizontal row of time slots above a vertical list of goods.
 * onInit sets up both RecyclerViews and then calls getSlots, which fetches every slot and its
 * items in one request. The results go into two parallel lists: linkedList holds the tab labels
 * and slotGoods holds the goods, and index i in one matches index i in the other. showSlot copies
 * the chosen slot's goods into list, the list the goods adapter draws, so switching tabs needs no
 * new request. Tapping a good opens GoodsDetailActivity with its id, image and type.
 */
package com.landatix.baicai.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.NewGoodsLvAdapter;
import com.landatix.baicai.adapter.RecyclerHorizGrabAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时抢购: one tab per sale time (with its state), and the goods of the chosen one.
 */
public class GrabItTabActivity extends BaseActivity {
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Tab rows for RecyclerHorizGrabAdapter, one map per slot with the keys text_time and
     * text_content, in server order.
     */
    private final LinkedList<Map<String, Object>> linkedList = new LinkedList<>();
    /**
     * Goods of each slot, parallel to linkedList: slotGoods.get(i) belongs to the tab at index i
     * of linkedList.
     */
    private final List<List<GoodsBean>> slotGoods = new ArrayList<>();
    /**
     * Goods on screen. goodsAdapter holds this same instance, so it is cleared and refilled in
     * place rather than replaced.
     */
    private final List<GoodsBean> list = new ArrayList<>();
    private RecyclerHorizGrabAdapter grabAdapter;
    private NewGoodsLvAdapter goodsAdapter;
    /**
     * No-data view, shown whenever the chosen slot has no goods.
     */
    private View ll_nodata;

    @Override
    protected int onGetResId() {
        return R.layout.activity_grab_it_tab;
    }

    @Override
    protected void onInit() {
        ((TextView) findViewById(R.id.tv_title_name)).setText("限时抢购");
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        ll_nodata = findViewById(R.id.ll_nodata);
        RecyclerView rv_time = findViewById(R.id.rv_time);
        rv_time.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        grabAdapter = new RecyclerHorizGrabAdapter(this, linkedList, 0);
        grabAdapter.setOnItemClickListener(new RecyclerHorizGrabAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A tap on a tab refills the list from the cached slotGoods; no request is made.
                showSlot(position);
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        rv_time.setAdapter(grabAdapter);
        RecyclerView rv_goods = findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new NewGoodsLvAdapter(this, list);
        goodsAdapter.setOnClickListener(v -> {
            // The row's tag is read as its index in list, so it refers to the slot shown at the
            // moment of the tap.
            GoodsBean bean = list.get((int) v.getTag());
            DetailBean detailBean = new DetailBean();
            detailBean.setItemId(bean.getItem_id());
            detailBean.setImg(bean.getImg());
            detailBean.setType(bean.getType());
            startActivity(GoodsDetailActivity.newIntent(this, detailBean));
        });
        rv_goods.setAdapter(goodsAdapter);
        // Both adapters exist before getSlots runs, because its callback ends in showSlot, which
        // uses them.
        createDialog();
        getSlots();
    }

    private void getSlots() {
        showDialog();
        // The token cached at login is sent as a query parameter; an empty string is sent when
        // none is cached.
        httpRequestModel.onGetHttpOkGo(this, UrlBean.GRAB_IT_TAB + "?token=" + CacheData.getLoadCache(this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed first, so it goes away whether the reply parses, fails the
                // code check or throws.
                dimissDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != Code.CODE_OK.getValue()) {
                        ToastUtils.showShortToast(GrabItTabActivity.this, object.getString("message"));
                        return;
                    }
                    // Slots sit under data.data; each one holds time, content and an items array.
                    JSONArray slots = object.getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < slots.length(); i++) {
                        JSONObject slot = slots.getJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("text_time", slot.getString("time"));
                        map.put("text_content", slot.getString("content"));
                        linkedList.add(map);
                        List<GoodsBean> goods = new ArrayList<>();
                        JSONArray items = slot.getJSONArray("items");
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject json = items.getJSONObject(j);
                            GoodsBean bean = new GoodsBean();
                            // item_id, title, pic_url, price and final_price are read with
                            // getString, so a missing one throws and ends the parse with the 数据异常
                            // toast. The other fields use opt readers and fall back to an empty
                            // string or zero.
                            bean.setItem_id(json.getString("item_id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("pic_url"));
                            bean.setPrice(CacheData.deleteZeor(json.getString("price")));
                            bean.setSelling_price(CacheData.deleteZeor(json.getString("final_price")));
                            bean.setCoupon(json.optString("coupon_price"));
                            // Example: volume 120 gives the label 已抢120; with no volume the label
                            // is just 已抢.
                            bean.setPerson_num("已抢" + json.optString("volume"));
                            bean.setType(json.optInt("type"));
                            bean.setShop_type(json.optInt("shop_type"));
                            bean.setCommission_rate((float) json.optDouble("commission_rate", 0));
                            goods.add(bean);
                        }
                        slotGoods.add(goods);
                    }
                    // Selects the first slot; with no slots, showSlot(0) leaves the goods list
                    // empty and shows the no-data view.
                    showSlot(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(GrabItTabActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String result) {
                dimissDialog();
                ToastUtils.showShortToast(GrabItTabActivity.this, "网络异常");
            }
        });
    }

    private void showSlot(int position) {
        // The tab adapter is told the new position before the goods list changes.
        grabAdapter.setNotify(position);
        list.clear();
        // A position past the end of slotGoods leaves list empty instead of throwing.
        if (position < slotGoods.size()) list.addAll(slotGoods.get(position));
        goodsAdapter.notifyDataSetChanged();
        ll_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests whose tag is this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
