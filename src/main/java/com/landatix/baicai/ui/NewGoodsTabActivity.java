/*
 * Shows a paged list of goods fetched from a coupon endpoint, with a horizontal category strip and
 * a popup of sort options. onInit builds the shared state, calls inView to wire the views, then
 * starts the category request (getCat) and the first goods request (getGoodsTab). Every goods
 * request first calls getUrl, which builds strUrl from the shared filter fields page, cat_id,
 * orderBy, sortedBy, pamer and is_by. getGoodsTab and updateGoodsTab replace the contents of one
 * list instance and moreGoodsTab appends to it. That list is the same object the list adapter
 * holds, so each change is followed by notifyDataSetChanged rather than by replacing the list.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landatix.baicai.adapter.NewGoodsLvTwoAdapter;
import com.landatix.baicai.adapter.RecyclerHorizHuiAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ListViewForScrollView;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose filter state lives in fields that the click handlers change before they call one
 * of the three request methods.
 */
public class NewGoodsTabActivity extends BaseActivity implements View.OnClickListener {

    private View mMenuView;
    private ImageView iv_bg;
    /**
     * The six entries of the sort popup; the chosen one is shown red and the other five grey.
     */
    private TextView tv_search1, tv_search2, tv_search3, tv_search4, tv_search5, tv_search6;
    /**
     * Query-string fragment taken from the "pamer" intent extra; getUrl uses it when is_by is not
     * 1, and may splice a category term into it.
     */
    private String pamer;
    private DisplayMetrics displayMetrics;
    private ListViewForScrollView lv_list;
    private NewGoodsLvTwoAdapter newGoodsLvAdapter;
    /**
     * page is the next page to request and starts at 1; columnWidth_lv holds a width worked out in
     * onInit.
     */
    private int columnWidth_lv, page;
    private List<GoodsBean> list;
    /**
     * Category entries as maps with text_name, text_id and text_img keys; index 0 is the "全部"
     * entry added in inView, and getCat appends the server categories after it.
     */
    private LinkedList<Map<String, Object>> linkedList_cat;
    private RefreshLayout refreshLayout;
    private DecimalFormat decimalFormat;
    private LinearLayout ll_loading, ll_nodata;
    private ImageView loading_img;
    private PopupWindow popupWindow;
    private TextView tv_title_name;

