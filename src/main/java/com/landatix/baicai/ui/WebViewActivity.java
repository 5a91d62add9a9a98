/*
 * Shows the page named by the "url" extra in a WebView under a title bar with back and reload
 * buttons, and replaces the bar title with the page title when a page finishes. Each link the page
 * follows is checked for an "id" or "itemid" query parameter, and a value longer than one
 * character opens GoodsDetailActivity in place of the link. Requests that AdFilterTool flags get
 * an empty response, and a page whose SSL check fails is not loaded. onInit must read the URL and
 * bind the views before getHttp uses both, and onDestroy detaches and destroys the WebView.
 */
package com.landatix.baicai.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.utils.AdFilterTool;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.huabanshenghuo.R;

import java.util.LinkedList;
import java.util.List;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String strUrl;
    private String item_id = "";

    private TextView tv_title_name;

    // 标记是否已跳转到商品详情
    public static Boolean isLaunched = false;

    /**
     * Only "url" is set here, so the "name" extra that inView reads is null and the bar shows no
     * text until the first page finishes with a title.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏底部菜单栏
        hideBottomUIMenu();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onInit() {
        strUrl = getIntent().getStringExtra("url");
        createDialog();
        inView();
        getHttp();
    }

    private void inView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(getIntent().getStringExtra("name"));
        ImageView iv_title_right = findViewById(R.id.iv_title_right);
        iv_title_right.setImageResource(com.landatix.baicai.R.drawable.webview_update);
        // The tint mode needs API 21 and the tint list uses getColor(int), which needs API 23, so
        // on API 21 and 22 only the mode is set.
        if (Build.VERSION.SDK_INT >= 21) {
            iv_title_right.setImageTintMode(PorterDuff.Mode.MULTIPLY);
            if (Build.VERSION.SDK_INT >= 23) {
                iv_title_right.setImageTintList(ColorStateList.valueOf(getColor(com.landatix.baicai.R.color.title_bar_icon_tint_color)));
            }
        }
        iv_title_right.setOnClickListener(this);
        webView = findViewById(com.landatix.baicai.R.id.webview);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                // Back walks the WebView history first and closes the screen only when there is
                // nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                }else{
                    finish();
                }
                break;
            case R.id.iv_title_right:
                webView.reload();
                break;
        }

    }

    private void getHttp() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);  //调整图片至适合webview的大小
        // With the cache off, every load and every reload from the right-hand button goes to the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(false);

        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocusFromTouch();

        webView.loadUrl(strUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }


            @Override
            public void onPageFinished(WebView view, String url) {
               // The loading dialog from onInit is closed when a page finishes, and an empty or
               // null page title leaves the current bar text in place.
               dimissDialog();
               if(!EmptyUtils.isEmpty(view.getTitle()))
               tv_title_name.setText(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Cleared on every call so an id taken from an earlier link cannot open a
                    // detail page for this one.
                    item_id = "";
                    Log.d("url", url);
                    List<Pair<String, String>> pairs = parseFieldFromUrl(url);
                    for (int i = 0; i < pairs.size(); i++) {
                        Pair<String, String> item = pairs.get(i);
                        // Keys are compared lowercased and later matches overwrite earlier ones,
                        // so "?ID=42&itemId=9" ends with item_id set to 9.
                        String key = item.first.toLowerCase();
                        String value = item.second;
                        if (key.equals("id")) {
                            item_id = value;
                        }
                        if (key.equals("itemid")) {
                            item_id = value;
                        }
                    }
                    // Only ids of two or more characters count: "?id=7" loads normally in the
                    // WebView, while "?id=123" opens the detail screen, and returning true keeps
                    // the WebView from following the link.
                    if (item_id != null && item_id.length() > 1) {
                        isLaunched = true;
                        Log.d("itemid", item_id);
                        DetailBean detailBean = new DetailBean();
                        detailBean.setItemId(item_id);
                        startActivity(GoodsDetailActivity.newIntent(getBaseContext(), detailBean));
                        return true;
                    }
                } catch (Exception e) {
                    // A failure while parsing also returns true, so the WebView stays on the
                    // current page rather than following that link.
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (AdFilterTool.isAd(WebViewActivity.this,url)) {
                    // A response with null MIME type, encoding and stream gives the page an empty
                    // result for the ad URL without fetching it.
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load of a page whose certificate check fails,
                // and no prompt is shown.
                handler.cancel();
            }
        });
    }

    /**
     * Splits a URL into its query key/value pairs in order, keeping duplicates; null, blank or
     * query-less input gives an empty list.
     */
    public static List<Pair<String, String>> parseFieldFromUrl(String url) {
        List<Pair<String, String>> pairArrayList = new LinkedList<>();
        if (url == null) {
            return pairArrayList;
        }
        String temp = url.trim();
        if (temp.equals("")) {
            return pairArrayList;
        }
        String[] split = temp.split("\\?");
        if (split.length == 1) {
            //参数不存在
            return pairArrayList;
        }
        String values = split[1];
        split = values.split("&");
        for (String str : split) {
            String[] keyValues = str.split("=");
            // A key without "=" gets "", and a value containing "=" is cut at it: "a=b=c&d" gives
            // ("a","b") and ("d",""). A "#fragment" stays inside the last value.
            Pair<String, String> keyValuePair = new Pair<>(keyValues[0], keyValues.length > 1 ? keyValues[1] : "");
            pairArrayList.add(keyValuePair);
        }
        return pairArrayList;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is removed from its parent before destroy so the layout no longer holds
            // it once it is torn down.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_web_view;
    }

}
