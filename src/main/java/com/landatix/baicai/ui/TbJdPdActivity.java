/*
 * Shows a paged list of coupon goods loaded from a remote API, with a horizontal category strip, a
 * sort popup, a grid/list layout toggle and a search box. onInit reads the intent extras, builds
 * views and listeners in inView, then requests the categories (getCat) and the first page of goods
 * (getGoodsTab). Each goods loader first calls getUrl, which rebuilds strUrl from shared state:
 * is_share, cat_id, orderBy, sortedBy, sort, type, shop_type and page. Callers therefore change
 * that state, and for a fresh load set page to 1, before calling a loader. getGoodsTab and
 * updateGoodsTab replace the shared list and moreGoodsTab appends to it, while the grid adapter
 * and the linear adapter both render that same list and ui_cat decides which view is visible.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landatix.baicai.adapter.NewGoodsLvAdapter;
import com.landatix.baicai.adapter.NewHomeGoodsAdapter;
import com.landatix.baicai.adapter.RecyclerHorizAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.MyGridView;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the single click listener for the back button, the layout toggle, the sort
 * button and the six sort options inside the popup.
 */
public class TbJdPdActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    /**
     * The sort options inside the popup. The chosen option is coloured red and the other five
     * text_color3, so the colour marks the active choice.
     */
    private TextView tv_search1, tv_search2, tv_search3, tv_search4, tv_search5, tv_search6;
    private ImageView iv_more;
    /**
     * page is 1 for the first request from onInit. Every later first-page load sets it to 1 before
     * building the URL.
     */
    private int page = 1;
    /**
     * Layout mode: 1 shows the grid, and any other value (inView sets 2) shows the linear list.
     * The result handlers read it to decide which view to reveal.
     */
    private int ui_cat;
    private RecyclerView rv_cat;
    private LinearLayout ll_loading, ll_nodata;
    private ImageView loading_img;
    private RecyclerHorizAdapter recyclerHorizAdapter;
    private MyGridView gridView;
    private RecyclerView lv_list;
    private LinearLayoutManager manager;
    private PopupWindow popupWindow;
    /**
     * Popup content. It is measured once in inView so that showPopWindow can read its width before
     * it has ever been shown.
     */
    private View mMenuView;
    private EditText et_search;
    /**
     * columnWidth is computed in onInit and passed to the grid adapter. sort is a numeric sort
     * code that getUrl puts only into the search-endpoint URL.
     */
    private int columnWidth, columnWidthlv, sort = 0;
    /**
     * An empty orderBy makes the coupon endpoint order by id desc. sortedBy changes only through
     * the fifth and sixth popup options and is kept across the other choices.
     */
    private String orderBy = "", sortedBy = "desc";

    private NewHomeGoodsAdapter homeGoodsAdapter;
    /**
     * Category entries stored as maps with text_name, text_id and text_img. Index 0 is the
     * all-categories entry added in inView; getCat appends the server categories after it.
     */
    private LinkedList<Map<String, Object>> linkedList_cat;
    /**
     * The goods shown by both adapters. It is created once in onInit and then cleared and refilled
     * in place, so the adapters always hold the same instance.
     */
    private LinkedList<GoodsBean> list;
    private NewGoodsLvAdapter goodsLvAdapter;
    private DisplayMetrics displayMetrics;
    private DecimalFormat decimalFormat;
    /**
     * Intent extra "type". It goes into every URL and is forwarded to the detail and search
     * screens; when it equals "1", the coupon URL also filters by shop_type.
     */
    private String type;

    /**
     * Defaults to "1", but onInit overwrites it with the "shop_type" intent extra.
     */
    private String shop_type = "1";
    /**
     * Search text from the intent. It pre-fills the search box and is sent as q in share mode.
     */
    private String content;
    /**
     * Read from the "share" extra, default 0. A value of 1 switches getUrl to the search endpoint
     * and makes getGoodsTab read the page count from meta.last_page.
     */
    private int is_share = 0;
    /**
     * Rebuilt by getUrl immediately before every goods request, and read by all three loaders.
     */
    private String strUrl;

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    /**
     * Binds views and listeners. It must run after onInit has created list and linkedList_cat and
     * computed columnWidth, because the adapters and the all-categories entry use them.
     */
    private void inView() {
        // Starts in linear-list mode, which matches the list view the result handlers reveal
        // whenever ui_cat is not 1.
        ui_cat = 2;
        findViewById(R.id.iv_back).setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        et_search.setText(content);
        iv_more = findViewById(com.landatix.baicai.R.id.iv_more);
        iv_more.setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.iv_up_down_top).setOnClickListener(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        ll_loading = findViewById(com.landatix.baicai.R.id.ll_loading);
        loading_img = findViewById(com.landatix.baicai.R.id.loading_img);
        // The loading image's drawable must be an AnimationDrawable, otherwise this cast throws
        // during setup.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        animationDrawable.start();
        gridView = findViewById(com.landatix.baicai.R.id.gv_goods);
        lv_list = findViewById(R.id.lv_list);
        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);

        // Inflated without a parent because the view becomes popup content, not part of the
        // activity layout.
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
        // Measuring with unspecified specs gives the popup content its natural size, so
        // getMeasuredWidth in showPopWindow is valid before the first show.
        mMenuView.measure(0, 0);
        // The final true makes the popup focusable, so it takes key events and a back press
        // dismisses it.
        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether by an option tap, an outside touch or back, restores
                // the full window alpha that showPopWindow lowered.
                setBackgroundAlpha(1.0f);
            }
        });
        goodsLvAdapter = new NewGoodsLvAdapter(this, list);
        // Each row's tag must hold that row's Integer index into list. The detail screen gets the
        // item id and the current type.
        goodsLvAdapter.setOnClickListener(v -> startActivity(new Intent(TbJdPdActivity.this, GoodsDetailActivity.class)
                .putExtra("id", list.get((int) v.getTag()).getItem_id())
                .putExtra("type", type)));
        lv_list.setAdapter(goodsLvAdapter);
        // Both adapters wrap the same list, so one data change shows up in whichever view ui_cat
        // makes visible.
        homeGoodsAdapter = new NewHomeGoodsAdapter(this, list, 1, columnWidth);
        gridView.setAdapter(homeGoodsAdapter);

        // The all-categories entry has an empty text_id. Tapping it clears cat_id, so getUrl
        // leaves the cat filter out.
        Map<String, Object> map = new HashMap<>();
        map.put("text_name", "全部");
        map.put("text_id", "");
        map.put("text_img", "");
        linkedList_cat.add(map);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads page 1 through updateGoodsTab, which keeps the current
                // views in place and does not show the loading overlay.
                page = 1;
                //加载首页数据
                updateGoodsTab();
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
                // totalPage comes from the last getGoodsTab response. Example: with totalPage 3
                // and page 2, page becomes 3 and one more page is appended. At page 3 the toast
                // shows instead, and the footer is closed here because no request will close it.
                if (totalPage > page) {
                    page++;
                    moreGoodsTab();
                } else {
                    ToastUtils.showShortToast(TbJdPdActivity.this, "没有更多数据");
                    refreshlayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * The page count reported by the server, set only by getGoodsTab. Its starting value of 1
     * refuses load-more until a response reports more pages.
     */
    private int totalPage = 1;
    /**
     * The selected category id. Empty means no category filter.
     */
    private String cat_id = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Toggles between the grid (ui_cat 1) and the list (ui_cat 2) without refetching,
            // since both show the same list. The icon is ui_grid while the list is visible and
            // ui_list while the grid is visible.
            case com.landatix.baicai.R.id.iv_more://一行两个、一行一个
                if (ui_cat == 1) {
                    ui_cat = 2;
                    iv_more.setImageResource(com.landatix.baicai.R.drawable.ui_grid);
                    gridView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                } else {
                    ui_cat = 1;
                    iv_more.setImageResource(com.landatix.baicai.R.drawable.ui_list);
                    gridView.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }
                break;
            case com.landatix.baicai.R.id.iv_up_down_top:
                showPopWindow();
                break;
            // Default order: clears orderBy so getUrl orders by id desc, and sets the search sort
            // code to 0. sortedBy is left unchanged for later choices.
            case com.landatix.baicai.R.id.tv_search1:
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_search2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                orderBy = "";
                sort = 0;
                // Like every other option, this resets page to 1 and reloads through getGoodsTab,
                // which shows the overlay, replaces the list and refreshes totalPage.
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
                // Sales volume: the search code follows the current direction, 3 when sortedBy is
                // asc and 2 otherwise.
                orderBy = "volume";
                if (sortedBy.equals("asc"))
                    sort = 3;
                else
                    sort = 2;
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
                // Coupon price: code 8 when sortedBy is asc and 7 otherwise.
                orderBy = "coupon_price";
                if (sortedBy.equals("asc"))
                    sort = 8;
                else
                    sort = 7;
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
                // Commission rate uses code 6 in either direction.
                orderBy = "commission_rate";
                sort = 6;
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
                // Ascending keeps the current orderBy and picks its ascending code. Example: after
                // coupon price with desc (code 7), this gives sortedBy asc and code 8; with no
                // orderBy it gives 4.
                sortedBy = "asc";
                if (EmptyUtils.isEmpty(orderBy))
                    sort = 4;
                else if (orderBy.equals("volume"))
                    sort = 3;
                else if (orderBy.equals("coupon_price"))
                    sort = 8;
                else
                    sort = 6;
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
                // Descending mirrors the branch above: empty orderBy gives 5, volume 2, coupon
                // price 7 and anything else 6.
                sortedBy = "desc";
                if (EmptyUtils.isEmpty(orderBy))
                    sort = 5;
                else if (orderBy.equals("volume"))
                    sort = 2;
                else if (orderBy.equals("coupon_price"))
                    sort = 7;
                else
                    sort = 6;
                page = 1;
                getGoodsTab();
                break;
        }
    }

    /**
     * Fetches the top-level categories for the current type using the cached token and appends
     * them after the all-categories entry. The strip's layout manager and adapter are created only
     * when the response code is CODE_OK.
     */
    private void getCat() {

        httpRequestModel.onGetHttpOkGo(this, "https://api.coupons.example/v4/taoke/category?token=" + CacheData.getLoadCache(this).getString("token", "") + "&search=parent_id:0;type:" + type + ";status:1&searchJoin=and&orderBy=sort&sortedBy=desc",
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Log.d("CatTab", json);
                        try {
                            JSONObject js = new JSONObject(json);
                            // Expected shape: code and message, with data holding a nested data
                            // array of objects that have name, id and logo. A missing key throws
                            // into the catch below; entries appended before the throw stay in
                            // linkedList_cat, and the strip gets no adapter.
                            if (js.getInt("code") == Code.CODE_OK.getValue()) {
                                JSONObject jsonObject = new JSONObject(js.getString("data"));
                                JSONArray array = new JSONArray(jsonObject.getString("data"));
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.optJSONObject(i);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("text_name", obj.getString("name"));
                                    map.put("text_id", obj.getString("id"));
                                    map.put("text_img", obj.getString("logo"));
                                    linkedList_cat.add(map);
                                }

                                rv_cat = findViewById(com.landatix.baicai.R.id.rv_cat);
                                manager = new LinearLayoutManager(TbJdPdActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                rv_cat.setLayoutManager(manager);
                                recyclerHorizAdapter = new RecyclerHorizAdapter(TbJdPdActivity.this, linkedList_cat, 0);
                                recyclerHorizAdapter.setColorId(com.landatix.baicai.R.color.black);
                                rv_cat.setAdapter(recyclerHorizAdapter);
                                recyclerHorizAdapter.setOnItemClickListener(new RecyclerHorizAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        // Child indexes are relative to the first visible item.
                                        // The strip scrolls by half the gap between the tapped
                                        // child's left edge and that of the child at index last
                                        // minus position. Example: first 0, last 4, position 1,
                                        // children 200 px wide: lefts are 200 and 600, so it
                                        // scrolls by -200.
                                        int first = manager.findFirstVisibleItemPosition();
                                        int last = manager.findLastVisibleItemPosition();
                                        int left = rv_cat.getChildAt(position - first).getLeft();
                                        int right = rv_cat.getChildAt(last - position).getLeft();
                                        rv_cat.scrollBy((left - right) / 2, 0);
                                        recyclerHorizAdapter.setNotify(position);
                                        // Picking the all-categories entry yields an empty cat_id,
                                        // which removes the cat filter from the next URL.
                                        cat_id = linkedList_cat.get(position).get("text_id").toString();
                                        page = 1;
                                        getGoodsTab();
                                    }

                                    @Override
                                    public void onLongClick(int position) {

                                    }
                                });
                            } else {
                                ToastUtils.showShortToast(TbJdPdActivity.this, js.getString("message"));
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
     * Fresh first-page load. It shows the loading overlay, replaces list with the response page,
     * and is the only loader that updates totalPage. Search responses (is_share 1) give the page
     * count in meta.last_page; coupon responses give it in meta.pagination.total_pages.
     */
    private void getGoodsTab() {
        getUrl();

        ll_loading.setVisibility(View.VISIBLE);
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d("CouponTab", json);
                // The overlay is hidden before parsing, so it also disappears when parsing fails.
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject js = new JSONObject(json);
                    if (js.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject jsonObject = new JSONObject(js.getString("data"));
                        JSONObject meta = new JSONObject(jsonObject.getString("meta"));
                        if (is_share == 1) {
                            totalPage = meta.getInt("last_page");
                        } else {
                            JSONObject pagination = new JSONObject(meta.getString("pagination"));
                            totalPage = pagination.getInt("total_pages");
                        }

                        JSONArray array = new JSONArray(jsonObject.getString("data"));
                        // The list is cleared only once the response has parsed as far as the
                        // goods array. An earlier failure leaves the old items in list while the
                        // views are hidden.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setTitle(object.getString("title"));
                            bean.setImg(object.getString("pic_url"));
                            bean.setItem_id(object.getString("item_id"));
                            // optInt turns a missing coupon_price into ¥0 and truncates fractions,
                            // so 5.9 shows as ¥5.
                            bean.setCoupon("¥" + object.optInt("coupon_price"));
                            bean.setPerson_num("月销" + object.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            bean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            bean.setType(object.optInt("type"));
                            bean.setShop_type(object.optInt("shop_type"));
                            // A missing or empty finalCommission shows "0.0". Otherwise the value
                            // is formatted to two decimals, half-up: 3.456 gives 3.46 and 2 gives
                            // 2.00.
                            bean.setOther_price(EmptyUtils.isEmpty(object.optString("finalCommission")) ? "0.0" : decimalFormat.format(object.optDouble("finalCommission")));
                            list.add(bean);
                        }

                        // An empty page shows the no-data view; otherwise ui_cat picks the grid or
                        // the list.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            if (ui_cat == 1) {
                                lv_list.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                            } else {
                                lv_list.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                        // Both adapters are notified because both wrap list, even though only one
                        // is visible.
                        homeGoodsAdapter.notifyDataSetChanged();
                        goodsLvAdapter.notifyDataSetChanged();
                    } else {
                        // A non-OK code toasts the server's message and swaps the goods views for
                        // the no-data view.
                        ToastUtils.showShortToast(TbJdPdActivity.this, js.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(TbJdPdActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                // On a network failure the overlay is hidden and the no-data view replaces the
                // goods views.
                ToastUtils.showShortToast(TbJdPdActivity.this, "网络异常");
                ll_loading.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Pull-to-refresh loader. It parses and switches views like getGoodsTab, but shows no overlay
     * and keeps the totalPage from the last getGoodsTab.
     */
    private void updateGoodsTab() {
        getUrl();
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d("CouponTab", json);
                // The refresh header is closed before parsing, and again in onError, so it closes
                // on every outcome.
                refreshLayout.finishRefresh();
                try {
                    JSONObject js = new JSONObject(json);
                    if (js.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject jsonObject = new JSONObject(js.getString("data"));
                        JSONArray array = new JSONArray(jsonObject.getString("data"));
                        // Replaces rather than appends: a refresh always shows only page 1.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setTitle(object.getString("title"));
                            bean.setImg(object.getString("pic_url"));
                            bean.setItem_id(object.getString("item_id"));
                            bean.setCoupon("¥" + object.optInt("coupon_price"));
                            bean.setPerson_num("月销" + object.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            bean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            bean.setType(object.optInt("type"));
                            bean.setShop_type(object.optInt("shop_type"));
                            bean.setOther_price(EmptyUtils.isEmpty(object.optString("finalCommission")) ? "0.0" : decimalFormat.format(object.optDouble("finalCommission")));
                            list.add(bean);
                        }
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            if (ui_cat == 1) {
                                lv_list.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                            } else {
                                lv_list.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                        homeGoodsAdapter.notifyDataSetChanged();
                        goodsLvAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(TbJdPdActivity.this, js.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(TbJdPdActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                ToastUtils.showShortToast(TbJdPdActivity.this, "网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Load-more loader. It appends the next page to list without clearing it and without touching
     * the no-data or loading views.
     */
    private void moreGoodsTab() {
        getUrl();

        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // The footer is closed first here and in onError, so it stops on every outcome.
                refreshLayout.finishLoadMore();
                Log.d("CouponTab", json);
                try {
                    JSONObject js = new JSONObject(json);
                    if (js.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject jsonObject = new JSONObject(js.getString("data"));
                        JSONArray array = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setTitle(object.getString("title"));
                            bean.setImg(object.getString("pic_url"));
                            bean.setItem_id(object.getString("item_id"));
                            bean.setCoupon("¥" + object.optInt("coupon_price"));
                            bean.setPerson_num("月销" + object.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            bean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            bean.setType(object.optInt("type"));
                            bean.setShop_type(object.optInt("shop_type"));
                            bean.setOther_price(EmptyUtils.isEmpty(object.optString("finalCommission")) ? "0.0" : decimalFormat.format(object.optDouble("finalCommission")));
                            list.add(bean);
                        }

                        // Appended items reach both views through these notifications; the
                        // visibility chosen by the first load stays as it is.
                        homeGoodsAdapter.notifyDataSetChanged();
                        goodsLvAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(TbJdPdActivity.this, js.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(TbJdPdActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishLoadMore();
                ToastUtils.showShortToast(TbJdPdActivity.this, "网络异常");
            }
        });
    }

    /**
     * Toggles the sort popup: a second tap on the sort button while it is open dismisses it.
     */
    public void showPopWindow() {
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(this, com.landatix.baicai.R.color.transparent));
        // A background drawable is set before showing; on older platform versions the popup does
        // not dismiss on an outside touch without one.
        popupWindow.setBackgroundDrawable(cd);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Dims the activity window while the popup is open; onDismiss sets it back to 1.0.
            setBackgroundAlpha(0.5f);
            // The x offset, measured from the anchor's left edge, pushes the popup toward the
            // right. Example: a 1080 px screen and a 300 px popup give 1080 - 300 - 20 = 760.
            int width = displayMetrics.widthPixels - popupWindow.getContentView().getMeasuredWidth() - 20;
            popupWindow.showAsDropDown(findViewById(com.landatix.baicai.R.id.ll_cat_top), width, 0);
        }
    }

    /**
     * Calling this while the popup is hidden does nothing. A real dismissal goes through
     * onDismiss, which restores the window alpha.
     */
    public void dismissPopWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Changes the alpha of the whole activity window through its layout params; the new params
     * take effect only once they are set back on the window.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, so their callbacks stop touching views
        // after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_tbjdpd;
    }

    /**
     * The order matters: the lists, widths and formatter must exist before inView builds the
     * adapters, and inView must run before getCat so the all-categories entry stays at index 0.
     */
    @Override
    protected void onInit() {
        linkedList_cat = new LinkedList<>();
        displayMetrics = new DisplayMetrics();
        list = new LinkedList<>();
        int widths = getResources().getDisplayMetrics().widthPixels;
        int padding = getResources().getDimensionPixelOffset(com.landatix.baicai.R.dimen.padding6);
        // Integer arithmetic. Example: a 1080 px screen with 12 px padding gives (1080 - 24) / 2 =
        // 528 for the grid and 1056 * 7 / 24 = 308 for columnWidthlv.
        columnWidth = (widths - padding * 2) / 2;
        columnWidthlv = (widths - padding * 2) * 7 / 24;
        decimalFormat = new DecimalFormat("0.00");
        // The pattern always shows two decimals and rounds half-up, which the commission text
        // relies on.
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        type = getIntent().getStringExtra("type");
        shop_type = getIntent().getStringExtra("shop_type");
        content = getIntent().getStringExtra("content");
        is_share = getIntent().getIntExtra("share", 0);
        // Fills displayMetrics, which showPopWindow reads for the screen width.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inView();
        getCat();
        getGoodsTab();
        // The grid opens the detail screen only while it is visible, using the position directly
        // as the index into list.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (gridView.getVisibility() == View.VISIBLE) {
                startActivity(new Intent(TbJdPdActivity.this, GoodsDetailActivity.class)
                        .putExtra("id", list.get(position).getItem_id())
                        .putExtra("type", type));
            }
        });
        watchSearch();
    }

    /**
     * Builds strUrl from the current state. The coupon endpoint always filters by parent_id:0 and
     * type; it adds cat when cat_id is set and shop_type when type is "1", and orders by id desc
     * when orderBy is empty. Example: type 2, cat_id 15, orderBy volume, sortedBy asc, page 1
     * gives search=parent_id:0;type:2;cat:15&searchJoin=and&orderBy=volume&sortedBy=asc&page=1
     * plus the token.
     */
    private void getUrl() {
        if (is_share == 1) {
            // Search mode sends the popup's sort code instead of orderBy and sortedBy, and uses
            // Uri.encode so spaces and non-ASCII text stay inside the q parameter.
            strUrl = "https://api.coupons.example/v3/taoke/search?type=" + type + "&q=" + Uri.encode(content) + "&sort=" + sort + "&page=" + page;
        } else {
            if (EmptyUtils.isEmpty(cat_id)) {
                if (EmptyUtils.isEmpty(orderBy)) {
                    if (type.equals("1")) {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    } else {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    }
                } else {
                    if (type.equals("1")) {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    } else {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(orderBy)) {
                    if (type.equals("1")) {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    } else {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    }
                } else {
                    if (type.equals("1")) {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    } else {
                        strUrl = "https://api.coupons.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(this).getString("token", "");
                    }
                }
            }
        }
    }

    /**
     * Handles the keyboard's search action by opening SearchAfterActivity with the typed text, the
     * current type and share set to 1.
     */
    public void watchSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 自带的类型是搜索的类型
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning false for empty text leaves the action unconsumed, so the editor's
                    // default handling goes on.
                    if (EmptyUtils.isEmpty(et_search.getText().toString()))
                        return false;
                    startActivity(new Intent(TbJdPdActivity.this, SearchAfterActivity.class)
                            .putExtra("content", et_search.getText().toString())
                            .putExtra("type", type)
                            .putExtra("share", 1));
                    // Returning true marks the action as handled once the search screen has been
                    // started.
                    return true;
                }
                return false;
            }

        });
    }

}