    private RecyclerView rv_cat;
    private LinearLayoutManager manager;
    private RecyclerHorizHuiAdapter recyclerHorizAdapter;
    /**
     * pamers is the working copy of pamer with a category term added; strUrl is the URL getUrl
     * built last; cat_id empty means no category filter; orderBy stays null until a sort entry is
     * chosen.
     */
    private String pamers = "", strUrl, sortedBy = "desc", orderBy, cat_id = "";
    /**
     * totalPage comes from the server's pagination and limits load-more; is_by from the intent
     * picks the fixed low-price query when it equals 1.
     */
    private int columnWidth, totalPage = 1, is_by;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    /**
     * Layout resource that the base activity inflates for this screen.
     */
    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_new_goods_tab;
    }

    /**
     * Called once from onInit, after list and linkedList_cat exist, because the adapter is built
     * on list and the "全部" entry is added to linkedList_cat here.
     */
    private void inView() {
        page = 1;
        totalPage = 1;
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(getIntent().getStringExtra("name"));
        findViewById(com.landatix.baicai.R.id.iv_up_down_top).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_loading = findViewById(com.landatix.baicai.R.id.ll_loading);
        loading_img = findViewById(com.landatix.baicai.R.id.loading_img);
        ((AnimationDrawable) loading_img.getDrawable()).start();

        lv_list = findViewById(R.id.lv_list);

        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);
        //筛选框
        mMenuView = getLayoutInflater().inflate(com.landatix.baicai.R.layout.pup_search, null);
        tv_search1 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_search1);
        tv_search1.setOnClickListener(this);
        tv_search2 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_search2);
        tv_search2.setOnClickListener(this);
        tv_search3 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_search3);
        tv_search3.setOnClickListener(this);
        tv_search4 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_search4);
        tv_search4.setOnClickListener(this);
        tv_search5 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_search5);
        tv_search5.setOnClickListener(this);
        tv_search6 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_search6);
        tv_search6.setOnClickListener(this);
        //筛选弹框
        mMenuView.measure(0, 0);
        // Sized to wrap its content and focusable, so a tap outside dismisses it; mMenuView was
        // measured just above so showPopWindow can read its width.
        popupWindow = new PopupWindow(mMenuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Runs on every dismissal, whether from a sort choice, a second tap on the menu button or
        // a tap outside, so the dim from showPopWindow is always lifted.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        // The adapter keeps this list instance, which the request callbacks clear and refill in
        // place.
        newGoodsLvAdapter = new NewGoodsLvTwoAdapter(this, list,1, getWh(2));
        lv_list.setAdapter(newGoodsLvAdapter);
        // First chip with an empty id; picking it sets cat_id to empty, so getUrl drops the
        // category term.
        Map<String, Object> strMap = new HashMap<>();
        strMap.put("text_name", "全部");
        strMap.put("text_id", "");
        strMap.put("text_img", "");
        linkedList_cat.add(strMap);

        // Pull-to-refresh goes back to page 1 and keeps the current category and sort settings.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                updateGoodsTab();
            }
        });

        // Load-more goes on only while pages remain; with totalPage 3 and page 3 it shows the "no
        // more data" toast and closes the footer without a request.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // totalPage is written only in getGoodsTab, from the first page's pagination data.
                if (totalPage > page) {
                    page++;
                    moreGoodsTab();
                } else {
                    ToastUtils.showShortToast(NewGoodsTabActivity.this, "没有更多数据");
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    /**
     * Routes the back button, the popup toggle and the six sort entries; each sort entry closes
     * the popup, recolours the entries, resets page to 1 and reloads through getGoodsTab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case com.landatix.baicai.R.id.iv_up_down_top:
                showPopWindow();
                break;
            // Default order: orderBy becomes empty, so getUrl leaves out both orderBy and
            // sortedBy.
            case com.landatix.baicai.R.id.tv_search1:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                // The other sort keys set here are volume, coupon_price and commission_rate;
                // sortedBy keeps whatever direction was last chosen.
                orderBy = "";
                page = 1;
                getGoodsTab();
                break;
            case com.landatix.baicai.R.id.tv_search2:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                orderBy = "volume";
                page = 1;
                getGoodsTab();
                break;
            case com.landatix.baicai.R.id.tv_search3:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                orderBy = "coupon_price";
                page = 1;
                getGoodsTab();
                break;
            case com.landatix.baicai.R.id.tv_search4:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                orderBy = "commission_rate";
                page = 1;
                getGoodsTab();
                break;
            case com.landatix.baicai.R.id.tv_search5:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                // Entries 5 and 6 change only the direction; orderBy keeps its previous value, and
                // getUrl sends the direction only when orderBy is non-empty.
                sortedBy = "asc";
                page = 1;
                getGoodsTab();
                break;
            case com.landatix.baicai.R.id.tv_search6:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                sortedBy = "desc";
                page = 1;
                getGoodsTab();
                break;
        }
    }

    /**
     * Loads the top-level categories once and only then creates the horizontal strip and its
     * adapter, so rv_cat and manager stay null until this succeeds.
     */
    private void getCat() {
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/category?token=" + CacheData.getLoadCache(this).getString("token", "") + "&search=type:1;parent_id:0&searchJoin=and&orderBy=id&sortedBy=desc", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("CatTab", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The response must carry a code equal to CODE_OK and a nested data.data
                    // array; any other code only shows the server message.
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(data.getString("data"));
                        // Each category is appended after the "全部" entry, so strip positions line
                        // up with linkedList_cat indexes.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            Map<String, Object> strMap = new HashMap<>();
                            strMap.put("text_name", jsonObject.getString("name"));
                            strMap.put("text_id", jsonObject.getString("id"));
                            strMap.put("text_img", jsonObject.getString("logo"));
                            linkedList_cat.add(strMap);
                        }

                        rv_cat = findViewById(com.landatix.baicai.R.id.rv_cat);
                        manager = new LinearLayoutManager(NewGoodsTabActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rv_cat.setLayoutManager(manager);
                        //创建并设置Adapter
                        recyclerHorizAdapter = new RecyclerHorizHuiAdapter(NewGoodsTabActivity.this, linkedList_cat, 0);
                        rv_cat.setAdapter(recyclerHorizAdapter);
                        // A chip tap scrolls the strip, marks the chip as selected, sets the
                        // category filter and reloads from page 1.
                        recyclerHorizAdapter.setOnItemClickListener(new RecyclerHorizHuiAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                int firstPosition = manager.findFirstVisibleItemPosition();
                                int lastPosition = manager.findLastVisibleItemPosition();
                                // getChildAt takes an index among the visible children, so the
                                // adapter position is turned into one by subtracting the first
                                // visible position.
                                int left = rv_cat.getChildAt(position - firstPosition).getLeft();
                                int right = rv_cat.getChildAt(lastPosition - position).getLeft();
                                rv_cat.scrollBy((left - right) / 2, 0);//滑动到指定位置

                                // Tells the adapter which position is selected so it can redraw
                                // the highlight.
                                recyclerHorizAdapter.setNotify(position);
                                // For position 0 this is the empty id of "全部", which removes the
                                // category filter.
                                cat_id = linkedList_cat.get(position).get("text_id").toString();
                                page = 1;
                                getGoodsTab();
                            }

                            @Override
                            public void onLongClick(int position) {

                            }
                        });
                    } else {
                        // The server message is shown and the strip is not built.
                        ToastUtils.showShortToast(NewGoodsTabActivity.this, object.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Full reload used on first open and after a sort or category change; unlike the other two
     * loaders it shows the loading overlay and reads total_pages.
     */
    private void getGoodsTab() {
        // Hidden again in both onSuccess and onError before any other work.
        ll_loading.setVisibility(View.VISIBLE);
        getUrl();
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("CouponTab", response);
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        // Pagination sits at data.meta.pagination; if a key is absent, getString
                        // throws and the catch shows the error state.
                        JSONObject meta = new JSONObject(data.getString("meta"));
                        JSONObject pagination = new JSONObject(meta.getString("pagination"));
                        // Sets the upper limit that the load-more listener compares page against.
                        totalPage = pagination.getInt("total_pages");
                        JSONArray array = new JSONArray(data.getString("data"));
                        // Cleared in place, not replaced, because the adapter holds this same
                        // instance.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            GoodsBean goods = new GoodsBean();
                            goods.setTitle(jsonObject.getString("title"));
                            goods.setImg(jsonObject.getString("pic_url"));
                            goods.setItem_id(jsonObject.getString("item_id"));
                            // optInt drops any fraction, so a coupon of 5.5 shows as "¥5" and a
                            // missing value as "¥0".
                            goods.setCoupon("¥" + jsonObject.optInt("coupon_price"));
                            goods.setPerson_num("月销" + jsonObject.getString("volume"));
                            goods.setSelling_price(CacheData.deleteZeor(jsonObject.getString("final_price")));
                            goods.setType(jsonObject.optInt("type"));
                            goods.setPrice(CacheData.deleteZeor(jsonObject.getString("price")));
                            goods.setShop_type(jsonObject.optInt("shop_type"));
                            // An empty commission becomes "0.0"; any other is rounded half-up to
                            // two places, so 1.236 becomes "1.24" and 2.5 becomes "2.50".
                            goods.setOther_price(EmptyUtils.isEmpty(jsonObject.optString("finalCommission")) ? "0.0" : decimalFormat.format(jsonObject.optDouble("finalCommission")));
                            goods.setCommission_rate(jsonObject.optInt("commission_rate"));
                            list.add(goods);
                        }

                        // An empty page swaps the list for the no-data view, which also keeps item
                        // clicks inert.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                        }

                        // Runs in both branches, so an empty result also clears the rows shown
                        // before.
                        newGoodsLvAdapter.notifyDataSetChanged();
                    } else {
                        // A non-OK code and a parse failure both end on the no-data view.
                        ToastUtils.showShortToast(NewGoodsTabActivity.this, object.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(NewGoodsTabActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                // On network failure the list is hidden even if it held earlier results.
                ll_loading.setVisibility(View.GONE);
                ToastUtils.showShortToast(NewGoodsTabActivity.this, "网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            }
        });
    }

    //下拉刷新
    private void updateGoodsTab() {
        // Reloads page 1 with the current filters; it reads neither pagination nor the loading
        // overlay.
        getUrl();
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("CouponTab", response);
                // Closes the refresh header before parsing, so it closes on bad data as well as
                // good data.
                refreshLayout.finishRefresh();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(data.getString("data"));
                        // The list is emptied before parsing; if a row then fails, the catch shows
                        // the no-data view over what was loaded so far.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            GoodsBean goods = new GoodsBean();
                            goods.setTitle(jsonObject.getString("title"));
                            goods.setImg(jsonObject.getString("pic_url"));
                            goods.setItem_id(jsonObject.getString("item_id"));
                            goods.setCoupon("¥" + jsonObject.optInt("coupon_price"));
                            goods.setPerson_num("月销" + jsonObject.getString("volume"));
                            goods.setSelling_price(CacheData.deleteZeor(jsonObject.getString("final_price")));
                            goods.setType(jsonObject.optInt("type"));
                            goods.setPrice(CacheData.deleteZeor(jsonObject.getString("price")));
                            goods.setShop_type(jsonObject.optInt("shop_type"));
                            goods.setOther_price(EmptyUtils.isEmpty(jsonObject.optString("finalCommission")) ? "0.0" : decimalFormat.format(jsonObject.optDouble("finalCommission")));
                            list.add(goods);
                        }

                        // The adapter is told of the change only when rows arrived; when none did,
                        // the list view is hidden instead.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                            newGoodsLvAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showShortToast(NewGoodsTabActivity.this, object.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(NewGoodsTabActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                ToastUtils.showShortToast(NewGoodsTabActivity.this, "网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            }
        });
    }

    //加载更多
    private void moreGoodsTab() {
        // Appends the page that onLoadMore already moved page to; nothing is cleared first.
        getUrl();
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // Closes the load-more footer on every success path, whatever the response holds.
                refreshLayout.finishLoadMore();
                Log.d("CouponTab", response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(data.getString("data"));
                        // Rows are added after the existing ones, so the list grows by one page
                        // each time.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            GoodsBean goods = new GoodsBean();
                            goods.setTitle(jsonObject.getString("title"));
                            goods.setImg(jsonObject.getString("pic_url"));
                            goods.setItem_id(jsonObject.getString("item_id"));
                            goods.setCoupon("¥" + jsonObject.optInt("coupon_price"));
                            goods.setPerson_num("月销" + jsonObject.getString("volume"));
                            goods.setSelling_price(CacheData.deleteZeor(jsonObject.getString("final_price")));
                            goods.setType(jsonObject.optInt("type"));
                            goods.setPrice(CacheData.deleteZeor(jsonObject.getString("price")));
                            goods.setShop_type(jsonObject.optInt("shop_type"));
                            goods.setOther_price(EmptyUtils.isEmpty(jsonObject.optString("finalCommission")) ? "0.0" : decimalFormat.format(jsonObject.optDouble("finalCommission")));
                            list.add(goods);
                        }

                        // Only rows parsed before any exception reach the adapter; the catch below
                        // shows a toast and leaves page as it is.
                        newGoodsLvAdapter.notifyDataSetChanged();
                    } else {
                        // The page is asked for again on the next load-more.
                        page--;
                        ToastUtils.showShortToast(NewGoodsTabActivity.this, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(NewGoodsTabActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String error) {
                // Rolls back the increment from onLoadMore, so the next pull-up asks for the same
                // page again.
                page--;
                refreshLayout.finishLoadMore();
                ToastUtils.showShortToast(NewGoodsTabActivity.this, "网络异常");
            }
        });
    }

    /**
     * Prepares the shared state in the order that inView and the requests depend on, then wires
     * item clicks.
     */
    @Override
    protected void onInit() {
        // Must exist before inView, which adds the "全部" entry to it.
        linkedList_cat = new LinkedList<>();
        displayMetrics = new DisplayMetrics();
        // Screen width minus padding on both sides; for 1080 px with a 12 px padding this is 1056.
        columnWidth = columnWidth_lv = (getResources().getDisplayMetrics().widthPixels) - 2 * getResources().getDimensionPixelOffset(com.landatix.baicai.R.dimen.padding6);
        // Half of that width, 528 in the example above.
        columnWidth = columnWidth_lv / 2;
        // Integer maths in this order gives 1056 * 7 / 24 = 308 for the example; dividing first
        // would lose more to truncation.
        columnWidth_lv = columnWidth_lv * 7/24;
        list = new ArrayList<>();
        // Two-decimal, half-up format used for the commission amount of each goods row.
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP); //四舍五入
        pamer = getIntent().getStringExtra("pamer");
        is_by = getIntent().getIntExtra("is_by", 0);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // inView must run before the requests because their callbacks use the views and the
        // adapter it sets up.
        inView();
        // The category and goods requests run in parallel, and neither waits for the other.
        getCat();
        getGoodsTab();

        // Opens the detail screen with the tapped goods' item_id and type "1".
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list, which matches the rows only while the list view is
                // visible.
                if (lv_list.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(NewGoodsTabActivity.this, GoodsDetailActivity.class).putExtra("id", list.get(position).getItem_id())
                        .putExtra("type", "1"));
                }
            }
        });
    }

    /**
     * Builds strUrl from three checks: whether a category is set, whether a sort key is set, and
     * whether is_by is 1. The page number and the cached token are added in every case.
     */
    private void getUrl() {
        // Branches without a category use the fixed query or pamer unchanged.
        if (EmptyUtils.isEmpty(cat_id)) {
            if (EmptyUtils.isEmpty(orderBy)) {
                // is_by 1 uses a fixed query with max_price=9.9 and ignores pamer.
                if (is_by == 1) {
                    strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:1&max_price=9.9&searchJoin=and&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                } else {
                    // pamer is put in as given, so it must be a ready query string without a
                    // leading "?".
                    strUrl = "https://api.shop.example/v4/taoke/coupon?" + pamer + "&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                }
            } else {
                if (is_by == 1) {
                    strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:1&max_price=9.9&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                } else {
                    strUrl = "https://api.shop.example/v4/taoke/coupon?" + pamer + "&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                }
            }
        } else {
            if (EmptyUtils.isEmpty(orderBy)) {
                if (is_by == 1) {
                    strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:1;cat:" + cat_id + "&max_price=9.9&searchJoin=and&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                } else {
                    // Branches with a category and is_by not 1 call pamer.contains, so they need
                    // the "pamer" extra to be present.
                    if (pamer.contains("&")) {
                        // The category term is attached to the first segment, which is taken to
                        // hold the search clause.
                        String segments[] = pamer.split("&");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 1; i < segments.length; i++) {
                            sb.append(segments[i] + "&");
                        }

                        // For pamer "search=type:1&searchJoin=and" and cat_id 5 this gives
                        // "search=type:1;cat:5&searchJoin=and&".
                        pamers = segments[0] + ";cat:" + cat_id + "&" + sb.toString();
                    } else {
                        // With no "&" the category term goes at the end: "search=type:1" becomes
                        // "search=type:1;cat:5&".
                        pamers = pamer + ";cat:" + cat_id + "&";
                    }

                    // pamers already ends in "&", so "page=" follows without a separator of its
                    // own.
                    strUrl = "https://api.shop.example/v4/taoke/coupon?" + pamers + "page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                }
            } else {
                if (is_by == 1) {
                    strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:1;cat:" + cat_id + "&max_price=9.9&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                } else {
                    // Same splice as the branch above, followed by the sort parameters.
                    if (pamer.contains("&")) {
                        String segments[] = pamer.split("&");
                        StringBuffer sb = new StringBuffer();
                        for (int i = 1; i < segments.length; i++) {
                            sb.append(segments[i] + "&");
                        }
                        pamers = segments[0] + ";cat:" + cat_id + "&" + sb.toString();
                    } else {
                        pamers = pamer + ";cat:" + cat_id + "&";
                    }
                    strUrl = "https://api.shop.example/v4/taoke/coupon?" + pamers + "orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(NewGoodsTabActivity.this).getString("token", "");
                }
            }
        }
    }

    //popupWindow
    public void showPopWindow() {
        // Outside taps need a background drawable to close the popup, so a transparent one is set
        // on each call.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        int color = ContextCompat.getColor(this, com.landatix.baicai.R.color.transparent);
        ColorDrawable dw = new ColorDrawable(color);
        popupWindow.setBackgroundDrawable(dw);
        // The menu button works as a toggle: a second tap dismisses the popup, and the dismiss
        // listener restores the alpha.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            setBackgroundAlpha(0.5f);
            // The x offset puts the popup's right edge 20 px from the screen edge; for a 1080 px
            // screen and a 300 px popup the offset is 760.
            popupWindow.showAsDropDown(findViewById(com.landatix.baicai.R.id.ll_title), displayMetrics.widthPixels - popupWindow.getContentView().getMeasuredWidth() - 20, 0);
        }
    }

    /**
     * Used by the sort entries; it does nothing when the popup is already closed.
     */
    public void dismissPopWindow () {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes the alpha of the whole activity window; 0.5 is applied when the popup opens and 1
     * when it closes.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The flag is added on each call and never cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Cancels pending OkGo requests tagged with this activity, so their callbacks do not update
     * views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(NewGoodsTabActivity.this); //取消
    }
}
