/*
 * Shows a pageable goods list loaded from a coupon endpoint, with sort tabs, a sort dropdown, a
 * grid/list switch, pull-to-refresh and load-more. getGoodsTab loads page 1 and reads the total
 * page count, updateGoodsTab reloads page 1 after a pull, and moreGoodsTab appends the next page.
 * All three build the same query from pamer, cat_by, page and the cached token. They fill one
 * shared list that backs both the grid adapter and the list adapter. onInit must read pamer and
 * run inView before the first request, because the URL and the response handlers need them.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.adapter.ChildHomeCatTabAllAdapter;
import com.landatix.baicai.adapter.NewGoodsLvAdapter;
import com.landatix.baicai.adapter.NewHomeGoodsAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.ListViewForScrollView;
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
 * One activity holds all the state. The tab flags, page, totalPage and cat_by are changed by click
 * handlers and read by the three request methods when each builds its URL.
 */
public class NewGoodsTabTwoActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_tab1,tv_tab2,tv_tab3,tv_tab4;
    private ImageView iv_tab1,iv_tab2,iv_tab3,iv_tab4;
    /**
     * Query-string prefix read from the "pamer" intent extra; it goes right after the "?" in every
     * request URL.
     */
    private String pamer="";
    /**
     * The single backing list for both adapters: first-page loads clear and refill it, and
     * load-more appends to it.
     */
    private LinkedList<GoodsBean> list;
    private NewGoodsLvAdapter goodsTabAdapter;
    private RecyclerView lv_list;
    private MyGridView gridView;
    private NewHomeGoodsAdapter homeGoodsAdapter;
    /**
     * 1 means the grid is the visible view and 2 means the recycler list is visible; successful
     * loads use it to pick which view to show.
     */
    private int ui_cat=0;
    private LinkedList<Map<String, Object>> linkedList;
    private ChildHomeCatTabAllAdapter childHomeCatTabAllAdapter;
    private ListViewForScrollView lv_all;
    private LinearLayout ll_nodata;
    private LinearLayout ll_loading;
    private ImageView loading_img;
    private RefreshLayout refreshLayout;
    private TextView tv_jiange;
    /**
     * For a 1080 px wide screen with a padding6 of 12 px, width is 1056, columnWidth is 528 and
     * columnWidth_lv is 1056*7/24 = 308.
     */
    private int columnWidth,columnWidth_lv;
    private HttpRequestModel httpRequestModel;
    /**
     * xiaol, price and all are 0/1 toggles for the sales tab direction, the price tab direction
     * and whether the dropdown is open; page is the last page requested.
     */
    private int page,xiaol,price=0,all;
    /**
     * cat_by holds a sort fragment such as "orderBy=price&sortedBy=desc"; when it is null or empty
     * the requests fall back to id descending.
     */
    private String strUrl="",cat_by;
    private DecimalFormat decimalFormat;
    /**
     * Set from the response pagination in getGoodsTab; load-more only asks for another page while
     * totalPage is greater than page.
     */
    private int totalPage=1;
    @Override
    protected void onInit() {
        httpRequestModel=HttpRequestModel.getInstance();
        // Usable width is the screen width minus padding6 on both sides; columnWidth is passed to
        // the grid adapter.
        int width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(
                com.landatix.baicai.R.dimen.padding6) * 2;
        columnWidth = (width) / 2;
        columnWidth_lv = (width) * 7 / 24;
        list=new LinkedList<>();
        // Two decimals with half-up rounding, used for the commission text, so 3.456 becomes
        // "3.46" and 12 becomes "12.00".
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Read before getGoodsTab runs, because it is spliced into the first request URL.
        pamer=getIntent().getStringExtra("pamer");
        // inView must come first so that the adapters and views exist before the first response
        // tries to update them.
        inView();
        inData();
        // cat_by is still null here, so the first load uses the default id-descending order.
        getGoodsTab();
        // The grid adapter is backed by list, so the clicked position indexes list directly; the
        // visibility check ignores clicks while the grid is hidden.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (gridView.getVisibility()==View.VISIBLE){
                startActivity(new Intent(NewGoodsTabTwoActivity.this,GoodsDetailActivity.class).
                        putExtra("id",list.get(position).getItem_id()).
                        putExtra("type","1"));
            }
        });
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.new_goods_tab_two;
    }

    /**
     * Sets the starting paging state, binds the tab and back clicks, and wires the refresh and
     * load-more callbacks. It then attaches both adapters to the same list.
     */
    private void inView(){
        ui_cat=1;
        page=1;
        totalPage=1;
        findViewById(R.id.ll_tab1).setOnClickListener(this);
        findViewById(R.id.ll_tab2).setOnClickListener(this);
        findViewById(R.id.ll_tab3).setOnClickListener(this);
        findViewById(R.id.ll_tab4).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title_name)).setText(getIntent().getStringExtra("name"));
        tv_tab1=findViewById(R.id.tv_tab1);
        tv_tab2=findViewById(R.id.tv_tab2);
        tv_tab3=findViewById(R.id.tv_tab3);
        tv_tab4=findViewById(R.id.tv_tab4);
        iv_tab1=findViewById(com.landatix.baicai.R.id.iv_tab1);
        iv_tab2=findViewById(com.landatix.baicai.R.id.iv_tab2);
        iv_tab3=findViewById(com.landatix.baicai.R.id.iv_tab3);
        iv_tab4=findViewById(com.landatix.baicai.R.id.iv_tab4);
        lv_all=findViewById(com.landatix.baicai.R.id.lv_all);
        tv_jiange=findViewById(com.landatix.baicai.R.id.tv_jiange);
        refreshLayout=findViewById(R.id.refreshLayout);
        ll_loading=findViewById(com.landatix.baicai.R.id.ll_loading);
        loading_img=findViewById(com.landatix.baicai.R.id.loading_img);
        // The loading image must hold a frame-animation drawable, otherwise this cast throws a
        // ClassCastException.
        AnimationDrawable animationDrawable=(AnimationDrawable)loading_img.getDrawable();
        animationDrawable.start();
        gridView=findViewById(com.landatix.baicai.R.id.gv_goods);
        lv_list=findViewById(R.id.lv_list);
        ll_nodata=findViewById(com.landatix.baicai.R.id.ll_nodata);
        // A pull resets page to 1 and reloads with the current cat_by; updateGoodsTab is the path
        // that stops the refresh spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page=1;
                updateGoodsTab();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With totalPage 3, page 2 becomes 3 and that page is fetched; at page 3 the user
                // only gets the toast. page is raised before the request so that the URL carries
                // the new number.
                if (totalPage>page){
                    page++;
                    moreGoodsTab();
                }else {
                    ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"没有更多数据");
                    // No request is sent on this branch, so the load-more spinner has to be
                    // stopped here.
                    refreshLayout.finishLoadMore();
                }

            }
        });
        // Both adapters receive the same list instance, so every fetch has to notify both of them.
        goodsTabAdapter=new NewGoodsLvAdapter(this,list);
        // The list adapter stores the row position in the clicked view's tag, and it is cast back
        // to int to index list.
        goodsTabAdapter.setOnClickListener(v -> startActivity(new Intent(NewGoodsTabTwoActivity.this,GoodsDetailActivity.class).
                putExtra("id",list.get((int) v.getTag()).getItem_id()).
                putExtra("type","1")));
        lv_list.setAdapter(goodsTabAdapter);
        homeGoodsAdapter=new NewHomeGoodsAdapter(this,list,1,columnWidth);
        gridView.setAdapter(homeGoodsAdapter);
        ImageView iv_bg=findViewById(com.landatix.baicai.R.id.iv_bg);
        // The header background is loaded from the "img" intent extra.
        GlideUtil.setGlide(this,getIntent().getStringExtra("img"),iv_bg);
    }

    /**
     * Builds the five dropdown entries: "name" is the full label, "short" is the text written into
     * tab 1, and "cat" is the sort fragment. The first and last entries have an empty cat, so both
     * use the default id-descending order.
     */
    private void inData(){
        linkedList=new LinkedList<>();
        Map<String,Object> map=new HashMap<>();
        map.put("name","综合");
        map.put("short","综合");
        map.put("cat","");
        linkedList.add(map);
        Map<String,Object> map1=new HashMap<>();
        map1.put("name","优惠券面值由高到低");
        map1.put("short","优惠券面");
        map1.put("cat","orderBy=coupon_price&sortedBy=desc");
        linkedList.add(map1);
        Map<String,Object> map2=new HashMap<>();
        map2.put("name","佣金金额由高到低");
        map2.put("short","佣金金额");
        map2.put("cat","orderBy=commission_rate&sortedBy=desc");
        linkedList.add(map2);
        Map<String,Object> map3=new HashMap<>();
        map3.put("name","佣金金额由低到高");
        map3.put("short","佣金金额");
        map3.put("cat","orderBy=commission_rate&sortedBy=asc");
        linkedList.add(map3);
        Map<String,Object> map4=new HashMap<>();
        map4.put("name","上新");
        map4.put("short","上新");
        map4.put("cat","");
        linkedList.add(map4);
        childHomeCatTabAllAdapter=new ChildHomeCatTabAllAdapter(this,linkedList,0);
        lv_all.setAdapter(childHomeCatTabAllAdapter);
        lv_all.setVisibility(View.GONE);
        // Choosing an entry marks it in the adapter and closes the dropdown. Resetting all to 0
        // lets the next tab 1 tap open the dropdown again. The list then reloads from page 1 in
        // the chosen order.
        lv_all.setOnItemClickListener((parent, view, position, id) -> {
            if (lv_all.getVisibility()==View.VISIBLE){
                childHomeCatTabAllAdapter.setNotify(position);
                lv_all.setVisibility(View.GONE);
                all=0;
                iv_tab1.setRotation(0);
                cat_by=linkedList.get(position).get("cat").toString();
                tv_tab1.setText(linkedList.get(position).get("short").toString());
                getGoodsTab();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            // Tab 1 sends no request; it only opens or closes the dropdown. Clearing price and
            // xiaol makes the next price or sales tap start from descending.
            case R.id.ll_tab1://综合
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.red));
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                price=0;
                xiaol=0;
                iv_tab2.setRotation(0);
                iv_tab3.setRotation(0);
                // all alternates on each tap: 0 opens the dropdown and turns the arrow 180
                // degrees, 1 closes it and turns the arrow back.
                if (all==0){
                    all=1;
                    iv_tab1.setRotation(180);
                    lv_all.setVisibility(View.VISIBLE);
                }else {
                    all=0;
                    iv_tab1.setRotation(0);
                    lv_all.setVisibility(View.GONE);
                }
                break;
            // The price tab closes the dropdown and resets its selection to the first entry. It
            // then alternates directions: the first tap sorts descending with the arrow at 0, the
            // next sorts ascending with the arrow at 180.
            case R.id.ll_tab3://价格
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.red));
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                xiaol=0;
                all=0;
                if (childHomeCatTabAllAdapter!=null){
                    childHomeCatTabAllAdapter.setNotify(0);
                }
                lv_all.setVisibility(View.GONE);
                iv_tab1.setRotation(0);
                iv_tab2.setRotation(0);
                if (price==0){
                    price=1;
                    iv_tab3.setRotation(0);
                    cat_by="orderBy=price&sortedBy=desc";
                    getGoodsTab();
                }else {
                    price=0;
                    iv_tab3.setRotation(180);
                    cat_by="orderBy=price&sortedBy=asc";
                    getGoodsTab();
                }
                break;
            // The sales tab works like the price tab but sorts on volume, and it also restores tab
            // 1's text to the first dropdown label.
            case R.id.ll_tab2://销量
                tv_tab1.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.red));
                tv_tab3.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color1));
                price=0;
                all=0;
                tv_tab1.setText("综合");
                lv_all.setVisibility(View.GONE);
                if (childHomeCatTabAllAdapter!=null){
                    childHomeCatTabAllAdapter.setNotify(0);
                }
                iv_tab1.setRotation(0);
                iv_tab3.setRotation(0);
                if (xiaol==0){
                    xiaol=1;
                    iv_tab2.setRotation(0);
                    cat_by="orderBy=volume&sortedBy=desc";
                    getGoodsTab();
                }else {
                    xiaol=0;
                    iv_tab2.setRotation(180);
                    cat_by="orderBy=volume&sortedBy=asc";
                    getGoodsTab();
                }
                break;
            // Only the visible view changes and nothing is fetched, because both views show the
            // same list.
            case R.id.ll_tab4://切换图标和列表按钮
                if (ui_cat==1){
                    ui_cat=2;
                    iv_tab4.setImageResource(com.landatix.baicai.R.drawable.child_home_lv);
                    gridView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                }else {
                    ui_cat=1;
                    iv_tab4.setImageResource(com.landatix.baicai.R.drawable.child_home_gv);
                    gridView.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Loads page 1 for the current sort and replaces the list. It shows the loading overlay until
     * the response arrives, stores total_pages for load-more, and switches between the no-data
     * panel and the view chosen by ui_cat.
     */
    private void getGoodsTab(){
        // a new sort order starts again from the first page
        page=1;
        ll_loading.setVisibility(View.VISIBLE);
        // cat_by is null before any sort is chosen and empty for two dropdown entries; both cases
        // use the default order.
        if (EmptyUtils.isEmpty(cat_by)){
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?"+
                    pamer+"&orderBy=id&sortedBy=desc&page="+page+"&token="
                    + CacheData.getLoadCache(this).getString("token", "");
        }else {
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?"+
                    pamer+"&"+cat_by+"&page="+page+"&token="
                    + CacheData.getLoadCache(this).getString("token", "");
        }
        // The token comes from the load cache, with an empty string as the default when none is
        // stored.
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab",result);
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject obj=new JSONObject(result);
                    // Any code other than CODE_OK shows the server's message and the no-data
                    // panel.
                    if (obj.getInt("code")==Code.CODE_OK.getValue()){
                        // The payload nests its parts: the "data" string holds an object whose
                        // meta.pagination.total_pages gives the page count and whose own "data"
                        // string holds the goods array.
                        JSONObject data = new JSONObject(obj.getString("data"));
                        JSONObject meta = new JSONObject(data.getString("meta"));
                        JSONObject pagination = new JSONObject(meta.getString("pagination"));
                        totalPage = pagination.getInt("total_pages");
                        JSONArray arr = new JSONArray(data.getString("data"));
                        // The list is cleared only after the wrapper objects have parsed, so a
                        // failure before this point leaves the old items in the list.
                        list.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            // getString throws for a missing title, pic_url, item_id, volume,
                            // final_price or price, which sends the whole response to the catch
                            // branch.
                            bean.setTitle(object.getString("title"));
                            bean.setImg(object.getString("pic_url"));
                            bean.setItem_id(object.getString("item_id"));
                            // optInt falls back to 0 when the key is missing, so coupon_price 5
                            // gives the yen sign followed by 5, and a missing value gives the yen
                            // sign followed by 0.
                            bean.setCoupon("\u00A5" + object.optInt("coupon_price"));
                            bean.setPerson_num("月销" + object.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            bean.setType(object.optInt("type"));
                            bean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            bean.setShop_type(object.optInt("shop_type"));
                            // A missing or empty finalCommission gives "0.0"; otherwise it is
                            // formatted to two decimals.
                            bean.setOther_price(EmptyUtils.isEmpty(object.optString("finalCommission"))?"0.0":
                                    decimalFormat.format(object.optDouble("finalCommission")));
                            list.add(bean);
                        }
                        // An empty page hides both views, so only the no-data panel is visible.
                        if (list.size()==0){
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        }else {
                            ll_nodata.setVisibility(View.GONE);
                            if (ui_cat==1){
                                lv_list.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                            }else {
                                lv_list.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                        // Both adapters are notified because the hidden view has to be current
                        // when the user switches to it.
                        goodsTabAdapter.notifyDataSetChanged();
                        homeGoodsAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,obj.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                ll_loading.setVisibility(View.GONE);
                ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Builds the same URL as getGoodsTab but relies on its caller to have set page to 1 and shows
     * no loading overlay. It reads only the goods array, not the pagination, so totalPage keeps
     * the value from the last getGoodsTab call.
     */
    private void updateGoodsTab(){
        if (EmptyUtils.isEmpty(cat_by)){
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?"+
                    pamer+"&orderBy=id&sortedBy=desc&page="+page+"&token="
                    + CacheData.getLoadCache(this).getString("token", "");
        }else {
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?"+
                    pamer+"&"+cat_by+"&page="+page+"&token="
                    + CacheData.getLoadCache(this).getString("token", "");
        }
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab",result);
                // The refresh spinner stops before parsing, so it stops whatever the outcome.
                refreshLayout.finishRefresh();
                try {
                    JSONObject obj=new JSONObject(result);
                    if (obj.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject data = new JSONObject(obj.getString("data"));
                        JSONArray arr = new JSONArray(data.getString("data"));
                        list.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setTitle(object.getString("title"));
                            bean.setImg(object.getString("pic_url"));
                            bean.setItem_id(object.getString("item_id"));
                            bean.setCoupon("\u00A5" + object.optInt("coupon_price"));
                            bean.setPerson_num("月销" + object.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            bean.setType(object.optInt("type"));
                            bean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            bean.setShop_type(object.optInt("shop_type"));
                            bean.setOther_price(EmptyUtils.isEmpty(object.optString("finalCommission"))?"0.0":
                                    decimalFormat.format(object.optDouble("finalCommission")));
                            list.add(bean);
                        }
                        if (list.size()==0){
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        }else {
                            ll_nodata.setVisibility(View.GONE);
                            if (ui_cat==1){
                                lv_list.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                            }else {
                                lv_list.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                        goodsTabAdapter.notifyDataSetChanged();
                        homeGoodsAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,obj.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Fetches the page that onLoadMore has just incremented and appends the results. The list is
     * not cleared and there is no empty check, so an empty page leaves what is already shown.
     */
    private void moreGoodsTab(){
        if (EmptyUtils.isEmpty(cat_by)){
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?"+
                    pamer+"&orderBy=id&sortedBy=desc&page="+page+"&token="
                    + CacheData.getLoadCache(this).getString("token", "");
        }else {
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?"+
                    pamer+"&"+cat_by+"&page="+page+"&token="
                    + CacheData.getLoadCache(this).getString("token", "");
        }
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The load-more spinner stops before parsing, so it stops on success, server error
                // and parse failure alike.
                refreshLayout.finishLoadMore();
                Log.d("CouponTab",result);
                try {
                    JSONObject obj=new JSONObject(result);
                    if (obj.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject data = new JSONObject(obj.getString("data"));
                        JSONArray arr = new JSONArray(data.getString("data"));
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setTitle(object.getString("title"));
                            bean.setImg(object.getString("pic_url"));
                            bean.setItem_id(object.getString("item_id"));
                            bean.setCoupon("\u00A5" + object.optInt("coupon_price"));
                            bean.setPerson_num("月销" + object.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            bean.setType(object.optInt("type"));
                            bean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            bean.setShop_type(object.optInt("shop_type"));
                            bean.setOther_price(EmptyUtils.isEmpty(object.optString("finalCommission"))?"0.0":
                                    decimalFormat.format(object.optDouble("finalCommission")));
                            list.add(bean);
                        }
                        // Both adapters are told about the appended items because they share the
                        // list.
                        goodsTabAdapter.notifyDataSetChanged();
                        homeGoodsAdapter.notifyDataSetChanged();
                    }else {
                        // On a failed page the items already shown stay in place, only a toast is
                        // shown, and the page is asked for again on the next load-more.
                        page--;
                        ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure only shows a toast; the views stay as they were.
                    ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"数据异常");
                }
            }

            @Override
            public void onError(String error) {
                // This undoes the increment made in onLoadMore, so the next load-more asks for the
                // same page again.
                page--;
                refreshLayout.finishLoadMore();
                ToastUtils.showShortToast(NewGoodsTabTwoActivity.this,"网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests registered under this activity as their tag, so callbacks that
        // touch its views do not run after the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
