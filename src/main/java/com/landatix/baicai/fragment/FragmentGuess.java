/*
 * Shows a grid of goods fetched over HTTP, with pull-to-refresh and tap-to-open detail.
 * onCreateView prepares the list, number format and column width, wires the views through inView,
 * then calls getGoodsTab for the first load; pulling the refresh layout calls updateGoodsTab. Both
 * requests parse the same response into the shared list that the adapter reads and switch between
 * the grid and the no-data panel. They differ only in feedback: the first load shows and hides the
 * loading panel, while the refresh ends the refresh animation. Tapping an item builds a type-1
 * DetailBean and opens GoodsDetailActivity.
 */
package com.landatix.baicai.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.NewHomeGoodsAdapter;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.MyGridView;
import com.landatix.baicai.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentGuess extends Fragment {
    private View mView;
    /**
     * The requests clear and refill this one instance instead of replacing it, then call
     * notifyDataSetChanged.
     */
    private List<GoodsBean> list;
    private NewHomeGoodsAdapter homeGoodsAdapter;
    private MyGridView gridView;
    private DecimalFormat decimalFormat;
    private LinearLayout ll_nodata, ll_loading;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private int columnWidth;
    private ImageView loading_img;
    private RefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guess, container, false);
        list = new ArrayList<>();
        // Two fixed decimals rounded half up, so 0.125 becomes "0.13".
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // Screen width minus padding6 on both sides, split in two. With a 1080-pixel screen and a
        // 12-pixel padding6 this gives (1080 - 24) / 2 = 528. It is computed before inView because
        // the adapter receives it there.
        columnWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.padding6) * 2) / 2;
        inView();
        getGoodsTab();
        // Looks up the position in list, so the grid must show items in list order; list is
        // refilled in response order.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetailBean detailBean = new DetailBean();
                detailBean.setType(1);
                detailBean.setItemId(list.get(position).getItem_id());
                detailBean.setImg(list.get(position).getImg());
                startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
            }
        });
        return mView;
    }

    private void inView() {
        // This id comes from com.landatix.huabanshenghuo.R, while the other ids use the imported
        // com.landatix.baicai.R.
        refreshLayout = mView.findViewById(com.landatix.huabanshenghuo.R.id.refreshLayout);
        ll_loading = mView.findViewById(R.id.ll_loading);
        loading_img = mView.findViewById(R.id.loading_img);
        // The image's drawable must be an AnimationDrawable, or this cast throws before the grid
        // is set up.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        animationDrawable.start();
        gridView = mView.findViewById(R.id.gv_goods);
        homeGoodsAdapter = new NewHomeGoodsAdapter(getActivity(), list, 1, columnWidth);
        // The adapter's own callback receives the tapped bean directly and builds the same type-1
        // DetailBean as the grid listener.
        homeGoodsAdapter.setOnItemClickListener(bean -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setImg(bean.getImg());
            detailBean.setItemId(bean.getItem_id());
            startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });
        gridView.setAdapter(homeGoodsAdapter);
        ll_nodata = mView.findViewById(R.id.ll_nodata);

        // Each pull triggers a fresh request, and the spinner runs until updateGoodsTab calls
        // finishRefresh on either outcome.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                updateGoodsTab();
            }
        });
    }

    private void getGoodsTab() {
        // Shown until the first response or error arrives; both callbacks hide it.
        ll_loading.setVisibility(View.VISIBLE);
        // The query string carries the token from CacheData and a fixed itemid.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.store.example/v4/taoke/guess?token="+ CacheData.getLoadCache(getActivity()).getString("token","")+"&itemid=564856111764", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab", result);
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // Here data is the goods array itself, one JSONObject per grid item.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        // Cleared only after the array parses, so a malformed envelope leaves the
                        // old items in the list.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(item.getString("title"));
                            goodsBean.setImg(item.getString("pic_url"));
                            goodsBean.setItem_id(item.getString("item_id"));
                            // coupon_price and final_price are optional, and a missing final_price
                            // becomes "0". Title, pic_url, item_id, volume and price are required,
                            // and a missing one throws to the catch below.
                            goodsBean.setCoupon(item.optString("coupon_price"));
                            // Volume is stored with the 月销 prefix already attached.
                            goodsBean.setPerson_num("月销" + item.getString("volume"));
                            goodsBean.setSelling_price(EmptyUtils.isEmpty(item.optString("final_price")) ? "0" : CacheData.deleteZeor(item.getString("final_price")));
                            goodsBean.setType(item.optInt("type"));
                            goodsBean.setPrice(CacheData.deleteZeor(item.getString("price")));
                            goodsBean.setShop_type(item.optInt("shop_type"));
                            goodsBean.setCommission_rate(item.optInt("commission_rate"));
                            // finalCommission must be a numeric string. A missing key yields an
                            // empty string, which parseFloat rejects, sending the whole response
                            // to the catch branch.
                            goodsBean.setFinalCommission(Float.parseFloat(item.optString("finalCommission")));
                            list.add(goodsBean);
                        }
                        // For example, an empty data array clears the list and shows the no-data
                        // panel in place of the grid.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        }
                        // Runs in both visibility branches, so the adapter also drops items
                        // removed by clear.
                        homeGoodsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(getActivity(), jsonObject.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any parse failure, including one that leaves a partly filled list, ends with
                    // the grid hidden behind the no-data panel.
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(), "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorString) {
                ll_loading.setVisibility(View.GONE);
                ToastUtils.showShortToast(getActivity(), "网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same request and parsing as getGoodsTab, minus the loading panel. finishRefresh runs first
     * in both callbacks, so the spinner stops even when parsing fails.
     */
    private void updateGoodsTab() {
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.store.example/v4/taoke/guess?token="+ CacheData.getLoadCache(getActivity()).getString("token","")+"&itemid=564856111764", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab", result);
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(item.getString("title"));
                            goodsBean.setImg(item.getString("pic_url"));
                            goodsBean.setItem_id(item.getString("item_id"));
                            goodsBean.setCoupon(item.optString("coupon_price"));
                            goodsBean.setPerson_num("月销" + item.getString("volume"));
                            goodsBean.setSelling_price(EmptyUtils.isEmpty(item.optString("final_price")) ? "0" : CacheData.deleteZeor(item.getString("final_price")));
                            goodsBean.setType(item.optInt("type"));
                            goodsBean.setPrice(CacheData.deleteZeor(item.getString("price")));
                            goodsBean.setShop_type(item.optInt("shop_type"));
                            goodsBean.setCommission_rate(item.optInt("commission_rate"));
                            goodsBean.setFinalCommission(Float.parseFloat(item.optString("finalCommission")));
                            list.add(goodsBean);
                        }
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        }
                        homeGoodsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(getActivity(), jsonObject.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(), "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorString) {
                refreshLayout.finishRefresh();
                ToastUtils.showShortToast(getActivity(), "网络异常");
                ll_nodata.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        });
    }

    static FragmentGuess sHome;

    /**
     * Lazily creates one shared instance in sHome with double-checked locking. onCreateView still
     * runs each time its view is created, so each time starts with a fresh list and reloads.
     */
    public static FragmentGuess oldInstance() {
        if (sHome == null) {
            synchronized (FragmentGoodCat.class) {
                if (sHome == null) {
                    sHome = new FragmentGuess();
                }
            }
        }
        return sHome;
    }
}
