/*
 * Builds a scrolling home tab from several separate requests: a fixed top banner, a flipping strip
 * of generated earnings notices, a server-driven center banner, paged category entrances, feature
 * sections added at run time, and a paged two-column goods grid. onCreateView allocates the shared
 * lists, wires views in inView and then starts every request, and each callback fills only its own
 * part of the layout. Most responses share one envelope: a numeric code compared with
 * Code.CODE_OK, then a data object whose own data field holds the items. The goods grid and its
 * adapter share list_goodBean, and page and total_page decide when load-more may fetch another
 * page. Scroll offsets are turned into a fraction and posted on the default EventBus.
 */
package com.landatix.baicai.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.GoodsItemAdapter;
import com.landatix.baicai.adapter.RecyclerChildGvAdapter;
import com.landatix.baicai.adapter.RecyclerHorizChildHomeGvAdapter;
import com.landatix.baicai.adapter.RecyclerHorizGoodsAdapter;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.SuperCatRightBean;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.HotSalesActivity;
import com.landatix.baicai.ui.NewGoodsTabActivity;
import com.landatix.baicai.ui.NewGoodsTabTwoActivity;
import com.landatix.baicai.ui.WebViewActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.GlideImageLoader;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.ListViewForScrollView;
import com.landatix.baicai.utils.MyScrollView;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.SkeletonView;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MyScrollView.OnScrollListener through onScroll, which inView registers on the
 * scr_home scroll view.
 */
