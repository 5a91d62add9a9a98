/*
 * Robolectric tests of searching: the search screen's hot keywords and kept history, the results
 * screen's keyword matching, paging, sorting and coupon switch, the platform search screen, and
 * the dialog that offers to convert or search text found on the clipboard when the main screen
 * starts or returns. Before each test the results screen's static settings go back to their
 * defaults, since a value set by one test would otherwise carry into the next.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.landatix.baicai.service.MyService;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.ui.SearchActivity;
import com.landatix.baicai.ui.SearchAfterActivity;
import com.landatix.baicai.view.JqbDialog;
import com.landatix.baicai.views.SearchAfterView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTest {

    @Before
    public void searchDefaults() {
        SearchAfterView.Companion.setMSort(0);
        SearchAfterView.Companion.setMOnlyCouponShow(false);
        SearchAfterView.Companion.setMGridNine(false);
    }

    /**
     * Opens the results screen for the keyword and returns once at least one row has arrived, so
     * callers can read rows at once.
     */
    private static SearchAfterView results(String keyword) {
        SearchAfterView view = start(SearchAfterView.class, SearchAfterView.Companion.newIntent(RuntimeEnvironment.getApplication(), keyword));
        waitUntil(() -> count(view.findViewById(R.id.lv_list)) > 0);
        return view;
    }

    private static String title(SearchAfterView view, int position) {
        return rowText(view.findViewById(R.id.lv_list), position, R.id.tv_goods_name);
    }

    @Test
    public void searchScreenOffersHotKeywordsAndKeepsTheHistory() {
        SearchActivity search = start(SearchActivity.class);
        AutoLabelUI hot = search.findViewById(R.id.label_like), history = search.findViewById(R.id.label_history);
        // Five hot keywords arrive as labels; clicking one starts a results screen with that word
        // as the q extra.
        waitUntil(() -> hot.getChildCount() == 5);
        hot.getChildAt(0).performClick();
        assertEquals("连衣裙", started(SearchAfterView.class).getStringExtra("q"));
        // An empty field only raises a toast asking for search text.
        search.findViewById(R.id.tv_search_btn).performClick();
        assertEquals("填写搜索内容", toast());
        type(search, R.id.et_search, "零食");
        search.findViewById(R.id.tv_search_btn).performClick();
        assertEquals("零食", started(SearchAfterView.class).getStringExtra("q"));
        // Searching the same word again keeps a single history label, so duplicates are not added;
        // a new search screen shows it too, so the history outlives the screen.
        search.findViewById(R.id.tv_search_btn).performClick();
        started(SearchAfterView.class);
        assertEquals(1, history.getChildCount());
        SearchActivity again = start(SearchActivity.class);
        AutoLabelUI kept = again.findViewById(R.id.label_history);
        assertEquals(1, kept.getChildCount());
        kept.getChildAt(0).performClick();
        assertEquals("零食", started(SearchAfterView.class).getStringExtra("q"));
        again.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, kept.getChildCount());
    }

    @Test
    public void resultsMatchTheKeywordAndLoadMoreAddsTheNextPageOnce() {
        SearchAfterView view = results("女装");
        RecyclerView list = view.findViewById(R.id.lv_list);
        assertEquals(10, count(list));
        // Pulling up at the end loads the next page: 10 + 2 = 12 rows, all containing the keyword
        // and all different, so the page was added once; hr_list holds the same 12.
        list.scrollBy(0, 100000);
        drag(view.findViewById(R.id.refreshLayout), -400);
        waitUntil(() -> count(list) == 12);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            assertTrue(title(view, i).contains("女装"));
            titles.add(title(view, i));
        }
        assertEquals(12, titles.size());
        assertEquals(12, count(view.findViewById(R.id.hr_list)));
        row(list, 11).performClick();
        assertTrue(started(com.landatix.baicai.ui.GoodsDetailActivity.class).getStringExtra("id").matches("\\d+"));
        // The keyword goes whole, "&" and all: no title holds it.
        SearchAfterView none = start(SearchAfterView.class, SearchAfterView.Companion.newIntent(RuntimeEnvironment.getApplication(), "女装&1号款"));
        RecyclerView empty = none.findViewById(R.id.lv_list);
        // An empty result can't be awaited by row count, so the adapter being set marks that the
        // answer was handled.
        waitUntil(() -> empty.getAdapter() != null);
        assertEquals(0, count(empty));
    }

    @Test
    public void sortAndCouponSwitchChangeTheResults() {
        SearchAfterView view = results("女装");
        RecyclerView list = view.findViewById(R.id.lv_list);
        String first = title(view, 0);
        // ll_tab4 sorts by discount price, ascending first; the first title changing shows the
        // sorted page arrived. A second click reverses the order, so the first price exceeds the
        // tenth.
        view.findViewById(R.id.ll_tab4).performClick();
        waitUntil(() -> !title(view, 0).equals(first));
        for (int i = 1; i < 10; i++) assertTrue(price(list, i - 1) <= price(list, i));
        view.findViewById(R.id.ll_tab4).performClick();
        waitUntil(() -> price(list, 0) > price(list, 9));
        // The coupon switch keeps only items with a coupon: 10 rows, none showing the zero-coupon
        // text.
        view.findViewById(R.id.iv_switch).performClick();
        waitUntil(() -> {
            for (int i = 0; i < count(list); i++) if (rowText(list, i, R.id.tv_discount).equals("0元劵")) return false;
            return count(list) == 10;
        });
        view.findViewById(R.id.iv_tab6).performClick();
        assertEquals(android.view.View.VISIBLE, view.findViewById(R.id.hr_list).getVisibility());
    }

    /**
     * Drops the first character, the currency sign, before parsing; a text that is not then a
     * number throws NumberFormatException.
     */
    private static float price(RecyclerView list, int position) {
        return Float.parseFloat(rowText(list, position, R.id.tv_discount_price).substring(1));
    }

    @Test
    public void platformSearchSortsAndKeepsTheSortOnLoadMore() throws Exception {
        SearchAfterActivity after = start(SearchAfterActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchAfterActivity.class)
                .putExtra("content", "女装").putExtra("type", "1").putExtra("share", 1));
        RecyclerView list = after.findViewById(R.id.lv_list);
        waitUntil(() -> count(list) == 10);
        // ll_tab3 sorts by coupon, largest first (20 on top); after loading more, the appended
        // last row has 0, so the next page follows the same order.
        after.findViewById(R.id.ll_tab3).performClick();
        waitUntil(() -> rowText(list, 0, R.id.tv_discount).equals("20元劵"));
        list.scrollBy(0, 100000);
        drag(after.findViewById(R.id.refreshLayout), -400);
        waitUntil(() -> count(list) == 12);
        assertEquals("0元劵", rowText(list, 11, R.id.tv_discount));
        // ll_tab5 reloads the first 10 rows sorted by original price, highest first, and colors
        // its tab as selected.
        after.findViewById(R.id.ll_tab5).performClick();
        TextView priceTab = after.findViewById(R.id.tv_tab5);
        waitUntil(() -> count(list) == 10 && originalPrice(list, 0) >= originalPrice(list, 9));
        for (int i = 1; i < 10; i++) assertTrue(originalPrice(list, i - 1) >= originalPrice(list, i));
        assertEquals(after.getColor(R.color.tab_selected_color), priceTab.getCurrentTextColor());
        assertFalse("the token goes over TLS only", backendLog().contains("GET http://"));
    }

    private static float originalPrice(RecyclerView list, int position) {
        return Float.parseFloat(rowText(list, position, R.id.tv_price).substring(1));
    }

    private static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Null unless the latest dialog is a JqbDialog still showing, so waits can poll for it and a
     * dismissed one no longer counts.
     */
    private static JqbDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof JqbDialog && dialog.isShowing() ? (JqbDialog) dialog : null;
    }

    @Test
    public void codeOnTheClipboardAtStartIsConvertedAndCopied() {
        // The code sits between ￥ marks; after the start delay the dialog's swap button replaces
        // only the code, keeps the text around it, and copies the result.
        copy("好物推荐 ￥Abc123XyZ99￥ 打开淘宝");
        start(MainActivity.class);
        idle(2100);
        waitUntil(() -> dialog() != null);
        dialog().findViewById(R.id.tv_swap).performClick();
        waitUntil(() -> "口令转换成功,已自动复制到粘贴板!".equals(toast()));
        String converted = GoodsTest.clipboard();
        assertTrue(converted.startsWith("好物推荐 ￥") && converted.endsWith("￥ 打开淘宝"));
        assertFalse(converted.contains("Abc123XyZ99"));
    }

    @Test
    public void textWithoutCodeMarkersOpensNoDialogAtStart() {
        copy("hello world");
        start(MainActivity.class);
        // Waits past the start delay, so a dialog would have shown by now.
        idle(2500);
        assertEquals(null, dialog());
    }

    @Test
    public void returningToTheFrontOffersToSearchTheClipboard() {
        Robolectric.buildService(MyService.class).create();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2100);
        copy("夏季连衣裙 €xyz€");
        // Stopping and restarting the activity stands for the app going to the background and
        // back, which makes it look at the clipboard again.
        main.pause().stop();
        main.restart().resume();
        waitUntil(() -> dialog() != null);
        dialog().findViewById(R.id.tv_search).performClick();
        // The whole clipboard text, € marks included, becomes the search keyword.
        assertEquals("夏季连衣裙 €xyz€", started(SearchAfterView.class).getStringExtra("q"));
        copy("再来 €xyz€");
        main.pause().stop();
        main.restart().resume();
        waitUntil(() -> dialog() != null);
        // Cancel clears the clipboard to an empty text.
        dialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("", GoodsTest.clipboard());
        main.close();
    }
}
