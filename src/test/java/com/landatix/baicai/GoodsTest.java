/*
 * Robolectric tests drive the goods screens (item detail, buying, the share screen, the QR poster
 * and the in-app web page) by clicking their views and then checking toasts, the clipboard and the
 * intents each click starts. MineTest also calls the static detail() and clipboard() helpers and
 * the ITEM constant, so both classes depend on their behaviour. Tests that need a signed-in user
 * call login() first; the others run without it.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.bean.ShareBean;
import com.landatix.baicai.ui.ActivityShare;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.GoodsSharedActivity;
import com.landatix.baicai.ui.MyCollectionActivity;
import com.landatix.baicai.ui.WebViewActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GoodsTest extends AppTest {
    /**
     * The detail screen is expected to show TITLE for ITEM, and the same id must come back in the
     * buy link, the poster path and web item links.
     */
    static final String ITEM = "560000002222", TITLE = "女装T恤 2号款";

    /**
     * Opens the detail screen with the item id and a "type" of "1". It then waits until either the
     * title has text or a toast appears, so it also returns for an item that fails to load, and
     * callers must check which of the two happened.
     */
    static GoodsDetailActivity detail(String item) {
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("id", item).putExtra("type", "1"));
        TextView title = detail.findViewById(R.id.tv_title);
        waitUntil(() -> title.getText().length() > 0 || toast() != null);
        return detail;
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing was copied. Otherwise it returns the first clip item's text,
        // where String.valueOf turns a null text into the string "null" rather than null.
        return cm.getPrimaryClip() == null ? null : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void detailShowsTheItemAndAddsItToTheFavourites() {
        login();
        GoodsDetailActivity detail = detail(ITEM);
        assertEquals(TITLE, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_final_price)).getText().toString().startsWith("券后￥"));
        // The first collect click must report success and the second the already-collected toast,
        // so a repeated click does not add the item twice.
        detail.findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        detail.findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> "已收藏".equals(toast()));
        MyCollectionActivity favourites = start(MyCollectionActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) > 0);
        assertTrue(rowText(list, 0, R.id.tv_goods_name).contains(TITLE));
    }

    @Test
    public void detailOfAMissingItemSaysSo() {
        // Id "1" has no item, so detail() returns through its toast branch and the title stays
        // empty.
        detail("1");
        assertEquals("商品已下架", toast());
    }

    @Test
    public void buyOpensTheItemPageAndIsNotPaid() {
        // Buying works without login: the click starts a VIEW intent whose data ends with the item
        // id, and shows the unpaid toast instead of any payment.
        GoodsDetailActivity detail = detail(ITEM);
        detail.findViewById(R.id.tv_buy).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("id=" + ITEM));
        assertEquals("未支付", toast());
    }

    @Test
    public void shareShowsThePosterCopiesAndSendsToWechat() {
        login();
        GoodsDetailActivity detail = detail(ITEM);
        detail.findViewById(R.id.tv_share).performClick();
        // The share click only records an intent; start() is given that intent, so the share
        // screen opens with exactly the extras the detail screen passed.
        GoodsSharedActivity share = start(GoodsSharedActivity.class, started(GoodsSharedActivity.class));
        RecyclerView images = share.findViewById(R.id.rv_goods_img);
        EditText content = share.findViewById(R.id.et_goodsdetail_content);
        // The share screen counts as ready once four poster images are listed and the text box is
        // filled.
        waitUntil(() -> count(images) == 4 && content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith(TITLE));
        share.findViewById(R.id.ll_goodsdetail_copy_text).performClick();
        assertTrue(clipboard().startsWith("复制这条信息￥"));
        share.findViewById(R.id.ll_goodsdetail_share_wechat).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/poster/" + ITEM));
        share.findViewById(R.id.ll_share_save_pic).performClick();
        waitUntil(() -> "保存成功".equals(toast()));
    }

    @Test
    public void shareWithoutTaobaoAuthorisationIsRefused() {
        // A different account is signed in, and its share request fails with a toast starting with
        // the 4005 error code. The screen is built straight from newIntent with one image URL, so
        // nothing depends on the detail screen.
        login("13900000005");
        GoodsSharedActivity share = start(GoodsSharedActivity.class, GoodsSharedActivity.Companion.newIntent(RuntimeEnvironment.getApplication(),
                new java.util.ArrayList<>(Arrays.asList("https://static.shop.example/img/goods2.png")), TITLE, "10", "8", "2", ITEM, "1", "", "0"));
        waitUntil(() -> toast() != null && toast().startsWith("错误码:4005"));
        // With no poster there is nothing to copy or share.
        share.findViewById(R.id.ll_goodsdetail_copy_text).performClick();
        share.findViewById(R.id.ll_goodsdetail_share_wechat).performClick();
        share.findViewById(R.id.ll_goodsdetail_share_circle).performClick();
        // getNextStartedActivity returns null only when none of the three clicks queued an intent.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void posterScreenDrawsTheQrCodeAndCopiesTheComment() {
        ShareBean bean = new ShareBean();
        bean.setComment("好物推荐");
        bean.setUrl("https://s.click.taobao.com/t?e=" + ITEM);
        bean.setTitle(TITLE);
        bean.setPrice("20");
        bean.setFinalPrice("15");
        bean.setCouponAmount("5");
        bean.setImages(Arrays.asList("https://static.shop.example/img/goods2.png", "https://static.shop.example/img/goods2_2.png"));
        ActivityShare share = start(ActivityShare.class, new Intent(RuntimeEnvironment.getApplication(), ActivityShare.class).putExtra("share", bean));
        // The casts make the test throw, not just fail an assertion, if the QR view holds no
        // drawable or one that is not a BitmapDrawable.
        assertNotNull(((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qcode)).getDrawable()).getBitmap());
        share.findViewById(R.id.btn_copy).performClick();
        assertEquals("好物推荐", clipboard());
    }

    @Test
    public void webPageOpensItemLinksAsDetailAndBlocksAds() {
        WebViewActivity page = start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("name", "会场").putExtra("url", "https://static.shop.example/pages/venue.html"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://static.shop.example/pages/venue.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An item.html link with an id is taken over (true) and opened as the detail screen for
        // that id. Any other page returns false so the WebView loads it itself, and a request to
        // the ad host gets a non-null replacement response.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://static.shop.example/item.html?id=" + ITEM));
        assertEquals(ITEM, started(GoodsDetailActivity.class).getStringExtra("id"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://static.shop.example/pages/new.html"));
        assertNotNull(client.shouldInterceptRequest(web, "https://pos.baidu.com/s?x=1"));
    }
}
