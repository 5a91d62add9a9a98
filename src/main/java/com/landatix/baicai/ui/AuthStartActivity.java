/*
 * Loads the address from the "url" extra in a JavaScript-enabled WebView and checks each
 * navigation. A navigation whose query has a numeric code parameter ends the flow:
 * AuthResultActivity opens with that code and the message parameter, and this screen closes. Any
 * other address loads in the WebView as usual.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;

/**
 * 淘宝授权: opens the authorisation page the server handed over. The page ends at an address that
 * carries the outcome as code and message, which AuthResultActivity shows.
 */
public class AuthStartActivity extends BaseActivity {

    public static Intent newIntent(Context context, String authUrl) {
        return new Intent(context, AuthStartActivity.class).putExtra("url", authUrl);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_auth_start;
    }

    @Override
    protected void onInit() {
        ((TextView) findViewById(R.id.tv_title_name)).setText("淘宝授权");
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                // For example, ?code=200&message=ok opens the result with 200 and "ok"; a code
                // that is absent or like "2a" returns false and lets the page load.
                if (code == null || !code.matches("\\d+")) return false;
                String message = uri.getQueryParameter("message");
                startActivity(AuthResultActivity.Companion.newIntent(AuthStartActivity.this,
                        Integer.parseInt(code), message == null ? "" : message));
                finish();
                // Returning true keeps the WebView from loading the final address.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
