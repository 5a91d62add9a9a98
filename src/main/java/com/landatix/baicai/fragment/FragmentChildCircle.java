/*
 * Shows one of two paged feeds of product posts, chosen by the BUNDLE_TYPE argument: type 1 fills
 * list from the jingxuan endpoint, type 2 fills list2 from the haohuo endpoint, and refresh or
 * load-more sets page before reloading. Row actions arrive as EventBus events; FragmentCircleEvent
 * checks each item with the qrcode/share endpoint, then copies a comment via getKouLing, downloads
 * images via downloadImage, or renders product cards in createShareImage. Background threads
 * report through mHandler, while copy_content, mGoodsItems, mGoodsBitmaps, the static li and one
 * ProgressDialog carry state between callbacks, buttons and threads. onGetInstance must precede
 * onInit, whose EventBus registration onDestroy releases.
 */
package com.landatix.baicai.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.landatix.baicai.adapter.FriendAdapter;
import com.landatix.baicai.adapter.FriendHaoHuoAdapter;
import com.landatix.baicai.base.BaseFragment;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.bean.FriendBean;
import com.landatix.baicai.bean.GQBean;
import com.landatix.baicai.bean.ImageBean;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.dialogs.DialogRelationAuth;
import com.landatix.baicai.dialogs.LoadingProgress;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.runtimepermissions.PermissionsManager;
import com.landatix.baicai.runtimepermissions.PermissionsResultAction;
import com.landatix.baicai.ui.AuthStartActivity;
import com.landatix.baicai.ui.BindInvitActivity;
import com.landatix.baicai.ui.GoodsWebViewActivity;
import com.landatix.baicai.ui.LoginActivity;
import com.landatix.baicai.ui.RegisterActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DialogCreator;
import com.landatix.baicai.utils.ImageUtils;
import com.landatix.baicai.utils.QRbuilder;
import com.landatix.baicai.utils.ScreenUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.HaoHuoShareDialogShow;
import com.landatix.baicai.view.ShareDialogShow;
import com.landatix.huabanshenghuo.R;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.soft.valravel.toastplus.ToastPlus;
import com.xu.my_library.ShareManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plugs into BaseFragment through three hooks: onGetViewResId names the layout, onGetInstance
 * finds the views in it, and onInit builds the lists and adapters and starts the first load.
 */
public class FragmentChildCircle extends BaseFragment {
    /**
     * Argument key holding the tab type. 1 attaches friendAdapter and loads the first tab, 2
     * attaches friendHaoHuoAdapter and loads the second; inView attaches no adapter for any other
     * value.
     */
    public static final String BUNDLE_TYPE = "BUNDLE_TYPE";

