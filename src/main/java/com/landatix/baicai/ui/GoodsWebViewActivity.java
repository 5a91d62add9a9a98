package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;

/**
 * The web page of an entrance or a brand, under its title; it works as WebViewActivity does.
 * isOpen tells whether one is open.
 */
public class GoodsWebViewActivity extends WebViewActivity {
    public static boolean isOpen = false;

    public static Intent newIntent(Context context, String url, String title) {
        return new Intent(context, GoodsWebViewActivity.class).putExtra("url", url).putExtra("name", title);
    }

    @Override
    protected void onInit() {
        isOpen = true;
        super.onInit();
    }

    @Override
    protected void onDestroy() {
        isOpen = false;
        super.onDestroy();
    }
}
