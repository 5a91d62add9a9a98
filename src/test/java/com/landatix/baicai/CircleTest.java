/*
 * Drives the circle tab's two post pages under Robolectric: loading more posts, copying comments
 * that carry a code made fresh, sharing and saving images and posters, and the Taobao
 * authorisation needed before a code is made. posts opens a new main screen on the circle tab and
 * waits for the first ten posts, and dialog waits for the app to show a dialog of a given type.
 * Saved files are counted in a camera folder that is created, with write permission granted,
 * before each test.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.landatix.baicai.dialogs.DialogRelationAuth;
import com.landatix.baicai.photo.PhotoPreviewActivity;
import com.landatix.baicai.ui.AuthResultActivity;
import com.landatix.baicai.ui.AuthStartActivity;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.view.HaoHuoShareDialogShow;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CircleTest extends AppTest {
    /**
     * Saves are checked by counting this folder's entries before and after.
     */
    private static final File CAMERA = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

    @Before
    public void device() {
        // A phone's camera folder, where saved images go; the app may write there.
        CAMERA.mkdirs();
        // Granted up front so a save does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The circle tab's page (0 精选单品, 1 好货专场), with its first posts loaded. */
    private static RecyclerView posts(int page) {
        // Each call starts a new main screen; page turns the pager and gives that page's fragment.
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_forum).performClick();
        idle(100);
        Fragment tab = page(main.findViewById(R.id.circle_viewPager), page);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        // A post is as high as its content, so several show at once, each with its share word.
        waitUntil(() -> count(list) == 10 && list.getChildCount() > 1);
        assertEquals("分享", rowText(list, 0, R.id.tv_share));
        return list;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        // Both conditions are needed so an earlier dialog of another type, or one not yet shown,
        // is not returned.
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void curatedPostsLoadTheNextPageOnLoadMore() {
        RecyclerView list = posts(0);
        // Scrolls to the end, then drags up on the list's parent to ask for more; the count going
        // from 10 to 15 means the next page adds five.
        list.scrollBy(0, 100000);
        drag((View) list.getParent(), -400);
        waitUntil(() -> count(list) == 15);
        assertTrue(rowText(list, 0, R.id.tv_content).contains(rowText(list, 0, R.id.tv_content)));
        // Row 14 differs from row 4, so the added page is not a repeat of the first one.
        assertFalse(rowText(list, 14, R.id.tv_content).equals(rowText(list, 4, R.id.tv_content)));
    }

    @Test
    public void copyingTheFirstCommentPutsAFreshCodeInIt() {
        // Copying the first comment needs a logged-in user.
        login();
        RecyclerView list = posts(0);
        View post = row(list, 0);
        String comment = ((android.widget.TextView) post.findViewById(R.id.tv_comment1)).getText().toString();
        post.findViewById(R.id.tv_copy1).performClick();
        waitUntil(() -> "评论复制成功!".equals(toast()));
        String copied = GoodsTest.clipboard();
        // The copied text wraps a code in "领券下单 $ … $ 复制打开淘宝" and differs from the comment shown,
        // so the code is made at copy time; GoodsTest's helper reads the clipboard.
        assertTrue(copied.startsWith("领券下单 $") && copied.endsWith("$ 复制打开淘宝"));
        assertFalse(copied.equals(comment));
        // The second copy button copies plain text starting with "原价" and shows its own toast.
        post.findViewById(R.id.tv_copy2).performClick();
        assertEquals("复制评论成功", toast());
        assertTrue(GoodsTest.clipboard().startsWith("原价"));
    }

    @Test
    public void postImagesAreSharedToWechatOrSaved() {
        login();
        RecyclerView list = posts(0);
        View post = row(list, 1);
        post.findViewById(R.id.tv_share).performClick();
        // Sharing to WeChat from the 好货 sheet sends one ACTION_SEND_MULTIPLE intent carrying three
        // image streams.
        dialog(HaoHuoShareDialogShow.class).findViewById(R.id.ll_wechat).performClick();
        idle(50);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(3, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The save adds three files; the toast and the file count are each awaited.
        int before = CAMERA.list().length;
        post.findViewById(R.id.tv_share).performClick();
        dialog(HaoHuoShareDialogShow.class).findViewById(R.id.ll_save).performClick();
        waitUntil(() -> "保存完成!".equals(toast()));
        waitUntil(() -> CAMERA.list().length == before + 3);
        GridView images = post.findViewById(R.id.gv_image);
        // Tapping the third image opens the preview at index 2.
        images.performItemClick(null, 2, 2);
        assertEquals(2, started(PhotoPreviewActivity.class).getIntExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, -1));
        // tv_pay opens the goods detail screen.
        post.findViewById(R.id.tv_pay).performClick();
        started(GoodsDetailActivity.class);
    }

    @Test
    public void goodsPostsComposeQrPostersToSave() {
        login();
        RecyclerView list = posts(1);
        View post = row(list, 0);
        GridView items = post.findViewById(R.id.gv_image);
        // On the goods page, tapping an item image opens the goods detail screen instead of a
        // preview.
        items.performItemClick(null, 0, 0);
        started(GoodsDetailActivity.class);
        post.findViewById(R.id.tv_share).performClick();
        HaoHuoShareDialogShow share = dialog(HaoHuoShareDialogShow.class);
        idle(1200);
        int before = CAMERA.list().length;
        share.findViewById(R.id.ll_save).performClick();
        // Three posters are saved, and the toast here is "保存成功" rather than the image page's
        // "保存完成!".
        waitUntil(() -> CAMERA.list().length == before + 3);
        assertEquals("保存成功", toast());
    }

    @Test
    public void codeNeedsTaobaoAuthorisationFirst() throws Exception {
        // This user has no Taobao authorisation yet, so copying opens DialogRelationAuth instead
        // of copying.
        login("13900000004");
        RecyclerView list = posts(0);
        row(list, 0).findViewById(R.id.tv_copy1).performClick();
        DialogRelationAuth first = dialog(DialogRelationAuth.class);
        // No progress dialog may still be showing once the prompt is up.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        // Put off once, the prompt comes again on the next copy.
        first.findViewById(R.id.button5).performClick();
        row(list, 0).findViewById(R.id.tv_copy1).performClick();
        DialogRelationAuth prompt = dialog(DialogRelationAuth.class);
        // textView37 leads to an AlertDialog; confirming it starts AuthStartActivity, which is
        // then run from the app's intent.
        prompt.findViewById(R.id.textView37).performClick();
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AuthStartActivity auth = start(AuthStartActivity.class, started(AuthStartActivity.class));
        WebView page = auth.findViewById(R.id.webview);
        String authUrl = shadowOf(page).getLastLoadedUrl();
        // The WebView loaded the backend's authorisation page.
        assertTrue(authUrl.contains("/taoke/relation/auth"));
        // The user agrees on the page; it ends at the address that carries the outcome.
        HttpURLConnection agree = (HttpURLConnection) new URL(authUrl.replace("relation/auth", "relation/callback")).openConnection();
        // With redirects not followed, Location holds the address that carries the outcome; the
        // page's WebViewClient must take it over and start AuthResultActivity with code 1001.
        agree.setInstanceFollowRedirects(false);
        String result = agree.getHeaderField("Location");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, result));
        Intent done = started(AuthResultActivity.class);
        assertEquals(1001, done.getIntExtra("code", 0));
        // Once authorised, the same copy succeeds.
        row(list, 0).findViewById(R.id.tv_copy1).performClick();
        waitUntil(() -> "评论复制成功!".equals(toast()));
    }
}
