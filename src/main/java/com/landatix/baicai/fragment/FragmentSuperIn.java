/*
 * Shows a screen of category tabs, each holding a grid of brand entries loaded from a category
 * endpoint. onCreateView binds the views, shows the skeleton placeholder, starts initData and
 * wires tab selection. initData adds one tab per category in response order and stores that
 * category's entrance list as the tab's tag, then fills the grid with the first category.
 * Selecting a tab reads the tag back into setContent, which rebuilds a 4-column grid whose items
 * open a web page. A failed request or parse leaves a retry button on the skeleton view that calls
 * initData again.
 */
package com.landatix.baicai.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.landatix.baicai.R;
import com.landatix.baicai.adapter.ItemShopAdapter;
import com.landatix.baicai.bean.Brands;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.SuperModel;
import com.landatix.baicai.models.SkeletonModel;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.ui.GoodsWebViewActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.MyScrollView;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.SkeletonView;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FragmentSuperIn extends Fragment {
    View mView;
    TabLayout mTabLayout;
    RecyclerView mContent;
    MyScrollView mScrollView;
    View rl_title_view;
    SkeletonView mSkeletonView; // 轮廓图

    /**
     * Shared instance handed out by oldInstance; it is set once and nothing here clears it.
     */
    static FragmentSuperIn sHome;

    /**
     * Lazy creation with double-checked locking: the second null check inside the lock stops two
     * threads that both passed the first check from each creating a fragment.
     */
    public static FragmentSuperIn oldInstance() {
        if (sHome == null) {
            synchronized (FragmentGoodCat.class) {
                if (sHome == null) {
                    sHome = new FragmentSuperIn();
                }
            }
        }
        return sHome;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_super_in, container, false);
        mTabLayout = mView.findViewById(R.id.tab_layout);
        mContent = mView.findViewById(R.id.rv_content);
        mScrollView = mView.findViewById(R.id.scrollView);
        rl_title_view = mView.findViewById(R.id.rl_title_view);
        mSkeletonView = mView.findViewById(R.id.skeletonView);
        // The grid is kept out of nested scrolling so the enclosing scroll view does the
        // scrolling; the check limits the call to API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            mContent.setNestedScrollingEnabled(false);
        }
        // Fades the title in linearly over the first 300 px of scroll, e.g. scrollY 150 gives
        // alpha 0.5. Negative values use their magnitude. From 300 on it is fully opaque.
        mScrollView.setOnScrollListener(scrollY -> {
            if (scrollY < 300) {
                setAlpha(Math.abs(scrollY) * (1f / 300f));
            } else if (scrollY >= 300) {
                setAlpha(1f);
            }
        });
        // The placeholder stays up until initData's callbacks replace it with loadFinish or
        // loadFailed.
        mSkeletonView.loading();
        initData();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tags are set from getEntrance in initData; a null tag leaves the current grid
                // unchanged.
                if (tab.getTag() == null) {
                    return;
                }
                // The unchecked cast depends on initData storing a List<Brands> as each tab's tag.
                List<Brands> datas = (List<Brands>) tab.getTag();
                setContent(datas);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return mView;
    }

    void setAlpha(float alpha) {
        rl_title_view.setAlpha(alpha);
    }

    /**
     * Sends the cached token, or an empty string if none is cached, in the request params; both
     * callbacks update the skeleton view, and each failure path offers a button that reruns this
     * method.
     */
    void initData() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", CacheData.getLoadCache(getActivity()).getString("token", ""));
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/entrance/category", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String json) {
                // The placeholder is finished before parsing, so an exception below switches it to
                // the failed state showing the exception's message.
                mSkeletonView.loadFinish();
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    // Any other code leaves the tabs as they are and shows a long toast, e.g. code
                    // 500 with message "x" gives "错误码:500,x".
                    if (code == Code.CODE_OK.getValue()) {// 成功调用
                        JSONObject dataObj = object.optJSONObject("data");
                        // A missing data object or array throws here, and the catch below turns
                        // that into the retry state.
                        JSONArray array = dataObj.optJSONArray("data");
                        List<SuperModel> datas = new LinkedList<>();
                        Gson gson = new Gson();
                        // A retry after a failed parse starts the tabs afresh.
                        mTabLayout.removeAllTabs();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            SuperModel model = gson.fromJson(obj.toString(), SuperModel.class);
                            datas.add(model);
                            // Each category becomes a tab titled with its title and tagged with
                            // its entrance list, in response order.
                            mTabLayout.addTab(mTabLayout.newTab().setText(model.getTitle()).setTag(model.getEntrance()));
                        }
                        // Only the first category is shown directly; with no categories the grid
                        // is left untouched.
                        if (datas.size() > 0) {
                            setContent(datas.get(0).getEntrance());
                        }
                    } else {
                        ToastUtils.showLongToast(getActivity(), String.format("错误码:%d,%s", code, message));
                    }
                } catch (Exception e) {
                    mSkeletonView.loadFailed(new SkeletonModel("刷新", v -> {
                        initData();
                    }, e.getMessage()));
                }
            }

            @Override
            public void onFailed() {
                // A network failure gets its own retry label and the message from the
                // net_request_failed string resource.
                mSkeletonView.loadFailed(new SkeletonModel("刷新一下", v -> {
                    initData();
                }, mView.getContext().getString(R.string.net_request_failed)));
            }
        });
    }

    //刷新数据
    void setContent(List<Brands> datas) {
        // The layout manager and adapter are replaced on every call, so each tab switch rebuilds
        // the grid from scratch with 4 vertical columns.
        mContent.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        ItemShopAdapter adapter = new ItemShopAdapter(getContext(), datas);
        // A tapped item opens GoodsWebViewActivity with that item's URL and title.
        adapter.setOnClickListener(brands -> {
            startActivity(GoodsWebViewActivity.newIntent(getContext(), brands.getUrl(), brands.getTitle()));
        });
        mContent.setAdapter(adapter);
        mContent.getAdapter().notifyDataSetChanged();
    }
}