    /**
     * Stores i under BUNDLE_TYPE in the arguments bundle, which onInit reads back to decide which
     * tab this instance shows.
     */
    public static FragmentChildCircle newInstance(int i) {
        FragmentChildCircle fragmentHome = new FragmentChildCircle();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE, i);
        fragmentHome.setArguments(bundle);
        return fragmentHome;
    }

    /**
     * Shared instance handed out by oldInstance; it is created with no arguments bundle, unlike
     * the instances built by newInstance.
     */
    static FragmentChildCircle sHome;    //单例

    /**
     * Creates sHome on the first call and returns that same object on every later call. The second
     * null check inside the lock stops two threads that both passed the first check from each
     * creating an instance.
     */
    public static FragmentChildCircle oldInstance() {
        if (sHome == null) {
            synchronized (FragmentGoodCat.class) {
                if (sHome == null) {
                    sHome = new FragmentChildCircle();

                }
            }

        }
        return sHome;
    }

    /**
     * Starts at 1 and is overwritten in onInit. It picks the adapter, the loader used on refresh
     * and load-more, and which EventBus events this instance answers.
     */
    private int mTabType = 1;

    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    /**
     * Taken from data.meta.pagination.total_pages after each successful load of either tab.
     */
    private int totalPage;
    /**
     * The full request URL of the most recent second-tab load, with page and token concatenated
     * in.
     */
    private String strUrl = "";
    private int total_num = 0;
    /**
     * Text copied to the clipboard before a share. It is set when a share starts and read later by
     * dialog buttons, mHandler and getHaoHuoShareImg2, so a newer share replaces the text an
     * older, still-open dialog would copy.
     */
    String copy_content = "";
    private int columnWidth;
    private FriendAdapter friendAdapter;
    private FriendHaoHuoAdapter friendHaoHuoAdapter;
    /**
     * Rows of the first tab. friendAdapter holds this same object, so loads change it in place and
     * never reassign it; event flags index into it.
     */
    List<FriendBean> list;
    /**
     * Rows of the second tab, shared with friendHaoHuoAdapter in the same way as list is with
     * friendAdapter.
     */
    private List<FriendBean> list2;
    /**
     * One-based page number sent with the next request of either tab.
     */
    private int page = 1;
    /**
     * Loading dialog built in inView; onResume and dismissDialog close it when it is showing.
     */
    private Dialog dialog;
    private ArrayList<String> newArrayList;
    private HttpRequestModel httpRequestModel = new HttpRequestModel();
    HaoHuoShareDialogShow haoHuoShareDialogShow;
    /**
     * One ProgressDialog reused for every wait; resetProgressDialog creates it on first use and
     * hides it afterwards.
     */
    ProgressDialog mProgressDialog;
    LoadingProgress loadingProgress;
    private ShareDialogShow shareDialogShow;
    private String imagePath;
    /**
     * Share-image URLs gathered by getHaoHuoShareImg2 and handed to ShareManager once the last
     * index arrives.
     */
    LinkedList<String> mShareImages = new LinkedList();
    /**
     * Product data from the share responses of one second-tab share, one entry per item, pushed by
     * the request callbacks and drained by createShareImage.
     */
    Stack<GQBean> mGoodsItems = new Stack<>();
    /**
     * Rendered product cards, pushed by the delayed callbacks in createShareImage and popped and
     * saved by the buttons of the dialog it opens.
     */
    Stack<Bitmap> mGoodsBitmaps = new Stack<>();

    /**
     * DCIM/Camera folder under external storage, computed once when the class loads.
     */
    public static final String TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
    /**
     * Static list of file paths written by saveBitmapToGallery. Being static, every instance
     * shares it; only the first button in createShareImage clears it before saving.
     */
    public static ArrayList<String> li = new ArrayList<>();

    /**
     * The most recently built authorisation dialog; onResume closes it if it is still showing.
     */
    DialogRelationAuth authDialog;
    private View mView;
    ShareManager shareManager;
    /**
     * mHandler opens the launcher after the final save only while both this flag and isSecondPage
     * are true, and clears both when it does.
     */
    boolean isShareToCircle = false;
    boolean isSecondPage = false;

    @Override
    protected int onGetViewResId() {
        // The layout comes from com.landatix.baicai.R, while the view ids in onGetInstance come
        // from com.landatix.huabanshenghuo.R.
        return com.landatix.baicai.R.layout.fragment_circle_child;
    }

    @Override
    protected void onGetInstance(View view) {
        // The views are cached here because inView, called from onInit, uses mRefreshLayout and
        // mRecyclerView and needs them already found.
        mView = view;
        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        mRecyclerView = mView.findViewById(R.id.recyclerView);
    }


    @Override
    protected void onInit(View view) {
        // Resets the static flag in GoodsWebViewActivity each time this fragment initialises.
        GoodsWebViewActivity.isOpen = false;
        // Registration must happen before any adapter posts an event; onDestroy removes it.
        EventBus.getDefault().register(this);
        // getArguments is read directly, so this relies on the bundle that newInstance sets.
        mTabType = getArguments().getInt(BUNDLE_TYPE);
        // The lists are created before inView because the adapters built there keep these exact
        // objects.
        list = new ArrayList<>();
        list2 = new LinkedList<>();
        newArrayList = new ArrayList<>();
        mRecyclerView.setNestedScrollingEnabled(true);
        inView();
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. downloadImage sends 1001
     * with a Point whose x is the image index and y the last index, or -1 on failure. Every
     * message first closes haoHuoShareDialogShow. For three images the Points are (0,2), (1,2) and
     * (2,2), and only (2,2) passes the x == y check below.
     */
    private Handler mHandler = new Handler(msg -> {
        haoHuoShareDialogShow.dismiss();
        if (msg.what == 1001) {
            try {
                Point point = (Point) msg.obj;
                // Equal coordinates mark the image with the last index, so the progress dialog is
                // hidden and the toast is shown once per batch.
                if (point.x == point.y) {
                    resetProgressDialog();
                    ToastUtils.showShortToast(getContext(), "保存完成!");
                    if (isSecondPage && isShareToCircle) {
                        isSecondPage = false;
                        isShareToCircle = false;
                        // The text goes to the clipboard before the launcher opens, so it can be
                        // pasted there.
                        CacheData.copyContent(getContext(), copy_content);
                        Intent intent = new Intent();
                        // Targets the launcher activity of the com.tencent.mm package explicitly;
                        // if it cannot be started, the exception is caught below and only printed.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning false leaves the message unmarked, so Handler.handleMessage runs as well; a
        // plain Handler does nothing there.
        return false;
    });

    /**
     * 初始化视图
     **/
    private void inView() {
        // Cancelable, so the back key can close this loading dialog.
        dialog = DialogCreator.createLoadingDialog(getActivity(), "图片生成中");
        dialog.setCancelable(true);
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Creating mProgressDialog here means later code that calls mProgressDialog.dismiss
        // directly finds an object.
        resetProgressDialog();
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The listener reloads the same tab that this method picks below.
        mRefreshLayout.setOnRefreshLoadMoreListener(mOnRefreshLoadMoreListener);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Both adapters are built, but only the one matching mTabType is attached to the
        // RecyclerView.
        friendAdapter = new FriendAdapter(getActivity(), list);
        friendHaoHuoAdapter = new FriendHaoHuoAdapter(getActivity(), list2);
        if (mTabType == 1) {
            mRecyclerView.setAdapter(friendAdapter);
            initFirstTab();
        } else if (mTabType == 2) {
            mRecyclerView.setAdapter(friendHaoHuoAdapter);
            initSecondTab();
        }
    }


    /**
     * Creates the dialog on first use, hides it and restores the default message and
     * non-cancelable state. The rest of the class calls this to hide the dialog. It shares this
     * fragment's monitor with showProgressDialog.
     */
    synchronized void resetProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
        }
        mProgressDialog.dismiss();
        mProgressDialog.setMessage("正在加载中...");
        mProgressDialog.setCancelable(false);
    }

    /**
     * Resetting first means the dialog always shows the default message, whatever was set before.
     */
    synchronized void showProgressDialog() {
        resetProgressDialog();
        mProgressDialog.show();
    }


    private OnRefreshLoadMoreListener mOnRefreshLoadMoreListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // page starts at 1, the first load from inView. Load-more adds one from there, and
            // refresh jumps back to 1.
            page = page + 1;
            if (mTabType == 1) {
                initFirstTab();
            } else {
                initSecondTab();
            }
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Going back to page 1 makes the loader clear the rows before it adds the new ones.
            page = 1;
            if (mTabType == 1) {
                initFirstTab();
            } else {
                initSecondTab();
            }
        }
    };

    /**第一个TAB获取数据*/
    void initFirstTab() {
        // LinkedHashMap keeps the parameters in insertion order. The token is an empty string when
        // none is cached.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("page", String.valueOf(page));
        map.put("token", CacheData.getLoadCache(getActivity()).getString("token", ""));
        map.put("orderBy", "show_at");
        map.put("sortedBy", "desc");
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/jingxuan", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                // Both calls are made because the same callback serves refresh and load-more, and
                // either may be running.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other code shows the server message and stops further load-more.
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // getString returns a nested object as its JSON text, so this parses data
                        // whether the server sends it as an object or as a JSON string. The rows
                        // are in data.data and the page count in data.meta.pagination.
                        JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObjectTotal = new JSONObject(jsonObjectData.getString("meta"));
                        JSONObject jsonObjectPage = new JSONObject(jsonObjectTotal.getString("pagination"));
                        totalPage = jsonObjectPage.getInt("total_pages");//总页数
                        JSONArray jsonArray = new JSONArray(jsonObjectData.getString("data"));
                        // Only page 1 replaces the rows. Every other page appends.
                        if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            FriendBean bean = new FriendBean();
                            //公共数据信息
                            bean.setId(json.getString("id"));
                            //当时为精选时的数据
                            if (mTabType == 1) {
                                bean.setName(getString(com.landatix.baicai.R.string.app_name));
                                bean.setContent(json.getString("content"));
                                bean.setItem_id(json.getString("itemid"));
                                bean.setComment1(json.getString("comment1"));
                                bean.setComment2(json.getString("comment2"));
                                bean.setCommission_rate(json.optString("commission_rate"));
                                // A missing or non-numeric final_price makes optString return text
                                // that parseFloat rejects. The NumberFormatException reaches the
                                // outer catch, which toasts "数据异常"; rows added before it stay in
                                // list, but notifyDataSetChanged is not called.
                                bean.setFinal_price(Float.parseFloat(json.optString("final_price")));
                                bean.setIcon("");
                                bean.setNumber(json.getInt("shares"));
                                bean.setSend_time(json.getString("show_at"));
                                ArrayList<String> newList = new ArrayList<>();
                                List<ImageBean> list1 = new ArrayList<>();
                                String myJson = json.optString("pic_url");
                                // pic_url is parsed as a JSON array only when longer than five
                                // characters. "", "[]" and "null" therefore leave the row with no
                                // images instead of failing.
                                if (myJson != null && myJson.length() > 5) {
                                    JSONArray jsonArray1 = new JSONArray(myJson);
                                    for (int a = 0; a < jsonArray1.length(); a++) {
                                        // newList holds the plain URLs and list1 the same URLs
                                        // wrapped in ImageBean objects, so the row keeps both
                                        // shapes.
                                        newList.add(jsonArray1.optString(a));
                                        ImageBean imageBean = new ImageBean();
                                        imageBean.setImg(jsonArray1.optString(a));
                                        list1.add(imageBean);
                                    }
                                }
                                bean.setArrayList(newList);
                                bean.setList(list1);
                            } else {
                                //当是热卖的数据源
                                bean.setItem_id(json.getString("itemid"));
                                bean.setName(json.getString("title"));
                                bean.setContent(json.getString("text"));
                                bean.setNumber(json.getInt("shares"));
                                bean.setSend_time(json.getString("start_time"));
                                bean.setIcon(json.getString("app_hot_image"));
                                // Each entry of items gives one image and its item id, price and
                                // type; a missing field throws and ends the page at the outer
                                // catch.
                                JSONArray array = new JSONArray(json.getString("items"));
                                ArrayList<String> newList = new ArrayList<>();
                                List<ImageBean> list1 = new ArrayList<>();
                                for (int a = 0; a < array.length(); a++) {
                                    JSONObject json3 = array.optJSONObject(a);
                                    newList.add(json3.getString("pic_url"));
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setImg(json3.getString("pic_url"));
                                    imageBean.setId(json3.getString("itemid"));
                                    imageBean.setPrice(json3.getString("final_price"));
                                    imageBean.setType(json3.getString("type"));
                                    list1.add(imageBean);
                                }
                                bean.setArrayList(newList);
                                bean.setList(list1);
                            }
                            list.add(bean);
                        }
                        // One full refresh after the loop covers both the cleared first page and
                        // appended later pages.
                        friendAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(getActivity(), jsonObject.optString("message"));
                        mRefreshLayout.setNoMoreData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(), "数据异常");
                }
            }

            @Override
            public void onFailed() {
                // On failure refresh is stopped and load-more is marked as having no more data.
                ToastUtils.showShortToast(getActivity(), com.landatix.baicai.R.string.net_request_failed);
                mRefreshLayout.setNoMoreData(true);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /***第二个TAB获取数据**/
    void initSecondTab() {
        // Same endpoint family as the first tab, but the parameters are concatenated into the URL
        // and sent through HttpRequestModel rather than HttpRequest.
        strUrl = "https://api.shop.example/v4/taoke/haohuo?page=" + page + "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "") + "&orderBy=id&sortedBy=desc";
        httpRequestModel.onGetHttpOkGo(getActivity(), strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObjectTotal = new JSONObject(jsonObjectData.getString("meta"));
                        JSONObject jsonObjectPage = new JSONObject(jsonObjectTotal.getString("pagination"));
                        totalPage = jsonObjectPage.getInt("total_pages");//总页数
                        JSONArray jsonArray = new JSONArray(jsonObjectData.getString("data"));
                        // As in the first tab, page 1 replaces the rows and every later page
                        // appends.
                        if (page == 1) {
                            list2.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            FriendBean bean = new FriendBean();
                            //公共数据信息
                            bean.setId(json.getString("id"));
                            //当时为精选时的数据
                            if (mTabType == 1) {
                                bean.setName("优品汇");
                                bean.setContent(json.getString("content"));
                                bean.setItem_id(json.getString("itemid"));
                                bean.setComment1(json.getString("comment1"));
                                bean.setComment2(json.getString("comment2"));
                                bean.setIcon("");
                                bean.setNumber(json.getInt("shares"));
                                bean.setSend_time(json.getString("show_at"));
                                ArrayList<String> newList = new ArrayList<>();
                                List<ImageBean> list1 = new ArrayList<>();
                                String myJson = json.optString("pic_url");
                                if (myJson != null && myJson.length() > 5) {
                                    JSONArray jsonArray1 = new JSONArray(myJson);
                                    for (int a = 0; a < jsonArray1.length(); a++) {
                                        newList.add(jsonArray1.optString(a));
                                        ImageBean imageBean = new ImageBean();
                                        imageBean.setImg(jsonArray1.optString(a));
                                        list1.add(imageBean);
                                    }
                                }
                                bean.setArrayList(newList);
                                bean.setList(list1);
                            } else {
                                //当是热卖的数据源
                                bean.setName(json.getString("title"));
                                bean.setContent(json.getString("text"));
                                bean.setNumber(json.getInt("shares"));
                                bean.setSend_time(json.getString("start_time"));
                                bean.setIcon(json.getString("app_hot_image"));
                                // This branch also copies commission_rate, shown on second-tab
                                // rows.
                                bean.setCommission_rate(json.optString("commission_rate"));
                                JSONArray array = new JSONArray(json.getString("items"));
                                ArrayList<String> newList = new ArrayList<>();
                                List<ImageBean> list1 = new ArrayList<>();
                                for (int a = 0; a < array.length(); a++) {
                                    JSONObject json3 = array.optJSONObject(a);
                                    newList.add(json3.getString("pic_url"));
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setImg(json3.getString("pic_url"));
                                    imageBean.setId(json3.getString("itemid"));
                                    imageBean.setPrice(json3.getString("final_price"));
                                    imageBean.setType(json3.getString("type"));
                                    list1.add(imageBean);
                                }
                                bean.setArrayList(newList);
                                bean.setList(list1);
                            }
                            list2.add(bean);
                        }
                        // Refreshes the second tab's adapter only, which is the one attached when
                        // mTabType is 2.
                        friendHaoHuoAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(getActivity(), jsonObject.optString("message"));
                        mRefreshLayout.setNoMoreData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(), "数据异常");
                }
            }

            @Override
            public void onError(String error) {
                // Same recovery as the first tab: a toast, no more load-more, refresh stopped.
                ToastUtils.showShortToast(getActivity(), "网络异常");
                mRefreshLayout.setNoMoreData(true);
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onInit, so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        // Drops pending 1001 and -1 messages and runnables posted to mHandler so they do not run
        // after destroy.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes the loading dialog and the authorisation dialog on return, for example from the
        // login or authorisation screens opened here.
        dismissDialog();
        if (authDialog != null && authDialog.isShowing())
            authDialog.dismiss();
    }

    /**
     * 作用：精选内部的信息分享与复制功能
     * 类型为:FragmentCircleJx。。FragmentCircleShare。。FragmentCircleHaoHuoShare
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FragmentCircleEvent(EventBusBean bean) {
        // Dispatches on view_name. "FragmentCircleJx" copies the comment with a fresh code,
        // "FragmentCircleShare" opens the share dialog for a first-tab row, and
        // "FragmentCircleHaoHuoShare" builds composite images for a second-tab row. Other names
        // are ignored.
        // Both tabs hear every event: 精选单品 answers its rows' events, 好货专场 its own.
        if (bean.getView_name().equals("FragmentCircleHaoHuoShare") != (mTabType == 2)) return;
        // After the filter above, tab 1 handles FragmentCircleJx and FragmentCircleShare and tab 2
        // handles only FragmentCircleHaoHuoShare. A FragmentCircleShare event on tab 2 evaluates
        // false != true and returns.
        if (bean.getView_name().equals("FragmentCircleJx")) {
            // Without a cached token the user is sent to login and no request is made.
            String token = CacheData.getLoadCache(getContext()).getString("token", "");
            if (TextUtils.isEmpty(token)) {
                startActivity(LoginActivity.newIntent(getContext()));
            } else {
                // The flag is the row position in list. The item id is read now, so the callback
                // uses this id even if list reloads before the reply.
                String item_id = list.get(bean.getFlag()).getItem_id();
                if (TextUtils.isEmpty(token)) {
                    startActivity(LoginActivity.newIntent(getContext()));
                } else {
                    // The progress dialog stays up through this request and getKouLing, whose
                    // finally block hides it.
                    showProgressDialog();
                    Map<String, String> param = new LinkedHashMap<>();
                    param.put("item_id", item_id);
                    param.put("type", "1");
                    param.put("token", CacheData.getLoadCache(getContext()).getString("token", ""));
                    HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/qrcode/share", param, new IReceivedListener<String>() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.optInt("code");
                                String msg = json.optString("message");
                                // 1001 means success. 4002 opens login, 4003 registration, 4004
                                // invitation binding, and 4005 the authorisation dialog. Any other
                                // code shows the server message. Only 1001 keeps the progress dialog.
                                if (code != Code.CODE_OK.getValue()) resetProgressDialog();
                                if (code == Code.CODE_OK.getValue()) {
                                    // The check passed, so the fresh code is fetched and written
                                    // into the row's comment.
                                    getKouLing(item_id, bean.getFlag());
                                } else if (code == Code.CODE_TOKEN_WRONG.getValue()) {
                                    startActivity(LoginActivity.newIntent(getContext()));
                                } else if (code == Code.CODE_NO_BIND_PHONE.getValue()) {
                                    startActivity(new Intent(getContext(), RegisterActivity.class));
                                } else if (code == Code.CODE_NO_BIND_SUPER.getValue()) {
                                    startActivity(new Intent(getContext(), BindInvitActivity.class));
                                } else if (code == Code.CODE_NO_AUTH.getValue()) {
                                    // In this branch a new dialog is built only when none is
                                    // showing, while the other two branches build a fresh dialog
                                    // each time.
                                    if (authDialog != null && authDialog.isShowing()) return;
                                    authDialog = new DialogRelationAuth(getActivity());
                                    authDialog.setCancelable(false);
                                    authDialog.setOnCancelClickListener(view1 -> authDialog.dismiss());
                                    authDialog.setOnConfirmClickListener(view1 -> {
                                        // For this code the data field carries the authorisation
                                        // URL as text.
                                        String authUrl = json.optString("data");
                                        Session session = AlibcLogin.getInstance().getSession();
                                        // With no Alibc session open id, login runs first and
                                        // opens the authorisation page on success; otherwise the
                                        // page opens at once.
                                        if (session.openId == null || session.openId.length() < 1) {
                                            login(authUrl);
                                        } else {
                                            // A failure to start the authorisation page is printed
                                            // and otherwise ignored.
                                            try {
                                                startActivity(AuthStartActivity.newIntent(getContext(), authUrl));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    Window window = authDialog.getWindow();
                                    WindowManager.LayoutParams lp = window.getAttributes();
                                    // An alpha of 1.0 keeps the window fully opaque.
                                    lp.alpha = 1.0f;
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    // The dialog is 90 percent of the screen width: 1080 px gives
                                    // 972 px.
                                    lp.width = dm.widthPixels * 9 / 10;
                                    window.setGravity(Gravity.CENTER);
                                    window.setAttributes(lp);
                                    authDialog.show();
                                } else {
                                    ToastUtils.showLongToast(getContext(), msg);
                                }
                            } catch (Exception e) {
                                resetProgressDialog();
                                ToastUtils.showLongToast(getContext(), e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed() {
                            resetProgressDialog();
                            ToastUtils.showLongToast(getContext(), com.landatix.baicai.R.string.net_request_failed);
                        }
                    });
                }
            }
        } else if (bean.getView_name().equals("FragmentCircleShare")) {
            // Unlike FragmentCircleJx, this branch shows no progress dialog while the check runs.
            String token = CacheData.getLoadCache(getContext()).getString("token", "");
            if (TextUtils.isEmpty(token)) {
                startActivity(LoginActivity.newIntent(getContext()));
            } else {
                String item_id = list.get(bean.getFlag()).getItem_id();
                if (TextUtils.isEmpty(token)) {
                    startActivity(LoginActivity.newIntent(getContext()));
                } else {
                    Map<String, String> param = new LinkedHashMap<>();
                    param.put("item_id", item_id);
                    param.put("type", "1");
                    param.put("token", CacheData.getLoadCache(getContext()).getString("token", ""));
                    HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/qrcode/share", param, new IReceivedListener<String>() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                int code = json.optInt("code");
                                String msg = json.optString("message");
                                if (code == Code.CODE_OK.getValue()) {
                                    // Set only after the check succeeds, so a failed check leaves
                                    // the earlier text in place.
                                    copy_content = bean.getContent();
                                    // Flags at or past the end of list open no dialog.
                                    if (bean.getFlag() < list.size()) {
                                        // The row's URL list is captured here and read by all
                                        // three buttons.
                                        ArrayList<String> arrayList = list.get(bean.getFlag()).getArrayList();
                                        haoHuoShareDialogShow = new HaoHuoShareDialogShow(getActivity());
                                        haoHuoShareDialogShow.setWechatDialog(view -> {
                                            haoHuoShareDialogShow.dismiss();
                                            CacheData.copyContent(getContext(), copy_content);
                                            shareManager = new ShareManager(getActivity());
                                            // Passes the row's image URLs and text to ShareManager
                                            // with the "wchat" target.
                                            shareManager.setShareImage(0, arrayList, copy_content, "wchat");
                                        });
                                        // Copies the text and opens the launcher without sending
                                        // any image.
                                        haoHuoShareDialogShow.setWechatFriendDialog(view -> {
                                            haoHuoShareDialogShow.dismiss();
                                            CacheData.copyContent(getContext(), copy_content);
                                            Intent intent = new Intent();
                                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                            intent.setAction("android.intent.action.MAIN");
                                            intent.addCategory("android.intent.category.LAUNCHER");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setComponent(cmp);
                                            startActivity(intent);
                                        });
                                        // The dialog is not closed here; mHandler closes it when
                                        // the first download message arrives.
                                        haoHuoShareDialogShow.setSaveDialog(view -> {
                                            CacheData.copyContent(getContext(), copy_content);
                                            for (int i = 0; i < arrayList.size(); i++) {
                                                String url = arrayList.get(i);
                                                // Each URL gets Point(i, size - 1). For three URLs
                                                // that is (0,2), (1,2) and (2,2), and mHandler
                                                // reports completion on (2,2).
                                                downloadImage(url, new Point(i, arrayList.size() - 1));
                                            }
                                        });
                                        //弹出对话框
                                        Window dialogwindow = haoHuoShareDialogShow.getWindow();
                                        WindowManager.LayoutParams lp = dialogwindow.getAttributes();
                                        lp.alpha = 1.0f;
                                        DisplayMetrics dm = getResources().getDisplayMetrics();
                                        // Seven eighths of the screen width: 1080 px gives 945 px.
                                        lp.width = (dm.widthPixels * 7) / 8;
                                        dialogwindow.setGravity(Gravity.CENTER);
                                        dialogwindow.setAttributes(lp);
                                        haoHuoShareDialogShow.show();
                                    }
                                } else if (code == Code.CODE_TOKEN_WRONG.getValue()) {
                                    startActivity(LoginActivity.newIntent(getContext()));
                                } else if (code == Code.CODE_NO_BIND_PHONE.getValue()) {
                                    startActivity(new Intent(getContext(), RegisterActivity.class));
                                } else if (code == Code.CODE_NO_BIND_SUPER.getValue()) {
                                    startActivity(new Intent(getContext(), BindInvitActivity.class));
                                } else if (code == Code.CODE_NO_AUTH.getValue()) {
                                    // A new dialog replaces authDialog each time this code is
                                    // returned.
                                    authDialog = new DialogRelationAuth(getActivity());
                                    authDialog.setCancelable(false);
                                    authDialog.setOnCancelClickListener(view -> authDialog.dismiss());
                                    authDialog.setOnConfirmClickListener(view -> {
                                        String authUrl = json.optString("data");
                                        Session session = AlibcLogin.getInstance().getSession();
                                        if (session.openId == null || session.openId.length() < 1) {
                                            login(authUrl);
                                        } else {
                                            try {
                                                startActivity(AuthStartActivity.newIntent(getContext(), authUrl));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    Window window = authDialog.getWindow();
                                    WindowManager.LayoutParams lp = window.getAttributes();
                                    lp.alpha = 1.0f;
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    lp.width = dm.widthPixels * 9 / 10;
                                    window.setGravity(Gravity.CENTER);
                                    window.setAttributes(lp);
                                    authDialog.show();
                                } else {
                                    ToastUtils.showLongToast(getContext(), msg);
                                }
                            } catch (Exception e) {
                                // Parse errors are shown with the exception message.
                                ToastUtils.showLongToast(getContext(), e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showLongToast(getContext(), com.landatix.baicai.R.string.net_request_failed);
                        }
                    });
                }
            }
        } else if (bean.getView_name().equals("FragmentCircleHaoHuoShare")) {
            // The try covers the whole branch, and any exception closes the LoadingProgress
            // dialog.
            try {
                String token = CacheData.getLoadCache(getContext()).getString("token", "");
                if (TextUtils.isEmpty(token)) {
                    LoadingProgress.dismissDialog();
                    startActivity(LoginActivity.newIntent(getContext()));
                } else {
                    int post = bean.getFlag();
                    // A negative or out-of-range flag is ignored without any message.
                    if (post >= 0 && post < list2.size()) {
                        FriendBean friendBean = list2.get(post);
                        if (TextUtils.isEmpty(token)) {
                            startActivity(LoginActivity.newIntent(getContext()));
                        } else {
                            // A new LoadingProgress is created per share, replacing the earlier
                            // one.
                            loadingProgress = new LoadingProgress(getActivity());
                            // Items left by an earlier share that did not complete are dropped.
                            mGoodsItems.clear();
                            // One share request is sent per item, all at once. An empty item list
                            // sends none, so createShareImage never runs, though copy_content is
                            // still set below.
                            for (int i = 0; i < friendBean.getList().size(); i++) {
                                // index is an effectively final copy of i so the anonymous listener
                                // can read it. It is zero-based, so the first image is shown as
                                // "第0张".
                                int index = i;
                                String item_id = friendBean.getList().get(i).getId();
                                Map<String, String> param = new LinkedHashMap<>();
                                param.put("item_id", item_id);
                                param.put("type", "1");
                                param.put("token", CacheData.getLoadCache(getContext()).getString("token", ""));
                                HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/qrcode/share", param, new IReceivedListener<String>() {
                                    @Override
                                    public void onSucceed(String result) {
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            int code = json.optInt("code");
                                            String msg = json.optString("message");
                                            // Here data is read as an object with the product
                                            // fields; the authorisation branch reads the same key
                                            // as a URL string.
                                            JSONObject data = json.optJSONObject("data");
                                            if (code == Code.CODE_OK.getValue()) {
                                                loadingProgress.showDialog("正在合成第" + index + "张图片");
                                                String img = friendBean.getList().get(index).getImg();
                                                GQBean gqBean = new GQBean();
                                                // The link for the QR code, title and prices come
                                                // from the response, and the picture comes from the
                                                // row's own item.
                                                gqBean.setUrl(data.optString("url"));
                                                gqBean.setImg(img);
                                                gqBean.setTitle(data.optString("title"));
                                                gqBean.setPrice(data.optString("price"));
                                                gqBean.setCoupon(data.optString("coupon_price"));
                                                gqBean.setFinalPrice(data.optString("final_price"));
                                                mGoodsItems.push(gqBean);
                                                // A share image is built only once every item has
                                                // answered with code 1001. If any request fails or
                                                // returns another code, the stack never reaches the
                                                // list size, createShareImage is not called, and the
                                                // next share drops the pushed items. Responses may
                                                // arrive in any order, so the stack follows arrival
                                                // order, not list order.
                                                if (mGoodsItems.size() == friendBean.getList().size()) {
                                                    createShareImage();
                                                }
                                            } else if (code == Code.CODE_TOKEN_WRONG.getValue()) {
                                                startActivity(LoginActivity.newIntent(getContext()));
                                            } else if (code == Code.CODE_NO_BIND_PHONE.getValue()) {
                                                startActivity(new Intent(getContext(), RegisterActivity.class));
                                            } else if (code == Code.CODE_NO_BIND_SUPER.getValue()) {
                                                startActivity(new Intent(getContext(), BindInvitActivity.class));
                                            } else if (code == Code.CODE_NO_AUTH.getValue()) {
                                                // Every item that returns this code builds its own
                                                // dialog, and authDialog keeps only the last.
                                                authDialog = new DialogRelationAuth(getActivity());
                                                authDialog.setCancelable(false);
                                                authDialog.setOnCancelClickListener(view -> authDialog.dismiss());
                                                authDialog.setOnConfirmClickListener(view -> {
                                                    String authUrl = json.optString("data");
                                                    Session session = AlibcLogin.getInstance().getSession();
                                                    if (session.openId == null || session.openId.length() < 1) {
                                                        login(authUrl);
                                                    } else {
                                                        try {
                                                            startActivity(AuthStartActivity.newIntent(getContext(), authUrl));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                Window window = authDialog.getWindow();
                                                WindowManager.LayoutParams lp = window.getAttributes();
                                                lp.alpha = 1.0f;
                                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                                lp.width = dm.widthPixels * 9 / 10;
                                                window.setGravity(Gravity.CENTER);
                                                window.setAttributes(lp);
                                                authDialog.show();
                                            } else {
                                                ToastUtils.showLongToast(getContext(), msg);
                                            }
                                        } catch (Exception e) {
                                            ToastUtils.showLongToast(getContext(), e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        // A failed request hides the loading dialog, so the
                                        // remaining replies continue without it.
                                        LoadingProgress.dismissDialog();
                                        ToastUtils.showLongToast(getContext(), com.landatix.baicai.R.string.net_request_failed);
                                    }
                                });
                            }
                            // Set right after the requests are sent and before any reply, so the
                            // buttons made in createShareImage copy this row's text.
                            copy_content = bean.getContent();
                        }
                    }
                }
            } catch (Exception e) {
                LoadingProgress.dismissDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns every queued GQBean into a product card and renders it to a bitmap. Each card's bitmap
     * is pushed one second after Glide delivers its picture. The dialog opens three seconds after
     * this call whether or not every picture has arrived, and each button saves only the bitmaps
     * in mGoodsBitmaps when its thread runs.
     */
    final void createShareImage() {
        // Images of an earlier share that no button took are not mixed into this one.
        mGoodsBitmaps.clear();
        while (!mGoodsItems.empty()) {
            // The stack returns items last-in first-out, so cards are built in reverse of reply
            // order.
            GQBean gqBean = mGoodsItems.pop();
            // Inflated with no parent, the card never joins the screen, so layoutView must size it
            // by hand before it can be drawn.
            View goodsView = LayoutInflater.from(getActivity()).inflate(com.landatix.baicai.R.layout.activity_ciclefriend_shares, null);
            TextView tv_title = goodsView.findViewById(com.landatix.baicai.R.id.tv_title);
            TextView tv_price = goodsView.findViewById(com.landatix.baicai.R.id.tv_price);
            ImageView iv_image = goodsView.findViewById(com.landatix.baicai.R.id.iv_image);
            ImageView iv_qcode = goodsView.findViewById(com.landatix.baicai.R.id.iv_qcode);
            TextView coupon_value = goodsView.findViewById(com.landatix.baicai.R.id.tv_coupon_value);
            TextView discountPrice = goodsView.findViewById(com.landatix.baicai.R.id.tv_discountPrice);
            // The QR code encodes the share URL from the response.
            QRbuilder.createQRcodeImage(gqBean.getUrl(), iv_qcode);
            tv_title.setText(gqBean.getTitle());
            tv_price.setText("￥" + gqBean.getPrice());
            discountPrice.setText("￥" + gqBean.getFinalPrice());
            // The coupon text is the coupon price followed by "元劵".
            coupon_value.setText(gqBean.getCoupon() + "元劵");
            // Lays the card out at full screen size so view2Bitmap has bounds to draw into.
            layoutView(goodsView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            // The image loads asynchronously, so the card is rendered only in this callback after
            // the picture is set.
            Glide.with(getActivity()).load(gqBean.getImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    iv_image.setImageBitmap(resource);
                    // The card is rendered to a bitmap one second after the picture is set.
                    new Handler().postDelayed(() -> {
                        Bitmap bitmap = ImageUtils.view2Bitmap(goodsView);
                        mGoodsBitmaps.push(bitmap);
                    }, 1000);
                }
            });
        }
        // Three seconds after the loop, the loading dialogs close and the share dialog opens.
        new Handler().postDelayed(() -> {
            resetProgressDialog();
            LoadingProgress.dismissDialog();
            haoHuoShareDialogShow = new HaoHuoShareDialogShow(getActivity());
            haoHuoShareDialogShow.setCancelable(true);
            haoHuoShareDialogShow.setWechatDialog(view -> {
                haoHuoShareDialogShow.dismiss();
                CacheData.copyContent(getContext(), copy_content);
                showProgressDialog();
                // Clearing li first leaves it holding only the files saved for this share before
                // they go to ShareManager.
                li.clear();
                // Saving runs off the main thread; each successful save appends its path to li.
                new Thread(() -> {
                    while (!mGoodsBitmaps.empty()) {
                        Bitmap bitmap = mGoodsBitmaps.pop();
                        saveBitmapToGallery(getActivity(), bitmap);
                    }
                    try {
                        // The thread waits six seconds after saving before passing li and the text
                        // to ShareManager.
                        Thread.sleep(6000);
                        shareManager = new ShareManager(getActivity());
                        shareManager.setShareImage(0, li, copy_content, "wchat");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog belongs to the main thread.
                        mHandler.post(this::resetProgressDialog);
                    }
                }).start();
            });
            haoHuoShareDialogShow.setWechatFriendDialog(view -> {
                haoHuoShareDialogShow.dismiss();
                CacheData.copyContent(getContext(), copy_content);
                showProgressDialog();
                new Thread(() -> {
                    while (!mGoodsBitmaps.empty()) {
                        Bitmap bitmap = mGoodsBitmaps.pop();
                        saveBitmapToGallery(getActivity(), bitmap);
                    }
                    try {
                        // Waits three seconds after saving, then opens the launcher with the text
                        // already on the clipboard.
                        Thread.sleep(3000);
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mHandler.post(this::resetProgressDialog);
                    }
                }).start();
            });
            // Only saves the cards, with no share afterward.
            haoHuoShareDialogShow.setSaveDialog(view -> {
                haoHuoShareDialogShow.dismiss();
                CacheData.copyContent(getContext(), copy_content);
                showProgressDialog();
                new Thread(() -> {
                    while (!mGoodsBitmaps.empty()) {
                        Bitmap bitmap = mGoodsBitmaps.pop();
                        saveBitmapToGallery(getActivity(), bitmap);
                    }
                    // Posted to mHandler because this runs on the worker thread and the dialog
                    // belongs to the main thread.
                    mHandler.post(this::resetProgressDialog);
                }).start();
            });
            //弹出对话框
            Window dialogwindow = haoHuoShareDialogShow.getWindow();
            WindowManager.LayoutParams lp = dialogwindow.getAttributes();
            lp.alpha = 1.0f;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Same seven-eighths width as the row share dialog.
            lp.width = (dm.widthPixels * 7) / 8;
            dialogwindow.setGravity(Gravity.CENTER);
            dialogwindow.setAttributes(lp);
            haoHuoShareDialogShow.show();
        }, 3000);

    }

    /**
     * Gives a detached view real bounds. The first layout sets a size, measure with EXACTLY specs
     * fixes the measured size to width by height, and the second layout applies it; at 1080 by
     * 1920 the view ends at exactly 1080 by 1920.
     */
    private void layoutView(View v, int width, int height) {
        int mw = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int mh = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.layout(0, 0, width, height);
        v.measure(mw, mh);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    void saveBitmapToGallery(final Activity activity, final Bitmap bmp) {
        // Asks for WRITE_EXTERNAL_STORAGE when it is not yet granted; the save runs only in
        // onGranted.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // File.mkdir creates only the last folder, so the parent must already exist for
                // the directory to be made.
                String savePath = UrlBean.TEMP_DIR;
                File path = new File(savePath);
                // 判断文件目录是否存在
                if (!path.exists()) {
                    path.mkdir();
                }
                // The name is the current time in milliseconds plus ".jpg".
                String fileName = System.currentTimeMillis() + ".jpg";
                File imageFile = new File(path, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    // Quality 100 is the highest JPEG quality.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    imagePath = path.getAbsolutePath() + "/" + fileName;
                    // The path joins li and imagePath only after the write succeeded; a failed
                    // write leaves li unchanged.
                    li.add(imagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // insertImage adds the file to MediaStore with fileName as its title. If the
                    // write failed and the file is missing, it throws FileNotFoundException and
                    // "保存失败" is shown.
                    MediaStore.Images.Media.insertImage(activity.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
                    ToastPlus.Companion.show(getActivity(), "保存成功",Gravity.CENTER,false);
                } catch (FileNotFoundException e) {
                    ToastPlus.Companion.show(getActivity(), "保存失败",Gravity.CENTER,false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(String permission) {
                // Denial shows a message and saves nothing.
                ToastPlus.Companion.show(getActivity(), "我们需要此权限否则无法为你服务。", Gravity.CENTER, false);
            }
        });
    }


    /**
     * Fetches a fresh code for itemid and writes it into comment1 of row post in list. The segment
     * from the first "$" to the last "$" is swapped for the returned data: with new code X,
     * "a$old$b" becomes "aXb".
     */
    final void getKouLing(String itemid, final int post) {
        //请求参数 token itemid
        String url = "https://api.shop.example/v4/taoke/taokouling?token=" + CacheData.getLoadCache(getActivity()).getString("token", "") + "&itemid=" + itemid;
        httpRequestModel.onGetHttpOkGo(getActivity(), url, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The raw reply is logged before parsing.
                Log.d("KouLing", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // 把评论里 $...$ 之间的口令替换成新获取的口令
                        String comment1 = list.get(post).getComment1();
                        // With no "$" in comment1, indexOf returns -1 and substring throws; the
                        // catch below prints it and nothing is copied. With one "$", sub is just
                        // that character.
                        String sub = comment1.substring(comment1.indexOf("$"), comment1.lastIndexOf("$") + 1);
                        Log.d("kouling", sub);
                        // String.replace swaps every occurrence of sub, not only the first.
                        String replaced = comment1.replace(sub, jsonObject.getString("data"));
                        // Removes each "<br>\n" pair before the text is copied.
                        String comment = replaced.replace("<br>\n", "");
                        CacheData.copyContent(getActivity(), comment);
                        ToastPlus.Companion.show(getActivity(), "评论复制成功!",Gravity.CENTER_HORIZONTAL,false);
                    } else if (jsonObject.getInt("code") == Code.CODE_NO_AUTH.getValue()) {
                        // Here the authorisation page opens directly, without the Alibc session
                        // check used in FragmentCircleEvent.
                        startActivity(AuthStartActivity.newIntent(getContext(), jsonObject.getString("data")));
                    } else {
                        ToastUtils.showShortToast(getActivity(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, closing the progress dialog opened by the
                    // FragmentCircleJx branch.
                    resetProgressDialog();
                }
            }

            @Override
            public void onError(String error) {
                // A network error only hides the progress dialog.
                resetProgressDialog();
            }
        });
    }

    /**
     * 作用：生成图片
     **/
    private synchronized void getHaoHuoShareImg(String pic_url, String item_id, int _index, final int _total) {
        // Requests a share image for one picture from the v3 endpoint and downloads the returned
        // URL. Point(_index, _total) tells mHandler when _index equals _total, so callers pass the
        // last index as _total. The lock covers only issuing the request; the reply arrives later,
        // outside it.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pic_url", pic_url);
        map.put("item_id", item_id);
        map.put("type", "1");
        map.put("token", CacheData.getLoadCache(getActivity()).getString("token", ""));
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v3/taoke/qrcode/share", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                Log.d("ShareImage", result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    String msg = json.optString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject jData = json.optJSONObject("data");
                        String url = jData.optString("url");
                        // The image URL in data.url is downloaded and saved to the gallery.
                        downloadImage(url, new Point(_index, _total));
                    } else if (code == Code.CODE_NO_AUTH.getValue()) {
                        String authUrl = json.optString("data");
                        Session session = AlibcLogin.getInstance().getSession();
                        // With no open id, login runs before the authorisation page; otherwise it
                        // opens at once.
                        if (session.openId == null || session.openId.length() < 1) {
                            login(authUrl);
                        } else {
                            startActivity(AuthStartActivity.newIntent(getContext(), authUrl));
                        }
                    } else {
                        // Other codes close the share dialog and show the server message.
                        haoHuoShareDialogShow.dismiss();
                        ToastUtils.showShortToast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    haoHuoShareDialogShow.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // A failed request closes both the share dialog and the loading dialog.
                haoHuoShareDialogShow.dismiss();
                dismissDialog();
            }
        });
    }

    /**
     * 作用：生成图片
     **/
    private synchronized void getHaoHuoShareImg2(String pic_url, String item_id, int _index, final int _total) {
        // Collects share-image URLs into mShareImages instead of downloading them. When the reply
        // for index _total arrives, the dialogs close and everything gathered so far goes to
        // ShareManager; for indexes 0, 1 and 2 with _total 2, the share happens on the reply for
        // 2.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("pic_url", pic_url);
        map.put("item_id", item_id);
        map.put("type", "1");
        map.put("token", CacheData.getLoadCache(getActivity()).getString("token", ""));
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v3/taoke/qrcode/share", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                Log.d("ShareImage", result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    String msg = json.optString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject jData = json.optJSONObject("data");
                        String url = jData.optString("url");
                        // URLs are appended in reply order, which may differ from index order.
                        mShareImages.add(url);
                        if (_index == _total) haoHuoShareDialogShow.dismiss();
                        if (_index == _total) {
                            CacheData.copyContent(getContext(), copy_content);
                            shareManager = new ShareManager(getActivity());
                            shareManager.setShareImage(0, mShareImages, copy_content, "wchat");
                        }
                        // mProgressDialog exists from inView, so it can be closed directly here.
                        if (_index == _total) mProgressDialog.dismiss();
                    } else if (code == Code.CODE_NO_AUTH.getValue()) {
                        String authUrl = json.optString("data");
                        Session session = AlibcLogin.getInstance().getSession();
                        if (session.openId == null || session.openId.length() < 1) {
                            login(authUrl);
                        } else {
                            startActivity(AuthStartActivity.newIntent(getContext(), authUrl));
                        }
                    } else {
                        haoHuoShareDialogShow.dismiss();
                        ToastUtils.showShortToast(getActivity(), msg);
                    }
                } catch (Exception e) {
                    haoHuoShareDialogShow.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                haoHuoShareDialogShow.dismiss();
                dismissDialog();
            }
        });
    }

    public void login(String authUrl) {
        // Opens the Alibc login screen; only a successful login continues to the authorisation
        // page.
        AlibcLogin.getInstance().showLogin(getActivity(), new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                startActivity(AuthStartActivity.newIntent(getActivity(), authUrl));
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the login library's message is shown.
                ToastUtils.showShortToast(getContext(), msg);
            }
        });
    }

    /**
     * Saves one image to the gallery on a new thread and reports to mHandler: 1001 with object one
     * second after success, or -1 at once on any exception. The lock covers only starting the
     * thread.
     */
    final synchronized void downloadImage(String url, Object object) {
        new Thread(() -> {
            try {
                // get blocks until Glide has the file, which is why this runs on its own thread.
                final File result = Glide.with(getActivity()).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                if (result != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // inJustDecodeBounds reads only the header, filling outMimeType without
                    // decoding pixels.
                    BitmapFactory.decodeFile(result.getAbsolutePath(), options);
                    String imgtype = options.outMimeType;
                    // substring(6) drops the "image/" prefix: "image/jpeg" becomes "jpeg". An
                    // unknown type makes "未能识别的图片" the extension.
                    imgtype = TextUtils.isEmpty(imgtype) ? "未能识别的图片" : imgtype.substring(6);
                    // Images saved in the same millisecond get distinct names, so none overwrites another.
                    File desFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), "." + imgtype, new File(UrlBean.TEMP_DIR));
                    String saveFileName = desFile.getName();
                    // Copies Glide's file to the gallery folder; copy prints errors instead of
                    // throwing them.
                    copy(result, desFile);
                    // insertImage adds a MediaStore entry titled with the temp file's name; the
                    // broadcast below asks the media scanner to index desFile itself.
                    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), desFile.getAbsolutePath(), saveFileName, null);
                    Uri uri = Uri.fromFile(desFile);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    getActivity().sendBroadcast(intent);
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = object;
                    // The one-second delay lets mHandler handle the success after the broadcast
                    // has been sent.
                    mHandler.sendMessageDelayed(message, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                // A -1 message only makes mHandler close the share dialog, because it handles 1001
                // alone.
                message.what = -1;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * java复制文件
     *
     * @param src  源文件
     * @param dest 目标文件
     */
    public static void copy(File src, File dest) {
        // Copies src to dest in 1 KB chunks. Errors are printed, not thrown, so callers cannot
        // tell a failed copy, and both streams are closed in finally.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at the end of the file, which ends the loop. A 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissDialog() {
        // Closes the loading dialog only when it is showing, so repeated calls do nothing extra.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
