/*
 * Shows one category's coupon goods as a paged list that can be re-sorted, plus a grid of its
 * sub-categories. It is built through newInstance, which packs the category id and sub-category
 * list into the arguments, and onCreate reads them back. onCreateView then binds the views, loads
 * page 1, and fills the sub-category grid. Four sort tabs reload from page 1 through getGoodsTab,
 * which remembers the sort in cat_by. Pull-to-refresh (updateGoodsTab) and load-more
 * (moreGoodsTab) rebuild the query from cat_by and the shared page counter. Two RecyclerViews, a
 * two-column grid and a vertical list, show the same list field, and one button switches which one
 * is visible.
 */
package com.landatix.baicai.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.GoodsItemAdapter;
import com.landatix.baicai.adapter.NewGoodsLvAdapter;
import com.landatix.baicai.adapter.SuperCatGvAdapter;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.SecondClassBean;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ListViewForScrollView;
import com.landatix.baicai.utils.MyGridView;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.FilterDialog;
import com.landatix.baicai.views.SearchAfterView;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentChildHomeCatTab extends Fragment implements View.OnClickListener {
    View mView;
    ListViewForScrollView lv_all;
    GoodsItemAdapter goodsTabAdapter;
    /**
     * Backing list shared by both goods adapters, so a single clear and fill followed by notifies
     * updates the grid and the list views together.
     */
    LinkedList<GoodsBean> list;
    DecimalFormat decimalFormat;
    MyGridView gv_home;
    List<GoodsBean> list_cat;
    TextView tv_jiange;
    /**
     * Half of the usable width, where usable width is the screen width minus padding6 on both
     * sides. For example, a 1080 px screen with 12 px padding gives 1056, so this is 528 and
     * columnWidth_lv is 1056*7/24 = 308.
     */
    int columnWidth;
    int columnWidth_lv;
    RefreshLayout refreshLayout;
    LinearLayout ll_loading;
    MyGridView gridView;
    RecyclerView lv_list;
    private int mTaobao;
    NewGoodsLvAdapter goodsHorAdapter;
    RecyclerView hr_list;
    String strUrl = "";
    int ui_cat = 0;
    /**
     * Page count from the last first-page response in getGoodsTab. The load-more listener compares
     * it with page to decide whether another request is allowed.
     */
    int totalPage = 1;
    HttpRequestModel httpRequestModel;
    ImageView loading_img;
    ArrayList<Integer> mSelected;
    int searchType = 1;
    LinearLayout ll_nodata;
    /**
     * True while the two-column grid (lv_list) is shown, false while the linear list (hr_list) is
     * shown.
     */
    Boolean mLayoutIsGrid = true;
    /**
     * Next direction for the price tab. It flips after each tap, so taps alternate between
     * descending and ascending, starting with descending.
     */
    Boolean price_asc = false;

    ImageView iv_tab1, iv_tab2, iv_tab3, iv_tab4, iv_tab6;
    TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
    /**
     * Current page number, 1-based. getGoodsTab and the refresh listener reset it to 1, and
     * load-more increments it before calling moreGoodsTab.
     */
    int page;
    List<SecondClassBean> mSecondClassBean;
    /**
     * Sort fragment for the query string, such as "orderBy=volume&sortedBy=desc". Refresh and
     * load-more reuse it so they keep the sort the user picked.
     */
    String cat_by;

    public FragmentChildHomeCatTab() {
        this.httpRequestModel = HttpRequestModel.getInstance();
        mSelected = new ArrayList<>();
    }

    /**
     * Packs the sub-category list and the category id into the arguments. onCreate reads them with
     * getArguments, so the fragment must be created through this method or onCreate fails on a
     * null bundle.
     */
    public static FragmentChildHomeCatTab newInstance(ArrayList<SecondClassBean> data, int goods_cat) {
        FragmentChildHomeCatTab fragment = new FragmentChildHomeCatTab();
        Bundle args = new Bundle();
        args.putSerializable("second_class", data);
        args.putInt("taobao", goods_cat);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mTaobao = bundle.getInt("taobao", 0);
        // Unchecked cast of the serialized list. getCatTab and the grid click handler both index
        // into it, so it must not be null.
        mSecondClassBean = (ArrayList<SecondClassBean>) bundle.getSerializable("second_class");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_child_home_tab, container, false);
        // Usable width is the screen width minus padding6 on each side. The two derived column
        // widths are computed once per view creation.
        int width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.padding6) * 2;
        columnWidth = width / 2;
        columnWidth_lv = width * 7 / 24;
        list = new LinkedList<>();
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Order matters here. inView binds the views and adapters that getGoodsTab's callbacks
        // write to. inData must run before getCatTab, because it creates list_cat, which getCatTab
        // fills.
        inView();
        inData();
        getCatTab();
        return mView;
    }

    /**
     * Resets the paging state, binds the views, wires the tab clicks and the grid/list toggle, and
     * sets up refresh/load-more plus both goods adapters over the shared list.
     */
    void inView() {
        ui_cat = 1;
        page = 1;
        totalPage = 1;
        mView.findViewById(com.landatix.huabanshenghuo.R.id.ll_tab1).setOnClickListener(this);
        mView.findViewById(com.landatix.huabanshenghuo.R.id.ll_tab2).setOnClickListener(this);
        mView.findViewById(com.landatix.huabanshenghuo.R.id.ll_tab3).setOnClickListener(this);
        mView.findViewById(com.landatix.huabanshenghuo.R.id.ll_tab4).setOnClickListener(this);
        iv_tab6 = mView.findViewById(com.landatix.huabanshenghuo.R.id.iv_tab6);
        // Flips between the two views of the same data. Only visibility and the toggle icon
        // change, so no reload is needed.
        iv_tab6.setOnClickListener(v -> {
            mLayoutIsGrid = !mLayoutIsGrid;
            if (mLayoutIsGrid) {
                iv_tab6.setImageResource(R.drawable.ui_list);
                lv_list.setVisibility(View.VISIBLE);
                hr_list.setVisibility(View.GONE);
            } else {
                iv_tab6.setImageResource(R.mipmap.ui_grid);
                lv_list.setVisibility(View.GONE);
                hr_list.setVisibility(View.VISIBLE);
            }
        });

        tv_tab1 = mView.findViewById(com.landatix.huabanshenghuo.R.id.tv_tab1);
        tv_tab2 = mView.findViewById(com.landatix.huabanshenghuo.R.id.tv_tab2);
        tv_tab3 = mView.findViewById(com.landatix.huabanshenghuo.R.id.tv_tab3);
        tv_tab4 = mView.findViewById(com.landatix.huabanshenghuo.R.id.tv_tab4);

        iv_tab1 = mView.findViewById(R.id.iv_tab1);
        iv_tab2 = mView.findViewById(R.id.iv_tab2);
        iv_tab3 = mView.findViewById(R.id.iv_tab3);
        iv_tab4 = mView.findViewById(R.id.iv_tab4);
        iv_tab6 = mView.findViewById(com.landatix.huabanshenghuo.R.id.iv_tab6);

        lv_all = mView.findViewById(R.id.lv_all);
        gv_home = mView.findViewById(R.id.gv_home);
        tv_jiange = mView.findViewById(R.id.tv_jiange);
        refreshLayout = mView.findViewById(com.landatix.huabanshenghuo.R.id.refreshLayout);

        ll_loading = mView.findViewById(R.id.ll_loading);
        loading_img = mView.findViewById(R.id.loading_img);
        ((AnimationDrawable) loading_img.getDrawable()).start();
        gridView = mView.findViewById(R.id.gv_goods);

        lv_list = mView.findViewById(com.landatix.huabanshenghuo.R.id.lv_list);
        hr_list = mView.findViewById(com.landatix.huabanshenghuo.R.id.hr_list);
        ll_nodata = mView.findViewById(R.id.ll_nodata);

        // A refresh always goes back to page 1 and replaces the list, keeping the current sort
        // through cat_by.
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            page = 1;
            updateGoodsTab();
        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Loads only while pages remain. For example, with totalPage 3, page goes 1→2→3, and
            // at 3 the user gets a toast and the footer is closed without a request.
            if (totalPage > page) {
                page++;
                moreGoodsTab();
            } else {
                ToastUtils.showShortToast(getActivity(), "没有更多数据");
                refreshlayout.finishLoadMore();
            }
        });
        goodsTabAdapter = new GoodsItemAdapter(getActivity(), list);
        // The adapter is expected to tag each clicked view with its Integer position in the list.
        // That position picks the item whose image and id are passed to the detail screen.
        goodsTabAdapter.setOnClickListener(v -> {
            int position = (int) v.getTag();
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setImg(list.get(position).getImg());
            detailBean.setItemId(list.get(position).getItem_id());
            startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });
        // Nested scrolling is turned off on both RecyclerViews, so the enclosing refresh/scroll
        // container handles scrolling.
        lv_list.setNestedScrollingEnabled(false);
        lv_list.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        lv_list.setAdapter(goodsTabAdapter);

        goodsHorAdapter = new NewGoodsLvAdapter(getContext(), list);
        goodsHorAdapter.setOnClickListener(v -> {
            int position = (int) v.getTag();
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setImg(list.get(position).getImg());
            detailBean.setItemId(list.get(position).getItem_id());
            startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });
        hr_list.setNestedScrollingEnabled(false);
        hr_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        hr_list.setAdapter(goodsHorAdapter);
    }

    /**
     * Starts the default load (newest first by id) and wires the sub-category grid. A tapped cell
     * opens a search for that sub-category's name, and the position lines up because getCatTab
     * builds list_cat in the same order as mSecondClassBean.
     */
    void inData() {
        getGoodsTab("id", "desc");
        list_cat = new ArrayList<>();
        gv_home.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(SearchAfterView.Companion.newIntent(getActivity(), mSecondClassBean.get(position).getName()));
        });
    }


    /**
     * Each sort tab highlights its own label, resets the other three to the normal color, and
     * reloads page 1 with its sort key. The price tab also toggles its direction for the next tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.landatix.huabanshenghuo.R.id.ll_tab1:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                getGoodsTab("id", "desc");
                break;
            case com.landatix.huabanshenghuo.R.id.ll_tab2:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                getGoodsTab("commission_rate", "desc");
                break;
            case com.landatix.huabanshenghuo.R.id.ll_tab3:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                getGoodsTab("volume", "desc");
                break;
            case com.landatix.huabanshenghuo.R.id.ll_tab4:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                // The direction comes from the current value and only then flips, so the first
                // price tap sorts descending and the second ascending.
                getGoodsTab("final_price", price_asc ? "asc" : "desc");
                price_asc = !price_asc;
                break;
        }
    }

    /**
     * Loads page 1 for the given sort. It records the sort in cat_by and resets page, so later
     * refresh and load-more requests continue with this order.
     */
    void getGoodsTab(String order, String sortedBy) {
        // The loading overlay stays visible until the request succeeds or fails.
        ll_loading.setVisibility(View.VISIBLE);
        cat_by = "orderBy=" + order + "&sortedBy=" + sortedBy;
        page = 1;
        // LinkedHashMap keeps the parameters in insertion order. The search value is built from
        // the category id, for example id 5 gives "cat:5;type:1".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderBy", order);
        params.put("page", "1");
        params.put("search", String.format("cat:%s;type:1", mTaobao));
        params.put("searchJoin", "and");
        params.put("sortedBy", sortedBy);
        // The token comes from the cached login preferences and is an empty string when none is
        // stored.
        params.put("token", CacheData.getLoadCache(getActivity()).getString("token", ""));
        params.put("limit", "10");
        HttpRequest.INSTANCE.BeginGet("https://api.coupon-shop.example/v4/taoke/coupon", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                Log.d("CouponTab", result);
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Any code other than OK leaves the list and totalPage as they were. Parse
                    // errors are caught and only printed.
                    if (code == Code.CODE_OK.getValue()) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("data");
                        // The response nests the items at data.data and the page count at
                        // data.meta.pagination.total_pages. A missing object here throws inside
                        // the try and is caught.
                        JSONObject pagination = jsonObject.optJSONObject("data").optJSONObject("meta").optJSONObject("pagination");
                        totalPage = pagination.optInt("total_pages");
                        // Clearing happens only after a good response, so a failed request keeps
                        // the previously shown goods.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(object.getString("title"));
                            goodsBean.setImg(object.getString("pic_url"));
                            goodsBean.setItem_id(object.getString("item_id"));
                            goodsBean.setCoupon(object.optString("coupon_price"));
                            goodsBean.setPerson_num("月销" + object.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            goodsBean.setType(object.optInt("type"));
                            goodsBean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            goodsBean.setShop_type(object.optInt("shop_type"));
                            goodsBean.setCommission_rate((float) object.optDouble("commission_rate"));
                            list.add(goodsBean);
                        }
                        goodsHorAdapter.notifyDataSetChanged();
                        goodsTabAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                ll_loading.setVisibility(View.GONE);
                ToastUtils.showShortToast(ll_loading.getContext(), R.string.net_request_failed);
            }
        });
    }

    /**
     * Reloads the current page, normally 1 from the refresh listener, and replaces the list. It
     * does not update totalPage. The refresh header is closed on both success and error.
     */
    void updateGoodsTab() {
        if (EmptyUtils.isEmpty(cat_by)) {
            // Same search as getGoodsTab, sent through httpRequestModel.
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?search=type:1;cat:" + mTaobao + "&searchJoin=and&orderBy=id&sortedBy=desc" + "&page=" + page + "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");
        } else {
            // For example, with category 5 and a volume sort this builds
            // search=type:1;cat:5&searchJoin=and&orderBy=volume&sortedBy=desc&page=1&token=….
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?search=type:1;cat:" + mTaobao + "&searchJoin=and&" + cat_by + "&page=" + page + "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");
        }
        httpRequestModel.onGetHttpOkGo(getActivity(), strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab", result);
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        // Here data and its inner data are read as strings and then re-parsed,
                        // unlike getGoodsTab, which reads the nested objects directly.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(data.getString("data"));
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(object.getString("title"));
                            goodsBean.setImg(object.getString("pic_url"));
                            goodsBean.setItem_id(object.getString("item_id"));
                            goodsBean.setCoupon(object.optString("coupon_price"));
                            goodsBean.setPerson_num("月销" + object.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            goodsBean.setType(object.optInt("type"));
                            goodsBean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            goodsBean.setShop_type(object.optInt("shop_type"));
                            goodsBean.setCommission_rate(object.optInt("commission_rate"));
                            list.add(goodsBean);
                        }
                        goodsHorAdapter.notifyDataSetChanged();
                        goodsTabAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the page already incremented by the load-more listener with the same query as a
     * refresh. Each parsed item goes through goodsHorAdapter.add instead of clearing the list. The
     * footer is closed on success and error.
     */
    void moreGoodsTab() {
        if (EmptyUtils.isEmpty(cat_by)) {
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?search=type:1;cat:" + mTaobao + "&searchJoin=and&orderBy=id&sortedBy=desc" + "&page=" + page + "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");
        } else {
            strUrl = "https://api.coupon-shop.example/v4/taoke/coupon?search=type:1;cat:" + mTaobao + "&searchJoin=and&" + cat_by + "&page=" + page + "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");
        }
        httpRequestModel.onGetHttpOkGo(getActivity(), strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                refreshLayout.finishLoadMore();
                Log.d("CouponTab", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(data.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(object.getString("title"));
                            goodsBean.setImg(object.getString("pic_url"));
                            goodsBean.setItem_id(object.getString("item_id"));
                            goodsBean.setCoupon(object.optString("coupon_price"));
                            goodsBean.setPerson_num("月销" + object.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZeor(object.getString("final_price")));
                            goodsBean.setType(object.optInt("type"));
                            goodsBean.setPrice(CacheData.deleteZeor(object.getString("price")));
                            goodsBean.setShop_type(object.optInt("shop_type"));
                            goodsBean.setCommission_rate(object.optInt("commission_rate"));
                            goodsHorAdapter.add(goodsBean);
                        }
                        // Only the grid adapter is notified here, after the items have been passed
                        // to goodsHorAdapter.
                        goodsTabAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Takes the first selected value as the search type and then refreshes. An empty selection
     * does nothing, and the value must be an Integer or the cast throws.
     */
    FilterDialog.ISelectListener mOnFilterDialogSelectedListener = (position, value) -> {
        if (value.size() > 0) {
            searchType = (Integer) value.get(0);
            updateGoodsTab();
        }
    };


    /**
     * Turns each sub-category into a GoodsBean holding only its name and logo, in list order, and
     * shows them in the top grid. The loop itself is outside the try, so mSecondClassBean must not
     * be null.
     */
    void getCatTab() {
        for (SecondClassBean bean : mSecondClassBean) {
            try {
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setTitle(bean.getName());
                goodsBean.setImg(bean.getLogo());
                list_cat.add(goodsBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SuperCatGvAdapter topCatGvAdapter = new SuperCatGvAdapter(getActivity(), list_cat);
        gv_home.setAdapter(topCatGvAdapter);
    }

}