public class FragmentChildHome extends Fragment implements MyScrollView.OnScrollListener{
    private View mView;
    SkeletonView mSkeletonView;
    /**
     * Client shared by most requests here; getBannerDown alone goes through HttpRequest.INSTANCE
     * with a parameter map instead.
     */
    private HttpRequestModel httpRequestModel=HttpRequestModel.getInstance();
    private Banner banner,banner_center;
    /**
     * The three top-banner lists are filled in step by getBanner, one entry each per item, so
     * index i in arrayList matches index i in arrayList_url; the two center lists pair up the same
     * way for banner_center.
     */
    private ArrayList<String> arrayList,arrayList_url,arrayList_center_url,arrayList_color,arrayList_center;
    private RefreshLayout refreshLayout;
    /**
     * The same list object is handed to GoodsItemAdapter, so every clear or add here is what the
     * grid shows after notifyDataSetChanged; first load and refresh clear it, load-more appends.
     */
    private LinkedList<GoodsBean> list_goodBean;
    private GoodsItemAdapter goodsTabAdapter;
    /**
     * page is the last goods page requested and total_page the count the server reports; inView
     * sets both to 1, replacing the initializer, so load-more refuses until getCouponTab reports
     * more than one page.
     */
    private int page,total_page=0,columnWidth,columnWidth1;
    LinearLayout ll_loading,ll_add_view;
    private RecyclerView lv_jx,rv_gv;
    private DecimalFormat decimalFormat;
    private ViewFlipper viewFlipper;
    private MyScrollView myScrollView;
    private ImageView loading_img;
    static FragmentChildHome sHome=null;
    /**
     * Lazily creates a single shared instance, checking for null both outside and inside the class
     * lock so only the first callers synchronize; every later call returns that same object.
     */
    public static FragmentChildHome oldInstance(){
        if(null==sHome){
            synchronized (FragmentChildHome.class){
                if(null==sHome){
                    sHome=new FragmentChildHome();
                }
            }
        }
        return sHome;
    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_child_home,container,false);
        // The lists must exist before inView runs, because inView passes list_goodBean to the grid
        // adapter and the callbacks later fill these exact objects.
        arrayList=new ArrayList<>();
        arrayList_url=new ArrayList<>();
        arrayList_color=new ArrayList<>();
        list_goodBean=new LinkedList<>();
        arrayList_center=new ArrayList<>();
        arrayList_center_url=new ArrayList<>();
        DisplayMetrics outMetrics=getResources().getDisplayMetrics();
        // Width of one of two columns with three paddings around them; with a 1080 px screen and a
        // 20 px padding10 this gives (1080 - 60) / 2 = 510.
        columnWidth=(outMetrics.widthPixels-getResources().getDimensionPixelOffset(R.dimen.padding10)*3)/2;
        // Seven twenty-fourths of the screen width, computed in integers: 1080 * 7 / 24 = 315.
        columnWidth1=outMetrics.widthPixels*7/24;
        // Two fixed decimals with half-up rounding, so 7.126 becomes "7.13" and 1.5 becomes
        // "1.50"; used for commissions and the notice amounts.
        decimalFormat= new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // inView has to run first: getBannerFromLocal uses the banner field it assigns, and every
        // callback below writes into views it looks up.
        inView();
        // The calls below pass no results to one another; each request's callback fills only its
        // own views or lists.
        getBannerFromLocal();
        getRandomInfo();
        getCenterBanner();
        getBannerDown();
        getCouponTab();
        getZhuanTi();
        return mView;
    }
    private void inView(){
        // Both counters start at 1 so load-more sees total_page equal to page and shows the
        // no-more toast until the first goods response sets a real total.
        total_page=1;
        page=1;
        mSkeletonView = mView.findViewById(R.id.skeletonView);
        refreshLayout=mView.findViewById(R.id.refreshLayout);
        ll_loading=mView.findViewById(R.id.ll_loading);
        loading_img=mView.findViewById(R.id.loading_img);
        ll_add_view=mView.findViewById(R.id.ll_add_view);
        lv_jx=mView.findViewById(R.id.lv_jx);
        goodsTabAdapter=new GoodsItemAdapter(getContext(),list_goodBean);
        // The adapter puts the item's index in the clicked view's tag; the cast to int and the
        // list lookup depend on that tag being an Integer within list_goodBean's range.
        goodsTabAdapter.setOnClickListener((v) -> {
            int position = (int) v.getTag();
            GoodsBean bean=list_goodBean.get(position);
            DetailBean detailBean=new DetailBean();
            // Type 1 with the item id and image is what GoodsDetailActivity receives through
            // DetailBean; other grids on this page build the same bean.
            detailBean.setType(1);
            detailBean.setItemId(bean.getItem_id());
            detailBean.setImg(bean.getImg());
            getActivity().startActivity(GoodsDetailActivity.newIntent(getActivity(),detailBean));
        });
        // Turning off nested scrolling lets the enclosing scroll view move the grid together with
        // the rest of the page instead of the grid scrolling on its own.
        lv_jx.setNestedScrollingEnabled(false);
        lv_jx.setLayoutManager(new GridLayoutManager(getContext(), 2));
        lv_jx.setAdapter(goodsTabAdapter);
        // The cast needs the loading image's drawable to be an AnimationDrawable; it starts here
        // once, and getZhuanTi afterwards only toggles ll_loading's visibility.
        AnimationDrawable drawable = (AnimationDrawable)loading_img.getDrawable();
        drawable.start();
        banner=mView.findViewById(R.id.viewpager);
        banner_center=mView.findViewById(R.id.banner_center);
        // Pull-to-refresh goes back to page 1 and lets updateCouponTab replace the list; that
        // method's callbacks end the refresh indicator.
        refreshLayout.setOnRefreshListener((refreshlayout)->{
            page=1;
            updateCouponTab();
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener((refreshLayout)->{
            // With total_page 3, pulls load page 2, then page 3; at page 3 the else branch shows a
            // toast and ends the load-more state itself, since no request will do it.
            if(total_page>page){
                page++;
                moreCouponTab();
            }else{
                ToastUtils.showShortToast(getActivity(),"没有更多数据");
                refreshLayout.finishLoadMore();
            }
        });
        myScrollView = mView.findViewById(R.id.scr_home);
        myScrollView.setOnScrollListener(this);
        viewFlipper=mView.findViewById(R.id.view_flipper);
        // Opens the hot-sales list with a title and a coupon-query URL template; the page slot in
        // the template is filled with 0 here.
        mView.findViewById(R.id.image_left).setOnClickListener(v -> {
            startActivity(HotSalesActivity.Companion.newIntent(getContext(),
                    "24小时热销榜",String.format("https://api.shop.example/v4/taoke/coupon?orderBy=id&page=%s&search=type:1;tag:2&searchJoin=and&sortedBy=desc",0)));
        });
        // Same screen as the left image, but the query adds a maximum price of 9.9.
        mView.findViewById(R.id.image_right).setOnClickListener(v -> {
            startActivity(HotSalesActivity.Companion.newIntent(getContext(),
                    "9.9包邮",String.format("https://api.shop.example/v4/taoke/coupon?max_price=9.9&orderBy=id&page=%s&search=type:1&searchJoin=and&sortedBy=desc",0)));
        });
    }
    //处理轮播中的Banner
    private void getBanner(){
        // Requests the top banner list, appending the token cached under "token", or an empty
        // token when none is stored.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/image/banner?search=type:1;tag:banner;status:1&orderBy=sort&sortBy=desc&searchJoin=and&token="+ CacheData.getLoadCache(getActivity()).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("Banner",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        // Appends to the field lists without clearing them, so a second call would
                        // repeat every banner entry.
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            arrayList.add(json.getString("image"));
                            arrayList_url.add(json.getString("url"));
                            arrayList_color.add(json.getString("color"));
                        }
                        // Configures the top banner with the fetched images, a 5000 ms autoplay
                        // delay, bannerListener for clicks and pageChangeListener for page
                        // changes.
                        banner.setBannerStyle(1);
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setImages(arrayList);
                        banner.isAutoPlay(true);
                        banner.setOnBannerListener(bannerListener);
                        banner.setOnPageChangeListener(pageChangeListener);
                        banner.setDelayTime(5000);
                        banner.setIndicatorGravity(6);
                        banner.start();
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the banner keeps whatever images it already
                    // had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
    //设置图片轮播
    void getBannerFromLocal(){
        // The banner images here are two fixed addresses in code, not read from any response or
        // cache.
        List<String> list=new ArrayList<>();
        list.add("http://static.shop.example/banner3.jpg");
        list.add("http://static.shop.example/fdhfdhdhdfhdfhdfh.png");
        // Position 1 opens the 9.9 price list and position 2 opens a snack search list, both with
        // the page slot filled with 1; any other position does nothing.
        banner.setOnBannerClickListener((position)->{
            switch (position){
                case 1:
                    startActivity(HotSalesActivity.Companion.newIntent(getContext(),"9.9包邮",String.format("https://api.shop.example/v4/taoke/coupon?max_price=9.9&orderBy=id&page=%s&search=type:1&searchJoin=and&sortedBy=desc",1)));
                    break;
                case 2:
                    startActivity(HotSalesActivity.Companion.newIntent(getContext(),"吃货地盘",String.format("https://api.shop.example/v3/taoke/search?is_coupon=true&page=%s&q=零食&searchtype=2&sort=1&type=1",1)));
                    break;
            }
        });
        // Same banner settings as getBanner, minus the page-change listener, applied to the fixed
        // list.
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(list);
        banner.isAutoPlay(true);
        banner.setDelayTime(5000);
        banner.setIndicatorGravity(6);
        banner.start();
    }
    //处理专题推荐
    private void getZhuanTi(){
        // The loading row is shown before the request and hidden in both callbacks.
        ll_loading.setVisibility(View.VISIBLE);
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/diy/zhuanti?search=pid:0;status:1&searchJoin=and&sortedBy=desc&orderBy=sort", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                // Hidden before parsing, so a malformed response still clears the loading row.
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            // layout1 picks the section template: 1 is a paged grid of
                            // sub-entries, 2 a goods strip from a second request, 3 a titled list,
                            // and any other value a single tappable image.
                            if(json.getInt("layout1")==1){//view1布局
                                View view= LayoutInflater.from(getActivity()).inflate(R.layout.add_view_fragment_home1,null);
                                ImageView iv_bg=view.findViewById(R.id.iv_bg);
                                RecyclerView rv_image= view.findViewById(R.id.rv_image);
                                List<GoodsBean> list=new ArrayList<>();
                                // Sub-entries reuse GoodsBean fields: time holds params, type
                                // holds layout2 and img_item holds list_thumb, which the
                                // horizontal adapter reads back.
                                JSONArray jsonArray_child = new JSONArray(json.getString("children"));
                                for(int j=0;j<jsonArray_child.length();j++){
                                    JSONObject json_child = jsonArray_child.optJSONObject(j);
                                    GoodsBean bean=new GoodsBean();
                                    bean.setId(json_child.getString("id"));
                                    bean.setTitle(json_child.getString("name"));
                                    bean.setTime(json_child.getString("params"));
                                    bean.setImg(json_child.getString("thumb"));
                                    bean.setType(json_child.getInt("layout2"));
                                    bean.setImg_item(json_child.getString("list_thumb"));
                                    list.add(bean);
                                }
                                // Background height grows with the entry count: on a 1080 px
                                // screen fewer than three entries give 270 px plus padding20,
                                // three or more give 540 px plus padding20.
                                if(list.size()<3){
                                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDisplayMetrics().widthPixels/4+getResources().getDimensionPixelOffset(R.dimen.padding20));
                                    iv_bg.setLayoutParams(layoutParams);
                                    GlideUtil.setGlide(getActivity(),json.getString("bgimg"),iv_bg);
                                }else{
                                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDisplayMetrics().widthPixels/2+getResources().getDimensionPixelOffset(R.dimen.padding20));
                                    iv_bg.setLayoutParams(layoutParams);
                                    GlideUtil.setGlide(getActivity(),json.getString("bgimg"),iv_bg);
                                }
                                // Entries are split into pages of four: 3 entries give one page; 6
                                // give pages of 4 and 2.
                                List<SuperCatRightBean> rightBeans=new ArrayList<>();
                                if(list.size()<5){
                                    SuperCatRightBean rightBean=new SuperCatRightBean();
                                    rightBean.setList(list);
                                    rightBeans.add(rightBean);
                                }else if(4<list.size()&&list.size()<9){
                                    SuperCatRightBean rightBean=new SuperCatRightBean();
                                    List<GoodsBean> goodsBeans=new ArrayList<>();
                                    for(int k=0;k<4;k++){
                                        goodsBeans.add(list.get(k));
                                    }
                                    rightBean.setList(goodsBeans);
                                    rightBeans.add(rightBean);
                                    SuperCatRightBean rightBean1=new SuperCatRightBean();
                                    List<GoodsBean> goodsBeans1=new ArrayList<>();
                                    for(int k=4;k<list.size();k++){
                                        goodsBeans1.add(list.get(k));
                                    }
                                    rightBean1.setList(goodsBeans1);
                                    rightBeans.add(rightBean1);
                                }else{
                                    // Nine or more entries give exactly two pages, items 0 to 3
                                    // and 4 to 7; with 10 entries the ninth and tenth are not
                                    // shown.
                                    SuperCatRightBean rightBean=new SuperCatRightBean();
                                    List<GoodsBean> goodsBeans=new ArrayList<>();
                                    for(int k=0;k<4;k++){
                                        goodsBeans.add(list.get(k));
                                    }
                                    rightBean.setList(goodsBeans);
                                    rightBeans.add(rightBean);
                                    SuperCatRightBean rightBean1=new SuperCatRightBean();
                                    List<GoodsBean> goodsBeans1=new ArrayList<>();
                                    for(int k=4;k<8;k++){
                                        goodsBeans1.add(list.get(k));
                                    }
                                    rightBean1.setList(goodsBeans1);
                                    rightBeans.add(rightBean1);
                                }
                                LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
                                rv_image.setLayoutManager(linearLayoutManager);
                                // The adapter gets the pages, the background view and the
                                // section's thumb address.
                                RecyclerHorizChildHomeGvAdapter gvAdapter=new RecyclerHorizChildHomeGvAdapter(getActivity(),rightBeans,iv_bg,json.getString("thumb"));
                                rv_image.setAdapter(gvAdapter);
                                // Inserting at index 0 puts each layout1 section on top, so
                                // sections A then B in the response end up as B above A, ahead of
                                // anything already added.
                                ll_add_view.addView(view,0);
                            }else if(json.getInt("layout1")==2) {
                                //view2布局
                                View view= LayoutInflater.from(getActivity()).inflate(R.layout.add_view_fragment_home2,null);
                                TextView tv_name=view.findViewById(R.id.tv_name);
                                tv_name.setText(json.getString("name"));
                                TextView tv_more=view.findViewById(R.id.tv_more);
                                // Copied into locals so the click listener captures the values of
                                // this section and not the loop's later ones.
                                int layout2=json.getInt("layout2");
                                String name=json.getString("name");
                                String list_thumb=json.getString("list_thumb");
                                String params=json.getString("params");
                                // layout2 equal to 1 opens NewGoodsTabActivity, any other value
                                // NewGoodsTabTwoActivity; both get name, list_thumb as "img" and
                                // params as "pamer".
                                tv_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(layout2 ==1){
                                            startActivity(new Intent(getActivity(), NewGoodsTabActivity.class).putExtra("name",name).putExtra("img",list_thumb).putExtra("pamer",params));
                                        }else{
                                            startActivity(new Intent(getActivity(), NewGoodsTabTwoActivity.class).putExtra("name",name).putExtra("img",list_thumb).putExtra("pamer",params));
                                        }
                                    }
                                });
                                ImageView iv_bg=view.findViewById(R.id.iv_bg);
                                RecyclerView rv_image= view.findViewById(R.id.rv_image);
                                // getView2 adds the section only when its own request returns an
                                // OK code, so a failed second request leaves the section out, and
                                // its place follows the order responses arrive.
                                getView2(rv_image,json.getString("params"),iv_bg,json.getString("bgimg"),json.getInt("limit"),view);
                            }else if(json.getInt("layout1")==3) {
                                //view3布局
                                View view= LayoutInflater.from(getActivity()).inflate(R.layout.add_view_fragment_home5,null);
                                TextView tv_name=view.findViewById(R.id.tv_name);
                                tv_name.setText(json.getString("name"));
                                TextView tv_more=view.findViewById(R.id.tv_more);
                                int layout2=json.getInt("layout2");
                                String name=json.getString("name");
                                String list_thumb=json.getString("list_thumb");
                                String params=json.getString("params");
                                tv_more.setOnClickListener((v) -> {
                                    if(layout2 ==1){
                                        startActivity(new Intent(getActivity(), NewGoodsTabActivity.class).putExtra("name",name).putExtra("img",list_thumb).putExtra("pamer",params));
                                    }else{
                                        startActivity(new Intent(getActivity(), NewGoodsTabTwoActivity.class).putExtra("name",name).putExtra("img",list_thumb).putExtra("pamer",params));
                                    }
                                });
                                ListViewForScrollView lvImage= view.findViewById(R.id.lv_image);
                            }else{
                                //view4布局
                                View view= LayoutInflater.from(getActivity()).inflate(R.layout.add_view_fragment_home4,null);
                                ImageView iv_bg=view.findViewById(R.id.iv_bg);
                                GlideUtil.setGlide(getActivity(),json.getString("thumb"),iv_bg);
                                int layout2=json.getInt("layout2");
                                String name=json.getString("name");
                                String list_thumb=json.getString("list_thumb");
                                String params=json.getString("params");
                                iv_bg.setOnClickListener((v) -> {
                                    if(layout2 ==1){
                                        startActivity(new Intent(getActivity(), NewGoodsTabActivity.class).putExtra("name",name).putExtra("img",list_thumb).putExtra("pamer",params));
                                    }else{
                                        startActivity(new Intent(getActivity(), NewGoodsTabTwoActivity.class).putExtra("name",name).putExtra("img",list_thumb).putExtra("pamer",params));
                                    }
                                });
                                ll_add_view.addView(view);
                            }
                        }
                    }else{
                        // A non-OK code shows the server's message and adds no sections.
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // A missing field throws out of the loop, so sections built before it stay on
                    // screen and the rest are skipped.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Network failure only hides the loading row; no section is added.
                ll_loading.setVisibility(View.GONE);
            }
        });
    }
    //处理专题view2布局
    final void getView2(RecyclerView rv_image, String key, ImageView iv_bg, String bgimg, int limit, View view){
        // key is the section's params string inserted into the query unchanged; with key
        // "search=type:1" and limit 6 the query begins "coupon?search=type:1&limit=6&token=".
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/coupon?"+key+"&limit="+limit+"&token="+ CacheData.getLoadCache(getActivity()).getString("token","")+"&orderBy=id&sortedBy=desc", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("HotTab",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        List<GoodsBean> list_view2=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setId(json.optString("id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("pic_url"));
                            bean.setItem_id(json.getString("item_id"));
                            // optInt gives 0 when coupon_price is missing, so the label reads
                            // "0元券"; a price of 5 reads "5元券".
                            bean.setCoupon(json.optInt("coupon_price")+"元券");
                            bean.setPrice(CacheData.deleteZeor(json.getString("price")));
                            bean.setPerson_num("销量"+json.getString("volume"));
                            // Price and final price both pass through CacheData.deleteZeor before
                            // being stored; only the final price gets a ¥ prefix here.
                            bean.setSelling_price("¥"+CacheData.deleteZeor(json.getString("final_price")));
                            bean.setType(json.optInt("type"));
                            bean.setShop_type(json.optInt("shop_type"));
                            // An empty or missing finalCommission becomes "0.0"; otherwise it is
                            // formatted to two places, so 3.456 becomes "3.46".
                            bean.setOther_price(EmptyUtils.isEmpty(json.optString("finalCommission"))?"0.0":decimalFormat.format(json.optDouble("finalCommission")));
                            list_view2.add(bean);
                        }
                        // Unlike layout 1, the background height here is always half the screen
                        // width plus padding20, whatever the item count.
                        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDisplayMetrics().widthPixels/2+getResources().getDimensionPixelOffset(R.dimen.padding20));
                        iv_bg.setLayoutParams(layoutParams);
                        GlideUtil.setGlide(getActivity(),bgimg,iv_bg);
                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
                        rv_image.setLayoutManager(linearLayoutManager);
                        RecyclerHorizGoodsAdapter adapterList=new RecyclerHorizGoodsAdapter(getActivity(),list_view2,iv_bg,bgimg);
                        rv_image.setAdapter(adapterList);
                        adapterList.setOnItemClickListener(new RecyclerHorizGoodsAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                // Looks the item up in this section's own list, not list_goodBean,
                                // and opens the same type-1 detail screen as the main grid.
                                GoodsBean bean=list_view2.get(position);
                                DetailBean detailBean=new DetailBean();
                                detailBean.setItemId(bean.getItem_id());
                                detailBean.setImg(bean.getImg());
                                detailBean.setType(1);
                                startActivity(GoodsDetailActivity.newIntent(getActivity(),detailBean));
                            }

                            @Override
                            public void onLongClick(int position) {

                            }
                        });
                        // The section view is attached only here, after its goods are bound.
                        ll_add_view.addView(view);
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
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
    //处理专题view3布局
    private void getView3(ListViewForScrollView lvImage, String key, int limit,View view){
        // Builds the query the same way as getView2, from the section params, the limit and the
        // cached token.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/coupon?"+key+"&limit="+limit+"&token="+ CacheData.getLoadCache(getActivity()).getString("token","")+"&orderBy=id&sortedBy=desc", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("HotTab",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        List<GoodsBean> list_view3=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setId(json.optString("id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("pic_url"));
                            bean.setItem_id(json.getString("item_id"));
                            // Labels differ from getView2: the coupon gets a ¥ prefix, sales get a
                            // monthly-sales prefix and the final price has no ¥.
                            bean.setCoupon("¥"+json.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZeor(json.getString("price")));
                            bean.setPerson_num("月销"+json.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(json.getString("final_price")));
                            bean.setType(json.optInt("type"));
                            bean.setShop_type(json.optInt("shop_type"));
                            list_view3.add(bean);
                        }
                        // Attaches the section view once the response code is OK.
                        ll_add_view.addView(view);
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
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
    //处理中部分类入口
    private void getBannerDown(){
        // LinkedHashMap keeps the query parameters in the order they are put.
        Map<String,String> map=new LinkedHashMap<>();
        map.put("token",CacheData.getLoadCache(getActivity()).getString("token",""));
        map.put("search","status:1;is_home:1");
        map.put("searchJoin","and");
        map.put("sortedBy","desc");
        map.put("orderBy","sort");
        // This client reports results through onSucceed and onFailed rather than RequestCallBack.
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/entrance", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        List<GoodsBean> list=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            // Entrance fields reuse GoodsBean: time holds the url, price holds
                            // params and other_price the description.
                            bean.setId(json.getString("id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("logo"));
                            bean.setTime(json.getString("url"));
                            bean.setType(json.getInt("type"));
                            bean.setPrice(json.getString("params"));
                            bean.setOther_price(json.optString("description"));
                            // Only entries flagged is_home 1 are kept, even though the query
                            // already asks for that flag.
                            if(json.getInt("is_home")==1){
                                list.add(bean);
                            }
                        }
                        List<SuperCatRightBean> beans=new ArrayList<>();
                        // Entrances are split into pages of eight: 0 entries give one empty page,
                        // 12 give pages of 8 and 4, and 20 give two pages of 8, leaving the last
                        // four out.
                        if(list.size()<9){
                            SuperCatRightBean catRightBean=new SuperCatRightBean();
                            catRightBean.setList(list);
                            beans.add(catRightBean);
                        }else if(8<list.size()&&list.size()<17){
                            SuperCatRightBean catRightBean1=new SuperCatRightBean();
                            List<GoodsBean> list1=new ArrayList<>();
                            for(int j=0;j<8;j++){
                                list1.add(list.get(j));
                            }
                            catRightBean1.setList(list1);
                            beans.add(catRightBean1);

                            SuperCatRightBean catRightBean2=new SuperCatRightBean();
                            List<GoodsBean> list2=new ArrayList<>();
                            for(int k=8;k<list.size();k++){
                                list2.add(list.get(k));
                            }
                            catRightBean2.setList(list2);
                            beans.add(catRightBean2);
                        }else{
                            SuperCatRightBean catRightBean1=new SuperCatRightBean();
                            List<GoodsBean> list1=new ArrayList<>();
                            for(int j=0;j<8;j++){
                                list1.add(list.get(j));
                            }
                            catRightBean1.setList(list1);
                            beans.add(catRightBean1);

                            SuperCatRightBean catRightBean2=new SuperCatRightBean();
                            List<GoodsBean> list2=new ArrayList<>();
                            for(int k=8;k<16;k++){
                                list2.add(list.get(k));
                            }
                            catRightBean2.setList(list2);
                            beans.add(catRightBean2);
                        }
                        // rv_gv is looked up inside the callback, so the field stays null until
                        // this response succeeds.
                        rv_gv=mView.findViewById(R.id.rv_gv);
                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
                        rv_gv.setLayoutManager(linearLayoutManager);
                        RecyclerChildGvAdapter gvAdapter=new RecyclerChildGvAdapter(getActivity(),beans);
                        rv_gv.setAdapter(gvAdapter);
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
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
    //处理精选
    private void getCouponTab() {
        // First page of the featured goods, ten per page; its response is the only one that sets
        // total_page.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/coupon?search=type:1;tag:2&searchJoin=and&orderBy=id&sortedBy=desc&page=1&limit=10&token="+ CacheData.getLoadCache(getActivity()).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("CouponTab",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        // total_page comes from data.meta.pagination.total_pages; load-more
                        // compares page against it.
                        JSONObject meta=new JSONObject(jsonObject_child.getString("meta"));
                        JSONObject pagination=new JSONObject(meta.getString("pagination"));
                        total_page=pagination.getInt("total_pages");
                        // Clears only after the envelope and pagination parsed, so an error before
                        // this point leaves the old grid untouched.
                        list_goodBean.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setId(json.optString("id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("pic_url"));
                            bean.setItem_id(json.getString("item_id"));
                            bean.setCoupon("¥"+json.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZeor(json.getString("price")));
                            bean.setPerson_num("");
                            bean.setSelling_price(CacheData.deleteZeor(json.getString("final_price")));
                            bean.setType(json.optInt("type"));
                            bean.setShop_type(json.optInt("shop_type"));
                            // optInt truncates a decimal rate such as 12.5 to 12 and gives 0 when
                            // the field is missing.
                            bean.setCommission_rate(json.optInt("commission_rate"));
                            list_goodBean.add(bean);
                        }
                        goodsTabAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // Refreshes the grid even on error so whatever was parsed before the failure
                    // is shown, then shows an error toast.
                    e.printStackTrace();
                    goodsTabAdapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(getActivity(),"数据异常");
                }
            }

            @Override
            public void onError(String error) {
                // Network failure leaves the list as it was and only shows a toast.
                ToastUtils.showShortToast(getActivity(),"网络异常");
            }
        });

    }
    //精选的下拉刷新
    private void updateCouponTab(){
        // No page or limit is sent, and total_page is not read from this response, so load-more
        // keeps using the total from getCouponTab.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/coupon?search=type:1;tag:2&searchJoin=and&orderBy=id&sortedBy=desc&token="+CacheData.getLoadCache(getActivity()).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("CouponTab",response);
                // Ends the refresh indicator before parsing, so it stops on any successful
                // response, including a non-OK code.
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        // The list is cleared before the loop. If a field throws part way through,
                        // the items already parsed stay in the list and the catch shows them.
                        list_goodBean.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setId(json.optString("id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("pic_url"));
                            bean.setItem_id(json.getString("item_id"));
                            bean.setCoupon("¥"+json.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZeor(json.getString("price")));
                            bean.setPerson_num("");
                            bean.setSelling_price(CacheData.deleteZeor(json.getString("final_price")));
                            bean.setType(json.optInt("type"));
                            bean.setShop_type(json.optInt("shop_type"));
                            // A missing rate gives an empty string from optString, which makes
                            // parseFloat throw and sends control to the catch below.
                            bean.setCommission_rate(Float.parseFloat(json.optString("commission_rate")));
                            list_goodBean.add(bean);
                        }
                        goodsTabAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    goodsTabAdapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(getActivity(),"数据异常");
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
            }
        });
    }
    //精选的上拉加载
    private void moreCouponTab(){
        // Sends the already incremented page; no limit is given, so the server's default page size
        // applies.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/coupon?search=type:1;tag:2&searchJoin=and&orderBy=id&sortedBy=desc&page="+page+"&token="+CacheData.getLoadCache(getActivity()).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("CouponTab",response);
                // Ends the load-more indicator before parsing, mirroring updateCouponTab.
                refreshLayout.finishLoadMore();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        // Appends without clearing or checking for duplicates, so the new page
                        // lands after the items already shown.
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            GoodsBean bean=new GoodsBean();
                            bean.setId(json.optString("id"));
                            bean.setTitle(json.getString("title"));
                            bean.setImg(json.getString("pic_url"));
                            bean.setItem_id(json.getString("item_id"));
                            bean.setCoupon("¥"+json.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZeor(json.getString("price")));
                            // Loaded-more items carry a monthly-sales label, while the first page
                            // and refresh leave it empty.
                            bean.setPerson_num("月销"+json.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZeor(json.getString("final_price")));
                            bean.setType(json.optInt("type"));
                            bean.setShop_type(json.optInt("shop_type"));
                            bean.setCommission_rate(json.optInt("commission_rate"));
                            list_goodBean.add(bean);
                        }
                        goodsTabAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    goodsTabAdapter.notifyDataSetChanged();
                    ToastUtils.showShortToast(getActivity(),"数据异常");
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishLoadMore();
            }
        });
    }
    /**
     * Opens the url at the clicked index of arrayList_url in WebViewActivity with a fixed title;
     * the index is only valid once getBanner has filled that list.
     */
    private OnBannerListener bannerListener=new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("name","百度一下").putExtra("url",arrayList_url.get(position)));
        }
    };
    /**
     * Same as bannerListener but indexes arrayList_center_url, which getCenterBanner fills.
     */
    private OnBannerListener centerBannerListener=new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("name","百度一下").putExtra("url",arrayList_center_url.get(position)));
        }
    };
    /**
     * All three callbacks are empty; setting this listener has no effect on the banner.
     */
    private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };
    //获取中部图片轮播
    private void getCenterBanner(){
        // Requests the center banner entries with the cached token.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/image/banner?search=ads:login;status:1&searchJoin=and&orderBy=sort&sortedBy=desc&token="+CacheData.getLoadCache(getActivity()).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("Banner",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject jsonObject_child=new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray=new JSONArray(jsonObject_child.getString("data"));
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            // Every entry adds the same fixed image address, so each slide looks
                            // alike; only the url added next differs per entry.
                            arrayList_center.add("http://oss.shop.example/images/20181224/I80YyW4HO3zioEgORNRCV4ckmWqrztr6JpGEJAVb.png");
                            arrayList_center_url.add(json.getString("url"));
                        }
                        // Style 0 and autoplay off, so the center banner changes slide only when
                        // swiped.
                        banner_center.setBannerStyle(0);
                        banner_center.setImageLoader(new GlideImageLoader());
                        banner_center.setImages(arrayList_center);
                        banner_center.isAutoPlay(false);
                        banner_center.setDelayTime(5000);
                        banner_center.setOnBannerListener(centerBannerListener);
                        banner_center.start();
                    }else{
                        ToastUtils.showShortToast(getActivity(),jsonObject.getString("message"));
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
    //获取滚动消息栏
    private void getRandomInfo(){
        // Fetches the names shown in the notice strip; the minutes and amounts beside them are
        // generated locally.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/random", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Called before parsing, so the skeleton hides on any successful response,
                    // even a non-OK code or bad data, but stays when onError fires.
                    mSkeletonView.loadFinish();
                    JSONObject json=new JSONObject(response);
                    if(json.getInt("code")==Code.CODE_OK.getValue()){
                        // Here data is the array itself, not an object with a nested data field;
                        // if it is not an array, optJSONArray gives null and the loop's length
                        // call throws into the catch.
                        JSONArray jsonArray = json.optJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            View view= LayoutInflater.from(getActivity()).inflate(R.layout.layout_viewflipper,null);
                            TextView tv_name=view.findViewById(R.id.tv_name);
                            tv_name.setText(jsonObject.getString("nickname"));
                            TextView tv_time=view.findViewById(R.id.tv_time);
                            // A random whole number from 0 to 9; for example Math.random() of 0.73
                            // gives 7 minutes.
                            tv_time.setText(((int)(Math.random()*10))+"分钟前获取分享佣金");
                            TextView tv_money=view.findViewById(R.id.tv_money);
                            // A random amount in [0, 10) formatted to two places, so 3.14159 shows
                            // as "3.14元".
                            float money=(float) (Math.random()*10);
                            tv_money.setText(decimalFormat.format(money)+"元");
                            viewFlipper.addView(view);
                        }
                        // Flipping starts once, after all rows are added; a non-OK code adds no
                        // rows and never starts it.
                        viewFlipper.startFlipping();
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

    @Override
    public void onScroll(int scrollY) {
        EventBusBean bean=new EventBusBean();
        // Divides the scroll offset by 300 px without clamping: 150 gives 0.5, 300 gives 1.0 and
        // 600 gives 2.0.
        float index = scrollY / 300.0f;
        bean.setIndex(index);
        // Subscribers tell this event apart by the "HomeScroll" view name and read the fraction
        // from index.
        bean.setView_name("HomeScroll");
        EventBus.getDefault().post(bean);
    }
}
