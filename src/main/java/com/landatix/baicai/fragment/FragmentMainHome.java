/*
 * Hosts the home screen: a horizontal category strip, a drop-down grid of all categories and a
 * ViewPager of tab fragments, kept on the same position. onCreateView runs inView, which wires
 * views and seeds two fixed tabs, then getCat, which fetches categories and appends one tab per
 * category before building the strip, grid and pager adapters. Category maps in linkedList_cat and
 * fragments in list are parallel, so index i in one matches page i in the other. Strip clicks,
 * grid clicks and page swipes each select the same position in the other two views and store it in
 * index.
 */
package com.landatix.baicai.fragment;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landatix.baicai.R;
import com.landatix.baicai.adapter.HomeAllCatAdapter;
import com.landatix.baicai.adapter.RecyclerHorizAdapter;
import com.landatix.baicai.adapter.TabFragmentPagerAdapter;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.SecondClassBean;
import com.landatix.baicai.models.SkeletonModel;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.ui.MessageActivity;
import com.landatix.baicai.ui.SearchActivity;
import com.landatix.baicai.ui.ServiceActivity;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.SkeletonView;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMainHome extends Fragment implements View.OnClickListener {
    /**
     * Holder for the instance that oldInstance hands out; it is only assigned inside oldInstance.
     */
    static FragmentMainHome sHome;
    GridView gv_cat;
    HomeAllCatAdapter homeAllCatAdapter;
    RecyclerView rv_cat;
    RecyclerHorizAdapter recyclerHorizAdapter;
    LinearLayoutManager manager;
    ViewPager viewPager;
    TabFragmentPagerAdapter adapter;
    View mView;
    /**
     * Pager pages, one per entry of linkedList_cat at the same index; the first two are added in
     * inView, the rest in getCat.
     */
    List<Fragment> list;
    /**
     * Category maps with keys text_name, text_id and text_img, shared by the strip and grid
     * adapters.
     */
    LinkedList<Map<String, Object>> linkedList_cat;
    private RelativeLayout rl_cat, iv_bg;
    private LinearLayout ll_top;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    SkeletonView mSkeletonView;

    private TextView tv_service, tv_order;

    /**
     * Lazily creates one fragment under a class-level lock and returns that same object on every
     * later call.
     */
    public static FragmentMainHome oldInstance() {
        if (sHome == null) {
            synchronized (FragmentMainHome.class) {
                if (sHome == null) {
                    sHome = new FragmentMainHome();
                }
            }
        }
        return sHome;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // inView must run before getCat, since getCat needs mSkeletonView and the two seeded
        // entries in both lists.
        mView = inflater.inflate(R.layout.fragment_main_home, container, false);
        inView();
        getCat();
        return mView;
    }

    /**
     * Binds views and click handlers, then seeds the category list and the fragment list with the
     * same two fixed tabs.
     */
    private void inView() {
        mSkeletonView = mView.findViewById(R.id.skeletonView);
        tv_service = mView.findViewById(R.id.tv_service);
        tv_service.setOnClickListener(v -> startActivity(new Intent(getActivity(), ServiceActivity.class)));
        tv_order = mView.findViewById(R.id.tv_order);
        tv_order.setOnClickListener(v -> startActivity(new Intent(getActivity(), MessageActivity.class)));
        mView.findViewById(R.id.iv_up_down_top).setOnClickListener(this);
        mView.findViewById(R.id.iv_home_message).setOnClickListener(this);
        mView.findViewById(R.id.rl_search).setOnClickListener(this);
        linkedList_cat = new LinkedList<>();
        list = new ArrayList<>();
        iv_bg = mView.findViewById(R.id.iv_bg);
        ll_top = mView.findViewById(R.id.ll_top);
        rl_cat = mView.findViewById(R.id.rl_cat);
        rl_cat.setOnClickListener(this);
        gv_cat = mView.findViewById(R.id.gv_all_cat);
        viewPager = mView.findViewById(R.id.view_page);
        viewPager.setOnPageChangeListener(new MyPagerChangeListener());
        // Grid clicks are only possible after getCat has set the grid adapter, so manager, rv_cat
        // and both adapters exist by then.
        gv_cat.setOnItemClickListener((parent, view, position, id) -> {
            homeAllCatAdapter.setNotify(position);
            dismissPopWindow();
            try {
                int firstItemPosition = manager.findFirstVisibleItemPosition();
                int lastItemPosition = manager.findLastVisibleItemPosition();
                // getChildAt takes an index among visible children, not an adapter position. With
                // first=2, last=6 and position=3, children 1 and 3 are used; with lefts 120 and
                // 360 the strip scrolls by (120-360)/2 = -120 pixels.
                int leftA = rv_cat.getChildAt(position - firstItemPosition).getLeft();
                int leftB = rv_cat.getChildAt(lastItemPosition - position).getLeft();
                rv_cat.scrollBy((leftA - leftB) / 2, 0);
            } catch (Exception e) {
                e.printStackTrace();
                // An index outside the visible children makes getChildAt return null, so the
                // NullPointerException lands here and the strip just scrolls the item into view.
                rv_cat.smoothScrollToPosition(position);
            }
            recyclerHorizAdapter.setNotify(position);
            viewPager.setCurrentItem(position);
            index = position;
        });
        // The two fixed tabs come before any fetched category and have empty id and image values.
        Map<String, Object> map = new HashMap<>();
        map.put("text_name", "精选");
        map.put("text_id", "");
        map.put("text_img", "");
        linkedList_cat.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("text_name", "猜你喜欢");
        map1.put("text_id", "");
        map1.put("text_img", "");
        linkedList_cat.add(map1);
        list.add(new FragmentChildHome());
        list.add(new FragmentGuess());
    }

    /**
     * Toggles the category grid panel between shown and gone.
     */
    public void showPopWindow() {
        if (rl_cat.getVisibility() == View.VISIBLE) {
            rl_cat.setVisibility(View.GONE);
        } else {
            rl_cat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hides the panel, so calling it while hidden does nothing.
     */
    public void dismissPopWindow() {
        if (rl_cat.getVisibility() == View.VISIBLE) {
            rl_cat.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the views registered with this in inView; other ids fall through with
        // no action.
        switch (v.getId()) {
            case R.id.iv_up_down_top:
                showPopWindow();
                break;
            case R.id.iv_home_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rl_cat:
                dismissPopWindow();
                break;
        }
    }

    /**
     * Last selected position, shared by the strip, grid and pager handlers.
     */
    int index = 0;

    /**
     * Keeps the strip and grid in step when the page changes by swiping; only onPageSelected does
     * any work.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The outer catch stops a page change that arrives before getCat has built the
            // adapters from crashing the app.
            try {
                homeAllCatAdapter.setNotify(position);
                try {
                    int firstItemPosition = manager.findFirstVisibleItemPosition();
                    int lastItemPosition = manager.findLastVisibleItemPosition();
                    int leftA = rv_cat.getChildAt(position - firstItemPosition).getLeft();
                    int leftB = rv_cat.getChildAt(lastItemPosition - position).getLeft();
                    rv_cat.scrollBy((leftA - leftB) / 2, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    rv_cat.smoothScrollToPosition(position);
                }
                recyclerHorizAdapter.setNotify(position);
                viewPager.setCurrentItem(position);
                index = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading state, requests categories filtered by parent_id:0, status 1 and type 1,
     * sorted by sort descending, and on success rebuilds the pager, strip and grid from the
     * result.
     */
    final void getCat() {
        mSkeletonView.loading();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("search", "parent_id:0");
        params.put("status", "1");
        params.put("type", "1");
        params.put("orderBy", "sort");
        params.put("sortedBy", "desc");
        params.put("searchJoin", "and");
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/category", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                try {
                    // Loading ends before parsing, so any parse exception below still switches the
                    // skeleton to its failed state in the catch.
                    mSkeletonView.loadFinish();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // The response's data field is parsed as a JSON object again, and the
                        // category array sits under its own data key.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(data.getString("data"));
                        // A retry after a failed parse keeps only the two fixed entries of inView.
                        linkedList_cat.subList(2, linkedList_cat.size()).clear();
                        list.subList(2, list.size()).clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.optJSONObject(i);
                            Map<String, Object> catMap = new HashMap<>();
                            catMap.put("text_name", item.getString("name"));
                            catMap.put("text_id", item.getString("id"));
                            catMap.put("text_img", item.getString("logo"));
                            linkedList_cat.add(catMap);
                            ArrayList<SecondClassBean> secondClasses = new ArrayList<>();
                            // An item without a children array gives null here, and the length
                            // call then throws into the catch, which offers a retry.
                            JSONArray children = item.optJSONArray("children");
                            // at most 8 sub-categories per tab
                            for (int j = 0; j < children.length(); j++) {
                                if (j < 8) {
                                    SecondClassBean secondClassBean = new Gson().fromJson(children.optString(j), SecondClassBean.class);
                                    secondClasses.add(secondClassBean);
                                }
                            }
                            // Each category tab gets its first sub-categories and the item's
                            // taobao value, which optInt reads as 0 when the key is missing.
                            list.add(FragmentChildHomeCatTab.newInstance(secondClasses, item.optInt("taobao")));
                        }
                        // A fresh pager adapter is built on every successful load so that it picks
                        // up the rebuilt list.
                        adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), list);
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(0);
                        // The strip and its layout manager are set up only here, so the click
                        // handlers that use them work only after a successful load.
                        rv_cat = mView.findViewById(R.id.rv_cat);
                        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                        rv_cat.setLayoutManager(manager);
                        recyclerHorizAdapter = new RecyclerHorizAdapter(getActivity(), linkedList_cat, 0);
                        rv_cat.setAdapter(recyclerHorizAdapter);
                        recyclerHorizAdapter.setOnItemClickListener(new RecyclerHorizAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int i) {
                                // Same centering step as the grid handler, with the strip's own
                                // click position in place of the grid position.
                                int firstItemPosition = manager.findFirstVisibleItemPosition();
                                int lastItemPosition = manager.findLastVisibleItemPosition();
                                int leftA = rv_cat.getChildAt(i - firstItemPosition).getLeft();
                                int leftB = rv_cat.getChildAt(lastItemPosition - i).getLeft();
                                rv_cat.scrollBy((leftA - leftB) / 2, 0);
                                recyclerHorizAdapter.setNotify(i);
                                homeAllCatAdapter.setNotify(i);
                                viewPager.setCurrentItem(i);
                                index = i;
                            }

                            @Override
                            public void onLongClick(int i) {
                            }
                        });
                        // The grid shares linkedList_cat with the strip, so both show the same
                        // categories in the same order.
                        homeAllCatAdapter = new HomeAllCatAdapter(getActivity(), linkedList_cat, 0);
                        gv_cat.setAdapter(homeAllCatAdapter);
                    } else {
                        // A non-OK code leaves the lists and adapters untouched and only shows the
                        // server's message.
                        ToastUtils.showShortToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Retrying runs getCat again, which shows loading and fills the lists again after
                    // the two fixed entries.
                    mSkeletonView.loadFailed(new SkeletonModel("刷新", view -> {
                        getCat();
                    }, e.getMessage()));
                }
            }

            @Override
            public void onFailed() {
                // A network failure offers a retry button that calls getCat again, with the
                // message taken from the net_request_failed string resource.
                mSkeletonView.loadFailed(new SkeletonModel("刷新一下", v -> getCat(), mView.getContext().getString(R.string.net_request_failed)));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the default EventBus after the base class teardown.
        EventBus.getDefault().unregister(this);
    }

}
