/*
 * Shows a paged list of credit-log entries (amount, balance, remark, time) loaded from the server,
 * with pull-to-refresh, load-more and a popup that filters by one of two kinds. inView wires the
 * list, adapter, refresh listener and popup, then posts the first refresh. Every load goes through
 * refreshListener or the delayed load-more runnable into getFlowTab, which builds the URL from the
 * cached token, the type filter and page, and fills the shared list the adapter renders. strUrl
 * also marks the latest request, so callbacks whose URL no longer matches are ignored. The popup
 * dims the window while shown and restores it on dismiss.
 */
package com.landatix.baicai.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landatix.baicai.adapter.FlowDetailAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowDetailActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Shared with the adapter: an answer for page 1 clears it, later pages append to it, then
     * notifyDataSetChanged redraws.
     */
    private List<GoodsBean> list;
    private SuperRecyclerView mRecyclerView;
    private FlowDetailAdapter flowDetailAdapter;
    /**
     * 1-based number of the page last requested; refresh resets it to 1 and each load-more adds 1
     * before requesting.
     */
    private int page;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * strUrl holds the URL of the latest request and is compared by callbacks to drop stale
     * answers; type is "" for all kinds, "2" after tv_come and "1" after tv_out, and when empty
     * the type parameter is left out.
     */
    private String strUrl, type="";
    private LinearLayout ll_nodata;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Taken from the server's pagination total_pages on each answer; page < totalPage keeps
     * load-more enabled.
     */
    private int totalPage=1;
    /** Runs the delayed load-more; a refresh or filter change drops what it still holds. */
    private Handler handler = new Handler();
    private View mMenuView;
    private PopupWindow popupWindow;
    private  DisplayMetrics displayMetrics;
    private  TextView tv_come,tv_out;


    @Override
    protected void onInit() {
        list = new ArrayList<>();
        displayMetrics = new DisplayMetrics();
        // Filled once here; showPopWindow reads widthPixels to place the popup near the right
        // edge.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inView();
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_flow_details;
    }

    private void inView() {
        page = 1;
        totalPage=1;
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_cat).setOnClickListener(this);
        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(FlowDetailActivity.this, DividerItemDecoration.VERTICAL));
        // Used by the swipe gesture, the first load and both filter taps: clears any pending
        // load-more, then restarts from page 1 so the answer replaces the list.
        refreshListener = () -> {
            handler.removeCallbacksAndMessages(null);
            page = 1;
            getFlowTab();
        };
        mRecyclerView.setRefreshListener(refreshListener);
        flowDetailAdapter = new FlowDetailAdapter(FlowDetailActivity.this, list);
        mRecyclerView.setAdapter(flowDetailAdapter);
        flowDetailAdapter.setOnItemClickListener(new FlowDetailAdapter.OnItemClickListener() {
            @Override
            public void onClick(int p) {

            }

            @Override
            public void onLongClick(int p) {

            }
        });
        // Posted so it runs after the layout is attached; setRefreshing only shows the spinner and
        // does not fire the listener, so onRefresh is called directly.
        mRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });

        // Built once and reused; measure(0,0) measures unbounded so getMeasuredWidth is ready for
        // the offset in showPopWindow.
        mMenuView = getLayoutInflater().inflate(com.landatix.baicai.R.layout.pup_flow_details, null);
        tv_come=mMenuView.findViewById(com.landatix.baicai.R.id.tv_come);
        tv_come.setOnClickListener(this);
        tv_out=mMenuView.findViewById(com.landatix.baicai.R.id.tv_out);
        tv_out.setOnClickListener(this);
        mMenuView.measure(0,0);
        popupWindow = new PopupWindow(mMenuView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Restores full window alpha however the popup closes, whether by an outside tap, a filter
        // pick or a second tap on tv_cat.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == com.landatix.baicai.R.id.tv_cat) {
            showPopWindow();
        } else if (id == com.landatix.baicai.R.id.tv_come) {
            dismissPopWindow();
            tv_come.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.red));
            tv_out.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color3));
            type="2";
            mRecyclerView.setRefreshing(true);
            refreshListener.onRefresh();
        } else if (id == com.landatix.baicai.R.id.tv_out) {
            dismissPopWindow();
            tv_come.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.text_color3));
            tv_out.setTextColor(ContextCompat.getColor(this,com.landatix.baicai.R.color.red));
            type="1";
            mRecyclerView.setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    /**
     * Example: type "1", page 3 gives a query with the token, &type=1&page=3; the token falls back
     * to "" when nothing is cached.
     */
    private void getFlowTab(){
        if(EmptyUtils.isEmpty(type)){
            strUrl="https://api.shop.example/v4/user/credit-log?token="+CacheData.getLoadCache(this).getString("token","")+"&page="+page;
        }else{
            strUrl="https://api.shop.example/v4/user/credit-log?token="+CacheData.getLoadCache(this).getString("token","")+"&type="+type+"&page="+page;
        }

        // Frozen copy of this request's URL, checked by both callbacks against the current strUrl.
        final String requestUrl = strUrl;
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String msg) {
                // An answer for a page or kind that a refresh or filter change has since replaced
                // is dropped.
                if (!requestUrl.equals(strUrl)) return;
                mRecyclerView.setRefreshing(false);
                Log.d("FlowTab",msg);
                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    if(jsonObject.getInt("code")==Code.CODE_OK.getValue()){
                        JSONObject data=new JSONObject(jsonObject.getString("data"));
                        JSONObject meta = new JSONObject(data.getString("meta"));
                        JSONObject  pagination = new JSONObject(meta.getString("pagination"));
                        totalPage = pagination.getInt("total_pages");
                        JSONArray jsonArray =  new JSONArray (data.getString("data"));
                        // Page 1 replaces the rows; higher pages append to them.
                        if(page==1){
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject entry = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTime(entry.getString("created_at"));
                            goodsBean.setTitle(entry.getString("remark"));
                            // GoodsBean fields are reused: coupon carries the running balance
                            // text, selling_price the change amount and type the entry kind.
                            goodsBean.setCoupon("余额:"+entry.getString("current_credit"));
                            goodsBean.setSelling_price(entry.getString("credit"));
                            goodsBean.setType(entry.getInt("type"));
                            list.add(goodsBean);
                        }
                        // Switches between the empty view and the list after every successful
                        // answer, including load-more pages.
                        if(list.size()==0){
                            ll_nodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }else{
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                        }
                        flowDetailAdapter.notifyDataSetChanged();
                        // Example with total_pages 3: answers for pages 1 and 2 install the
                        // listener, the answer for page 3 removes it. A load-more waits 2 s in
                        // handler, so a refresh or filter change can still cancel it.
                        if(page<totalPage){
                            mRecyclerView.setupMoreListener(new OnMoreListener() {
                                @Override
                                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            page++;
                                            getFlowTab();
                                        }
                                    },2000);
                                }
                            },1);
                        }else{
                            // Last page reached: no further load-more and its spinner is hidden.
                            mRecyclerView.removeMoreListener();
                            mRecyclerView.hideMoreProgress();
                        }
                    }else  {
                        // A non-OK code shows the server message and leaves the list as it was.
                        ToastUtils.showShortToast(FlowDetailActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(FlowDetailActivity.this,"数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {
                // Stale failures are ignored like stale answers.
                if (!requestUrl.equals(strUrl)) return;
                ToastUtils.showShortToast(FlowDetailActivity.this,"网络异常");
                mRecyclerView.setRefreshing(false);
                // A later page that fails keeps the rows of the earlier ones.
                if (page == 1) {
                    ll_nodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示popupWindow
     */
    public void showPopWindow(){
        // A background drawable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(ContextCompat.getColor(this,com.landatix.baicai.R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //下述代码可实现背景变黑
             setBackgroundAlpha(0.5f);
            // X offset from the anchor's left edge: with widthPixels 1080 and a measured popup
            // width of 300 it is 1080 - 300 - 20 = 760.
            popupWindow.showAsDropDown(findViewById(com.landatix.baicai.R.id.rl_top), displayMetrics.widthPixels-popupWindow.getContentView().getMeasuredWidth()-20, 0);
        }
    }
    /**
     * 取消popWindow
     */
    public void dismissPopWindow(){
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 设置popWindow弹出窗体的背景透明度
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha){
        // Changes the alpha of the whole activity window: 0.5 while the popup shows, 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity so no callback touches destroyed views.
        OkGo.getInstance().cancelTag(this);
    }
}
