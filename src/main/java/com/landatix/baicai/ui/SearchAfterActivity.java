/*
 * Shows goods search results for a keyword passed in by intent, and lets the user re-sort, refresh
 * and page through them. onInit reads the extras, builds the views in inView and loads the first
 * page through getGoodsTab, which sends a parameter map and reads the page count from the
 * response. Pull-to-refresh and load-more instead go through getUrl, which builds a full URL from
 * the shared fields sort, page, content, type and is_share. updateGoodsTab then replaces the
 * contents of list, and moreGoodsTab appends to it. list backs the adapter, so each change to it
 * is followed by notifyDataSetChanged.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.adapter.NewGoodsLvAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAfterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_all,tv_loca;
    private RecyclerView lv_list;
    private ImageView iv_more,iv_cancel;
    private NewGoodsLvAdapter goodsLvAdapter;
    private EditText et_search;
    /**
     * Sort key of the active tab; an empty value means the server's default order. getGoodsTab
     * stores it so that getUrl can reuse it on the search endpoint.
     */
    private String sort = "";
    /**
     * Chooses the endpoint in getUrl: 1 selects the keyword search URL and any other value the
     * coupon listing. It starts from the "share" extra (0 when absent) and becomes 1 once the user
     * edits the search box.
     */
    private int is_share=0;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    private String shop_type = "1";
    /**
     * page is the 1-based page last requested. totalPage is the page count from the last
     * getGoodsTab response and caps load-more.
     */
    private int page;
    private int totalPage  = 1;
    private List<GoodsBean> list;
    private int ui_cat;
    /**
     * Rebuilt by getUrl right before each refresh or load-more request.
     */
    private String strUrl = "";
    /**
     * When non-empty, appended unchanged to the coupon URL as an extra query fragment.
     */
    private String search_by = "";
    private String type;
    private String searchtype;

    private RefreshLayout refreshLayout;
    private DisplayMetrics displayMetrics;
    private String content;
    private DecimalFormat decimalFormat;
    private View mMenuView;
    private ImageView iv_switch;
    /**
     * Starts as off; each iv_switch click flips it and swaps the button image to match.
     */
    Boolean mSwitchIsOff = true;
    /**
     * Binds views and listeners. It must run after onInit creates list, because the adapter is
     * built around that same list instance.
     */
    private void inView(){
        ui_cat =2;
        page =1;
        totalPage =1;
        searchtype = "2";
        findViewById(R.id.iv_back).setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        et_search.setText(content);
        refreshLayout = findViewById(R.id.refreshLayout);
        lv_list = findViewById(R.id.lv_list);
        iv_switch = findViewById(R.id.iv_switch);
        iv_switch.setOnClickListener(this);
        findViewById(R.id.ll_tab1).setOnClickListener(this);
        findViewById(R.id.ll_tab2).setOnClickListener(this);
        findViewById(R.id.ll_tab3).setOnClickListener(this);
        findViewById(R.id.ll_tab4).setOnClickListener(this);
        findViewById(R.id.ll_tab5).setOnClickListener(this);

        // Inflated without a parent, so its click listeners are wired here but it is not part of
        // the activity's layout.
        mMenuView = getLayoutInflater().inflate(R.layout.pup_search_new_add,null);
        iv_cancel = mMenuView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        tv_all = mMenuView.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        tv_loca = mMenuView.findViewById(R.id.tv_loca);
        tv_loca.setOnClickListener(this);
        // measure(0, 0) passes UNSPECIFIED specs, which lets the view report its natural size
        // through getMeasuredWidth and getMeasuredHeight.
        mMenuView.measure(0,0);

        goodsLvAdapter = new NewGoodsLvAdapter(this,list);
        goodsLvAdapter.setOnClickListener(v -> {
            // The tag is read as an Integer position and indexes list as currently shown; the
            // item's id and type "1" go to the detail screen.
            int position = (int)v.getTag();
            GoodsBean goodsBean = list.get(position);
            Intent intent = new Intent(SearchAfterActivity.this,GoodsDetailActivity.class);
            intent.putExtra("id",goodsBean.getItem_id());
            intent.putExtra("type","1");
            startActivity(intent);

        });
        lv_list.setNestedScrollingEnabled( false);
        // A span count of 1 lays the grid out as a single column.
        lv_list.setLayoutManager(new GridLayoutManager(this,1));
        lv_list.setAdapter(goodsLvAdapter);
        refreshLayout.setOnRefreshListener(layout -> {
            // Refresh restarts at page 1 but keeps sort, content and is_share, so it may reach a
            // different endpoint than the initial getGoodsTab load did.
            page = 1;
            updateGoodsTab();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // Example: last_page 3 with page 1 allows two more loads, for pages 2 and 3. At page 3
            // the toast shows and the footer is closed here, because no request will close it.
            if (totalPage>page){
                page = page+1;
                moreGoodsTab();
            }else{
                ToastUtils.showShortToast(this,"没有更多数据");
                layout.finishLoadMore();
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab1:
                getGoodsTab("");
                setIndicatorColor(R.id.tv_tab1);
                break;
            case R.id.ll_tab2:
                getGoodsTab("volume");
                setIndicatorColor(R.id.tv_tab2);
                break;
            case R.id.ll_tab3:
                getGoodsTab("coupon_price");
                setIndicatorColor(R.id.tv_tab3);
                break;
            case R.id.ll_tab4:
                getGoodsTab("commission_rate");
                setIndicatorColor(R.id.tv_tab4);
                break;
            case R.id.ll_tab5:
                getGoodsTab("price");
                setIndicatorColor(R.id.tv_tab5);
                break;
            case R.id.iv_switch:
                mSwitchIsOff = !mSwitchIsOff;
                if (mSwitchIsOff) {
                    // 开关关闭的样式
                    iv_switch.setBackgroundResource(R.mipmap.h4_set_button_turnof);
                } else {
                    // 开关开启的样式
                    iv_switch.setBackgroundResource(R.mipmap.h4_set_button_open);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Resets all five tab labels to black, then colours the chosen one. Context.getColor(int)
     * exists from API 23, so on older devices the labels keep their current colours.
     */
    private void setIndicatorColor(int selectTextViewId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextView tv_tab1m =  findViewById(R.id.tv_tab1);
            TextView tv_tab2m =  findViewById(R.id.tv_tab2);
            TextView tv_tab3m =  findViewById(R.id.tv_tab3);
            TextView tv_tab4m =  findViewById(R.id.tv_tab4);
            TextView tv_tab5m =  findViewById(R.id.tv_tab5);

            tv_tab1m.setTextColor(getColor(R.color.black));
            tv_tab2m.setTextColor(getColor(R.color.black));
            tv_tab3m.setTextColor(getColor(R.color.black));
            tv_tab4m.setTextColor(getColor(R.color.black));
            tv_tab5m.setTextColor(getColor(R.color.black));


            TextView selectTextView = findViewById(selectTextViewId);
            selectTextView.setTextColor(getColor(R.color.tab_selected_color));

        }

    }

    /**
     * Loads the first page of the chosen sort; refresh and load-more (getUrl) keep that sort.
     */
    private void getGoodsTab(String sort){
        // Saved before the request, so later getUrl calls use it even if this request fails.
        this.sort = sort;
        page = 1;
        Map<String,String> map = new LinkedHashMap<>();
        map.put("type",type);
        map.put("q",content);
        map.put("sort",sort);
        // Always replaces the list with the first results.
        map.put("page","1");
        /*按销量排序时降序排列*/
        if (sort.contains("volume")){
            map.put("sortedBy","desc");
        }
        // The map carries no token, unlike the URLs that getUrl builds.
        HttpRequest.INSTANCE.BeginGet("https://api.goods.example/v3/taoke/search", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                Log.d("CouponTab",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than CODE_OK shows the server's message and leaves list as it
                    // was.
                    if (jsonObject.getInt("code")==Code.CODE_OK.getValue()) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject meta = jsonObject.getJSONObject("data").getJSONObject("meta");
                        /*根据返回数据判断分页格式: v3 search 给 meta.last_page*/
                        if (meta.has("last_page")){
                            totalPage = meta.getInt("last_page");
                        }else {
                            // getString returns the text of pagination whether it is a nested
                            // object or a JSON string, and that text is parsed again in either
                            // case.
                            JSONObject pagination = new JSONObject(meta.getString("pagination"));
                            totalPage = pagination.getInt("total_pages");
                        }
                        // The items sit in data.data, and meta is a sibling under the same data
                        // object.
                        JSONArray jsonArray = data.getJSONArray("data");
                        // Clearing happens before parsing. A getString field missing from any
                        // item, or a non-numeric finalCommission, jumps to the catch part-way
                        // through the loop, which shows the rows parsed so far.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i ++){
                            // A non-object entry yields null here, so the next call throws and is
                            // handled by the catch like any failed parse.
                            JSONObject item = jsonArray.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setTitle(item.getString("title"));
                            bean.setImg(item.getString("pic_url"));
                            bean.setItem_id(item.getString("item_id"));
                            bean.setCoupon(item.optString("coupon_price"));
                            bean.setPerson_num("月销"+item.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(item.getString("final_price")));
                            bean.setPrice(CacheData.deleteZeor(item.getString("price")));
                            bean.setType(item.optInt("type"));
                            bean.setShop_type(item.optInt("shop_type"));
                            bean.setCommission_rate(item.optInt("commission_rate"));
                            bean.setFinalCommission(Float.parseFloat(item.optString("finalCommission")));
                            list.add(bean);
                        }
                        goodsLvAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShortToast(SearchAfterActivity.this,jsonObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The rows parsed before the failure are shown, so the list and the view agree.
                    goodsLvAdapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(SearchAfterActivity.this,"数据异常");
                }
            }


            @Override
            public void onFailed() {
                ToastUtils.showShortToast(SearchAfterActivity.this,"网络异常");
            }
        });
    }

    /**
     * Reloads the current page from the getUrl address and replaces list. Unlike getGoodsTab, it
     * leaves totalPage unchanged.
     */
    private void updateGoodsTab(){
        getUrl();
        /*网络请求*/
        httpRequestModel.onGetHttpOkGo(SearchAfterActivity.this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.d("CouponTab",data);
                // Ends the refresh animation before parsing, so the animation stops even when
                // parsing throws.
                refreshLayout.finishRefresh();
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code")==Code.CODE_OK.getValue()){
                        // The data field is read as a string and parsed again, which accepts it
                        // either as a nested object or as JSON text.
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(dataObject.getString("data"));
                        list.clear();
                        for (int i = 0; i < array.length(); i ++){
                            JSONObject item = array.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setTitle(item.getString("title"));
                            bean.setImg(item.getString("pic_url"));
                            bean.setItem_id(item.getString("item_id"));
                            bean.setCoupon(item.optString("coupon_price"));
                            bean.setPerson_num("月销"+item.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(item.getString("final_price")));
                            bean.setPrice(CacheData.deleteZeor(item.getString("price")));
                            bean.setType(item.optInt("type"));
                            bean.setShop_type(item.optInt("shop_type"));
                            bean.setCommission_rate(item.optInt("commission_rate"));
                            bean.setFinalCommission(Float.parseFloat(item.optString("finalCommission")));
                            list.add(bean);
                        }
                        goodsLvAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShortToast(SearchAfterActivity.this,object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    goodsLvAdapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(SearchAfterActivity.this,"数据异常");
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                ToastUtils.showShortToast(SearchAfterActivity.this,"网络异常");
            }
        });
    }

    /**
     * Appends the page chosen by the load-more listener to list without clearing it, so earlier
     * pages stay visible.
     */
    private void moreGoodsTab(){
        getUrl();
        /*网络请求*/
        httpRequestModel.onGetHttpOkGo(SearchAfterActivity.this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // Closes the load-more footer first, so it closes whatever the parse does.
                refreshLayout.finishLoadMore();
                Log.d("CouponTab",data);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(dataObject.getString("data"));
                        for (int i = 0; i < array.length(); i ++){
                            JSONObject item = array.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setTitle(item.getString("title"));
                            bean.setImg(item.getString("pic_url"));
                            bean.setItem_id(item.getString("item_id"));
                            bean.setCoupon(item.optString("coupon_price"));
                            bean.setPerson_num("月销"+item.getString("volume"));
                            bean.setPrice(CacheData.deleteZeor(item.getString("price")));
                            bean.setSelling_price(CacheData.deleteZeor(item.getString("final_price")));
                            bean.setType(item.optInt("type"));
                            bean.setShop_type(item.optInt("shop_type"));
                            bean.setCommission_rate(item.optInt("commission_rate"));
                            bean.setFinalCommission(Float.parseFloat(item.optString("finalCommission")));
                            list.add(bean);
                        }
                        goodsLvAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShortToast(SearchAfterActivity.this,object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    goodsLvAdapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(SearchAfterActivity.this,"数据异常");
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishLoadMore();
                ToastUtils.showShortToast(SearchAfterActivity.this,"网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests that were registered with this activity as their tag.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_search_after;
    }

    @Override
    protected void onInit() {
        // list must exist before inView builds the adapter on it, and inView must run before
        // et_search gets its watcher.
        displayMetrics = new DisplayMetrics();
        list = new ArrayList<>();
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        type = getIntent().getStringExtra("type");
        // getStringExtra returns null for a missing extra, and getUrl would then write "null" into
        // the coupon URL.
        shop_type = getIntent().getStringExtra("shop_type");
        content = getIntent().getStringExtra("content");
        is_share = getIntent().getIntExtra("share",0);
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inView();
        // The first load uses the default order.
        getGoodsTab("");
        // Added after inView has put content into et_search, so that initial setText does not
        // reach the watcher and is_share keeps the intent value.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*编辑框变化监听*/
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing only updates state for the next refresh or load-more: is_share becomes 1
                // so that getUrl picks the search endpoint, content takes the new text and page
                // restarts at 1. No request is sent here.
                is_share =1;
                if (EmptyUtils.isEmpty(s.toString())){
                    content="";
                    page = 1;
                }else{
                    content=s.toString();
                    page = 1;
                }

            }
        });
    }

    /**
     * Example: is_share 1, type "1", content "a b", sort "volume" and page 2 give
     * "?type=1&q=a+b&sort=volume&page=2&token=…&searchtype=2". Otherwise, type "1" and shop_type
     * "1" give "search=type:1;shop_type:1&searchJoin=and&page=2&token=…", which carries no sort or
     * keyword. The token is read from the cache under "token" and is empty when none is stored.
     */
    private void getUrl(){
        if (is_share ==1){
            strUrl = "https://api.goods.example/v3/taoke/search"+"?type="+type+"&q="+encodeParam(content)+"&sort="+sort+"&page="+page+"&token="+CacheData.getLoadCache(this).getString("token","")+
                    "&searchtype="+searchtype;
        }else{
            if (EmptyUtils.isEmpty(search_by)){
                strUrl = "https://api.goods.example/v4/taoke/coupon"+"?search=type:"+type+";shop_type:"+shop_type+"&searchJoin=and&page="+page+"&token="+CacheData.getLoadCache(this).getString("token","");
            }else{
                strUrl = "https://api.goods.example/v4/taoke/coupon"+"?search=type:"+type+";shop_type:"+shop_type+"&searchJoin=and&"+search_by+"&page="+page+"&token="+CacheData.getLoadCache(this).getString("token","");
            }
        }
    }

    /*对搜索词进行URL编码*/
    private static String encodeParam(String value) {
        // A null keyword becomes the literal "null", the same text plain concatenation would give.
        if (value == null) {
            return "null";
        }
        try {
            // Form encoding turns a space into "+" and non-ASCII text into %XX bytes of its UTF-8
            // form. Every Java platform must support UTF-8, so the raw-value fallback is not
            // expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The body is empty, so the colour id passed in is ignored on this screen.
     */
    @Override
    protected void setStatusBarColor(int statusColorId) {
    }
}
