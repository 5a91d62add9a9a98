/*
 * Lists the articles of one category, with the intent's index extra as the category id and the
 * title chosen from it. The first load, pull-to-refresh and load-more follow a pattern similar to
 * the order list: refresh resets page to 1 and calls getNovice, and a load-more listener fetches
 * page + 1 after 2 seconds while pages remain. Tapping a row opens NoviceDetailActivity with that
 * article's title, content and thumbnail.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.adapter.NoviceAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.NoviceBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * index is both the category id sent to the server and the switch for the title; page is the
     * page of the latest request.
     */
    private int page, index = 1;
    private SuperRecyclerView mRecyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private int totalPage = 1;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private NoviceAdapter noviceAdapter;
    private List<NoviceBean> list;

    public static Intent newIntent(Context context) {
        return new Intent(context, NoviceActivity.class);
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_novice;
    }

    @Override
    protected void onInit() {
        // Without an index extra, category 1 is shown.
        index = getIntent().getIntExtra("index", 1);
        list = new ArrayList<>();
        inView();
    }

    private void inView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        // Category 1 gets the first title; any other index gets the second.
        if (index == 1) {
            tv_title_name.setText("新手上路");
        } else {
            tv_title_name.setText("常见问题");
        }
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and fetches page 1; the answer for page 1 replaces the list if it
                // holds any items.
                page = 1;
                totalPage = 1;
                getNovice();
            }
        };
        mRecyclerView.setRefreshListener(refreshListener);
        noviceAdapter = new NoviceAdapter(this, list);
        mRecyclerView.setAdapter(noviceAdapter);
        noviceAdapter.setOnItemClickListener(new NoviceAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Passes the tapped row's title, content and thumb as name, content and image.
                // NoviceDetailActivity reads name and content.
                startActivity(new Intent(NoviceActivity.this, NoviceDetailActivity.class).putExtra("name", list.get(position).getTitle()).putExtra("content", list.get(position).getContent()).putExtra("image", list.get(position).getThumb()));
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        // Posted so it runs after onInit returns; it shows the spinner and loads page 1.
        mRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * Only the back arrow registers this listener, so any click here finishes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    private void getNovice() {
        // Requests one page of a category, sorted by its sort field in descending order.
        httpRequestModel.onGetHttpOkGo(NoviceActivity.this, "https://api.app.example/v4/cms/article?search=category_id:" + index + "&orderBy=sort&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(NoviceActivity.this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                mRecyclerView.setRefreshing(false);
                Log.d("Novice", data);
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject temp = new JSONObject(json.getString("data"));
                        JSONObject meta = new JSONObject(temp.getString("meta"));
                        JSONObject pagination = new JSONObject(meta.getString("pagination"));
                        totalPage = pagination.getInt("total_pages");
                        JSONArray array = new JSONArray(temp.getString("data"));
                        NoviceBean noviceBean;
                        // An empty page changes nothing: even for page 1, the old rows stay and
                        // the load-more listener is not touched.
                        if (array.length() > 0) {
                            if (page == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < array.length(); i++) {
                                temp = array.optJSONObject(i);
                                noviceBean = new NoviceBean();
                                noviceBean.setId(temp.getString("id"));
                                noviceBean.setContent(temp.getString("content"));
                                noviceBean.setThumb(temp.getString("thumb"));
                                noviceBean.setTitle(temp.getString("title"));
                                list.add(noviceBean);
                            }
                            noviceAdapter.notifyDataSetChanged();
                            // Pages remain while page < totalPage; on the last page the listener
                            // is removed.
                            if (page < totalPage) {
                                mRecyclerView.setupMoreListener(new OnMoreListener() {
                                    @Override
                                    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                        //load the next page after a short delay
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The next fetch uses the raised page, and its rows
                                                // are appended because page is no longer 1.
                                                page++;
                                                getNovice();
                                            }
                                        }, 2000);
                                    }
                                }, 1);
                            } else {
                                //remove the progressbar at the end of the list
                                mRecyclerView.removeMoreListener();
                                mRecyclerView.hideMoreProgress();
                            }
                        }
                    } else {
                        // On a non-OK code the server's message is shown and the list is left
                        // unchanged.
                        ToastUtils.showShortToast(NoviceActivity.this, json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(NoviceActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String data) {
                // On a network error the spinner stops and the current rows stay.
                ToastUtils.showShortToast(NoviceActivity.this, "网络异常");
                mRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }
}
