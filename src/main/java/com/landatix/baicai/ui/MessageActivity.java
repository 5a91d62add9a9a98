/*
 * Shows a paged list of notifications split into two tabs, each mapped to a numeric type sent to
 * the server: the first tab sends 2 and the second sends 1. Every reload goes through
 * refreshListener. It clears pending load-more callbacks, resets page to 1 and calls
 * getMessageTab, which builds the request from the current page and type and fills the shared list
 * on success. The first load starts from a runnable posted to the swipe view. The refresh path,
 * the tab handlers and the delayed load-more all share page, type and totalPage, so each answer is
 * checked against the page and type it was requested for.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.adapter.MessageAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.MessageBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_tab1,tv_tab2,tv_name1,tv_name2;
    /**
     * Notification type sent with each request; the starting value 2 matches what the first tab's
     * click handler sets.
     */
    private int type = 2;
    private LinearLayout ll_nodata;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SuperRecyclerView mRecyclerView;
    private MessageAdapter messageAdapter;
    /**
     * Backing list shared with messageAdapter; a page-1 answer clears it, later pages append to
     * it, then the adapter is notified.
     */
    private List<MessageBean> list;
    /**
     * Page of the latest request; it starts at 0, but refreshListener sets it to 1 before any
     * request is built.
     */
    private int page;
    /**
     * Last page number reported by the server; compared with page to decide whether a load-more
     * listener stays installed.
     */
    private int totalPage = 1;
    /** Runs the delayed load-more; a refresh or tab switch drops what it still holds. */
    private Handler handler = new Handler();
    @Override
    protected void onInit() {
        list = new ArrayList<>();
        inView();
    }
    public static Intent newIntent(Context mContext) {
        return new Intent(mContext, MessageActivity.class);
    }
    private void inView(){
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.ll_tab1).setOnClickListener(this);
        findViewById(R.id.ll_tab2).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title_name)).setText("消息");
        tv_tab1 = findViewById(R.id.tv_tab1);
        tv_tab2 = findViewById(R.id.tv_tab2);
        tv_name1 = findViewById(com.landatix.baicai.R.id.tv_name1);
        tv_name2 = findViewById(com.landatix.baicai.R.id.tv_name2);
        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops a pending delayed load-more so it cannot raise page and send a second
                // request after this reset.
                handler.removeCallbacksAndMessages(null);
                page = 1;
                getMessageTab();
            }
        };
        mRecyclerView.setRefreshListener(refreshListener);
        messageAdapter = new MessageAdapter(this, list);
        mRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
            }
            @Override
            public void onLongClick(int pos) {
            }
        });
        // Posted so the spinner is set once the swipe view can handle it; onRefresh is then called
        // directly to start the first load.
        mRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /*
    * 消息
    * */
    private void getMessageTab(){
        // The token comes from the load cache, empty if none is stored; page and type are read at
        // call time, so callers set them first.
        String strUrl = "https://api.shop.example/v4/system/notification?orderBy=id&sortedBy=desc&page="+page+"&token="
                +CacheData.getLoadCache(this).getString("token","")+"&type="+type;
        // Captures what this request was for. Example: page 2 of type 2 is in flight, the user
        // switches tab so type becomes 1 and page 1; the page-2 answer then fails the check below
        // and is ignored.
        final int requestPage = page, requestType = type;
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                // An answer for a page or tab that a refresh or tab switch has since replaced is
                // dropped.
                if (requestPage != page || requestType != type) return;
                mRecyclerView.setRefreshing(false);
                Log.d("MessageTab",responseInfo);
                try{
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    if(code == Code.CODE_OK.getValue()){
                        // data, meta and pagination are nested objects read as strings and parsed
                        // again; a missing key throws and ends in the catch, which shows the empty
                        // view.
                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonMeta = new JSONObject(jsonData.getString("meta"));
                        JSONObject jsonPagination = new JSONObject(jsonMeta.getString("pagination"));
                        totalPage = jsonPagination.getInt("total_pages");
                        JSONArray jsonArray = new JSONArray(jsonData.getString("data"));
                        // Only a first page replaces the list; later pages are appended after what
                        // is already shown.
                        if(page==1){
                            list.clear();
                        }
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject item = jsonArray.optJSONObject(i);
                            MessageBean messageBean = new MessageBean();
                            messageBean.setCreatedAt(item.getString("created_at"));
                            messageBean.setMessage(item.getString("message"));
                            messageBean.setMsgId(item.getString("id"));
                            messageBean.setTitle(item.getString("title"));
                            list.add(messageBean);
                        }
                        // The empty view depends on the whole accumulated list, not this page, so
                        // an empty later page keeps earlier items visible.
                        if(list.size() == 0){
                            ll_nodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }else{
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                        }
                        messageAdapter.notifyDataSetChanged();
                        // With pages left, a load-more listener with threshold 1 is installed.
                        // Example: totalPage 3 keeps it through pages 1 and 2; once page 3
                        // arrives, 3<3 is false and it is removed.
                        if(page<totalPage){
                            mRecyclerView.setupMoreListener(new OnMoreListener() {
                                @Override
                                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                                    // Posted on the shared handler so a refresh or tab switch can
                                    // cancel it before page is raised.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            page ++;
                                            getMessageTab();
                                        }
                                    }, 2000);
                                }
                            },1);
                        }else{
                            mRecyclerView.removeMoreListener();
                            mRecyclerView.hideMoreProgress();
                        }
                    }else{
                        ToastUtils.showShortToast(MessageActivity.this,jsonObject.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(MessageActivity.this,"数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(String error) {
                // Same staleness check as onSuccess, so a failure from an older request does not
                // hide what a newer one loaded.
                if (requestPage != page || requestType != type) return;
                ToastUtils.showShortToast(MessageActivity.this,"网络异常");
                mRecyclerView.setRefreshing(false);
                // On failure the list is hidden even when earlier pages had loaded.
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            // Each tab recolours both labels and moves the underline. It then sets its type and
            // reloads from page 1 through refreshListener, which also cancels any pending
            // load-more.
            case R.id.ll_tab1:
                tv_name1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.black));
                tv_tab1.setVisibility(View.VISIBLE);
                tv_name2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color2));
                tv_tab2.setVisibility(View.INVISIBLE);
                type = 2;
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case R.id.ll_tab2:
                tv_name1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color2));
                tv_tab1.setVisibility(View.INVISIBLE);
                tv_name2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.black));
                tv_tab2.setVisibility(View.VISIBLE);
                type = 1;
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
        }
    }

    @Override
    protected int onGetResId() {
        // Layout resource for this screen, handed to BaseActivity.
        return com.landatix.baicai.R.layout.activity_message;
    }
}
