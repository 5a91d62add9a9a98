/*
 * Shows the user's orders as a paged list, filtered by a status tab and optionally by a kind
 * picked from a drop-down menu. A tab or menu click sets status or classify, then calls
 * refreshListener, which clears queued load-more runs, resets page to 1 and calls getOrderTab.
 * getOrderTab has getUrl build strUrl from type, status, classify and page, then fetches it. The
 * callbacks ignore any answer whose URL no longer matches strUrl, refill or extend the shared
 * list, and arm a load-more listener that fetches page + 1 after 2 seconds while pages remain.
 * OkGo requests tagged with this activity are cancelled on destroy.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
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

import com.landatix.baicai.adapter.MyOrderAdapter;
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

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_tab1 to tv_tab4 mark the selected status tab, and only the selected one is set visible;
     * tv_order1 to tv_order4 are the popup menu entries, and the selected one is coloured red.
     */
    private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4, tv_order1, tv_order2, tv_order3, tv_order4;
    /**
     * The page of the latest request, starting at 1. Each refresh resets it and each load-more
     * raises it by one. Because getUrl puts it into strUrl, changing it also makes older answers
     * stale.
     */
    private int page;
    private LinearLayout ll_nodata;
    /**
     * Query fragments that getUrl joins. An empty status means no status filter, and classify
     * stays null until a menu entry is picked. strUrl is the URL of the latest request, which the
     * callbacks compare against.
     */
    private String type = "type:1", status = "", strUrl = "", classify;
    private SuperRecyclerView mRecyclerView;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Taken from the last response's pagination; load-more is offered only while page < totalPage.
     */
    private int totalPage = 1;
    /** Runs the delayed load-more; a reload drops what it still holds. */
    private Handler handler = new Handler();
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private MyOrderAdapter myOrderAdapter;
    /**
     * This list object is handed to the adapter and changed in place: cleared for page 1, appended
     * to for later pages. The adapter shows the changes after notifyDataSetChanged.
     */
    private List<GoodsBean> list;
    private PopupWindow popupWindow;
    private View mMenuView;
    /**
     * Screen size, filled once in onInit; showPopWindow uses its width to place the menu near the
     * right edge.
     */
    private DisplayMetrics displayMetrics;

    /**
     * The orders on tab index (0 all, 1 to 3 one status); sendType, put by the caller, is the order
     * type searched.
     */
    public static Intent newIntent(Context context, int index) {
        return new Intent(context, MyOrderActivity.class).putExtra("title", "我的订单").putExtra("index", index);
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_my_order;
    }

    @Override
    protected void onInit() {
        // The list must exist before inView builds the adapter around it.
        list = new ArrayList<>();
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        Intent intent = getIntent();
        tv_title_name.setText(intent.getStringExtra("title"));
        int index = intent.getIntExtra("index", 0);
        // Index 0 means no status filter, and 1 to 3 become the same strings the tab clicks set;
        // for example, index 2 gives "status:2", as tapping the third tab does.
        status = index == 0 ? "" : "status:" + index;
        // With no sendType extra, the search type is "type:1".
        type = "type:" + intent.getIntExtra("sendType", 1);
        inView();
        // Runs after inView, which binds the tab views. The index must be 0 to 3 or the array
        // access throws.
        new TextView[]{tv_tab1, tv_tab2, tv_tab3, tv_tab4}[index].setVisibility(View.VISIBLE);
    }

    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_tab1).setOnClickListener(this);
        findViewById(R.id.ll_tab2).setOnClickListener(this);
        findViewById(R.id.ll_tab3).setOnClickListener(this);
        findViewById(R.id.ll_tab4).setOnClickListener(this);
        findViewById(com.landatix.baicai.R.id.tv_cat).setOnClickListener(this);
        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);
        tv_tab1 = findViewById(R.id.tv_tab1);
        tv_tab2 = findViewById(R.id.tv_tab2);
        tv_tab3 = findViewById(R.id.tv_tab3);
        tv_tab4 = findViewById(R.id.tv_tab4);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Shared by pull-to-refresh, the first load, tab clicks and menu clicks.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Queued load-more runs are dropped first. Otherwise a queued page++ could run
                // after the reset, fetch page 2 and append it to a list that should restart at
                // page 1.
                handler.removeCallbacksAndMessages(null);
                page = 1;
                totalPage = 1;
                getOrderTab();
            }
        };
        // The pull gesture calls the same listener, so a pull behaves exactly like picking a tab
        // again.
        mRecyclerView.setRefreshListener(refreshListener);
        myOrderAdapter = new MyOrderAdapter(this, list);
        mRecyclerView.setAdapter(myOrderAdapter);
        // Item taps and long presses are ignored.
        myOrderAdapter.setOnItemClickListener(new MyOrderAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        // Posted to the swipe layout's queue so it runs after onInit returns. It turns on the
        // spinner and loads page 1 for the tab given in the intent.
        mRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
        mMenuView = getLayoutInflater().inflate(com.landatix.baicai.R.layout.pup_my_order, null);
        tv_order1 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_order1);
        tv_order1.setOnClickListener(this);
        tv_order2 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_order2);
        tv_order2.setOnClickListener(this);
        tv_order3 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_order3);
        tv_order3.setOnClickListener(this);
        tv_order4 = mMenuView.findViewById(com.landatix.baicai.R.id.tv_order4);
        tv_order4.setOnClickListener(this);

        //获取自身的长宽高
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //创建
        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // mMenuView was measured before the window was built, so showPopWindow can read its width.
        // This listener puts the window alpha back to 1 after any dismissal: an outside touch, a
        // menu pick or a second tap on tv_cat.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab clicks change only status and keep any chosen classify, while menu clicks change
        // only classify and keep status. Each reloads from page 1, even if the same choice is
        // picked again.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The first tab drops the status filter; tabs 2 to 4 set "status:1" to "status:3".
            case R.id.ll_tab1:
                tv_tab1.setVisibility(View.VISIBLE);
                tv_tab2.setVisibility(View.INVISIBLE);
                tv_tab3.setVisibility(View.INVISIBLE);
                tv_tab4.setVisibility(View.INVISIBLE);
                status = "";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case R.id.ll_tab2:
                tv_tab1.setVisibility(View.INVISIBLE);
                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab3.setVisibility(View.INVISIBLE);
                tv_tab4.setVisibility(View.INVISIBLE);
                status = "status:1";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case R.id.ll_tab3:
                tv_tab1.setVisibility(View.INVISIBLE);
                tv_tab2.setVisibility(View.INVISIBLE);
                tv_tab3.setVisibility(View.VISIBLE);
                tv_tab4.setVisibility(View.INVISIBLE);
                status = "status:2";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case R.id.ll_tab4:
                tv_tab1.setVisibility(View.INVISIBLE);
                tv_tab2.setVisibility(View.INVISIBLE);
                tv_tab3.setVisibility(View.INVISIBLE);
                tv_tab4.setVisibility(View.VISIBLE);
                status = "status:3";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            // Toggles the kind menu open or closed.
            case com.landatix.baicai.R.id.tv_cat:
                showPopWindow();
                break;
            // Each menu entry closes the popup, colours itself red and the rest text_color3, and
            // sets classify to "type=1" through "type=4"; getUrl sends that as its own query
            // parameter.
            case com.landatix.baicai.R.id.tv_order1:
                dismissPopWindow();
                tv_order1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_order2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                classify = "type=1";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case com.landatix.baicai.R.id.tv_order2:
                dismissPopWindow();
                tv_order1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_order3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                classify = "type=2";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case com.landatix.baicai.R.id.tv_order3:
                dismissPopWindow();
                tv_order1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                tv_order4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                classify = "type=3";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
            case com.landatix.baicai.R.id.tv_order4:
                dismissPopWindow();
                tv_order1.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order2.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order3.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.text_color3));
                tv_order4.setTextColor(ContextCompat.getColor(this, com.landatix.baicai.R.color.red));
                classify = "type=4";
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                break;
        }
    }

    /**
     * 设置PopWindow显示的位置并设置背景色变暗，在标题栏下显示
     */
    public void showPopWindow() {
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置不为黑色背景
        /* 点击外部消失 */
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(this, com.landatix.baicai.R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        // A second tap while the menu is open closes it. Otherwise the window is dimmed and the
        // menu dropped under the title bar, shifted by screen width minus menu width minus 20 px.
        // For example, 1080 − 300 − 20 = 760, which puts the menu's right edge 20 px from the
        // screen edge when the title bar starts at x = 0.
        if (popupWindow.isShowing()) {
            //如果已经显示，则隐藏
            popupWindow.dismiss();
        } else {
            //背景色变暗
            setBackgroundAlpha(0.5f);
            //在view的下面显示
            popupWindow.showAsDropDown(findViewById(com.landatix.baicai.R.id.rl_title), this.displayMetrics.widthPixels - popupWindow.getContentView().getMeasuredWidth() - 20, 0);
        }
    }

    /**
     * 关闭popupWindow
     */
    public void dismissPopWindow() {
        // Closes only if open; the dismiss listener then restores the window alpha.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Sets the activity window's alpha: 0.5 while the menu is shown and 1.0 after dismissal.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Fetches one page for the current filters. Call it only after page, status and classify are
     * set, because getUrl reads them.
     */
    private void getOrderTab() {
        getUrl();
        // Captures the URL sent so the callbacks can tell whether a newer request has replaced it.
        // Two requests with the same URL cannot be told apart, so both are processed.
        final String requestUrl = strUrl;
        httpRequestModel.onGetHttpOkGo(MyOrderActivity.this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                // An answer for a page, tab or kind that a later request has replaced is dropped.
                if (!requestUrl.equals(strUrl)) return;
                mRecyclerView.setRefreshing(false);
                Log.d("MyOrderTab", data);
                try {
                    GoodsBean goodsBean;
                    JSONObject json = new JSONObject(data);
                    if (json.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject temp = new JSONObject(json.getString("data"));
                        JSONObject meta = new JSONObject(temp.getString("meta"));
                        JSONObject pagination = new JSONObject(meta.getString("pagination"));
                        // The total page count is updated on every successful answer, so the
                        // load-more check below uses the server's latest count.
                        totalPage = pagination.getInt("total_pages");
                        JSONArray array = new JSONArray(temp.getString("data"));
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < array.length(); i++) {
                            temp = array.optJSONObject(i);
                            goodsBean = new GoodsBean();
                            // Only pic_url is optional and falls back to an empty string. The
                            // other fields use getString, so a missing key throws, and the catch
                            // below then hides the list and shows the no-data view.
                            goodsBean.setImg(temp.optString("pic_url"));
                            goodsBean.setItem_id(temp.getString("itemid"));
                            goodsBean.setId(temp.getString("id"));
                            goodsBean.setTitle(temp.getString("title"));
                            goodsBean.setTime("创建于" + temp.getString("created_at"));
                            goodsBean.setPerson_num(temp.getString("ordernum"));
                            goodsBean.setOther_price("预估佣金\t¥" + temp.getString("commission_amount"));
                            list.add(goodsBean);
                        }
                        // Checked after the page-1 clear, so an empty first page shows the no-data
                        // view, and an empty later page keeps the earlier rows.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            ll_nodata.setVisibility(View.GONE);
                        }
                        myOrderAdapter.notifyDataSetChanged();
                        // For example, with totalPage 3, pages 1 and 2 arm the listener and page 3
                        // removes it.
                        if (page < totalPage) {
                            mRecyclerView.setupMoreListener(new OnMoreListener() {
                                @Override
                                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                                    //load the next page after a short delay
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Incrementing page changes the URL getUrl builds, so
                                            // an answer still pending for the previous page is
                                            // dropped.
                                            page++;
                                            getOrderTab();
                                        }
                                    }, 2000);
                                }
                            }, 1);
                        } else {
                            //remove the progressbar at the end of the list
                            mRecyclerView.removeMoreListener();
                            mRecyclerView.hideMoreProgress();
                        }
                    } else {
                        // A non-OK code shows the server's message and the no-data view, but the
                        // list contents are left as they were.
                        ToastUtils.showShortToast(MyOrderActivity.this, json.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(MyOrderActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String data) {
                // Stale errors are ignored in the same way; a current one stops the spinner and
                // shows the no-data view.
                if (!requestUrl.equals(strUrl)) return;
                ToastUtils.showShortToast(MyOrderActivity.this, "网络异常");
                mRecyclerView.setRefreshing(false);
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, so their callbacks should not reach
        // views after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Builds one of four URL shapes. A status is joined to type inside search with ";", and
     * classify is added as a separate parameter; without a classify, a fixed "&type=1" is added.
     * For example, sendType 1, tab 3, menu entry 2 and page 1 give
     * "search=type:1;status:2&type=2&page=1&token=…". The token comes from the login cache and is
     * empty if none is stored.
     */
    private void getUrl() {
        if (EmptyUtils.isEmpty(classify)) {
            if (EmptyUtils.isEmpty(status)) {
                strUrl = "https://api.app.example/v4/taoke/order?search=" + type + "&page=" + page + "&token=" + CacheData.getLoadCache(MyOrderActivity.this).getString("token", "") + "&orderBy=id&sortedBy=desc&searchJoin=and&type=1";
            } else {
                strUrl = "https://api.app.example/v4/taoke/order?search=" + type + ";" + status + "&page=" + page + "&token=" + CacheData.getLoadCache(MyOrderActivity.this).getString("token", "") + "&orderBy=id&sortedBy=desc&searchJoin=and&type=1";
            }
        } else {
            if (EmptyUtils.isEmpty(status)) {
                strUrl = "https://api.app.example/v4/taoke/order?search=" + type + "&" + classify + "&page=" + page + "&token=" + CacheData.getLoadCache(MyOrderActivity.this).getString("token", "") + "&orderBy=id&sortedBy=desc&searchJoin=and";
            } else {
                strUrl = "https://api.app.example/v4/taoke/order?search=" + type + ";" + status + "&" + classify + "&page=" + page + "&token=" + CacheData.getLoadCache(MyOrderActivity.this).getString("token", "") + "&orderBy=id&sortedBy=desc&searchJoin=and";

            }
        }
    }
}
