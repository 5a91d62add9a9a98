/*
 * Robolectric tests walk the home tab of MainActivity and the lists it opens: the category pager,
 * featured and category goods with load-more paging, hot sales, the entrance grid, platform lists,
 * topic blocks, the super entrance and the super category screen. Each test clicks rows or grid
 * cells and checks the intent that was started, usually its extras. In places it passes that
 * intent to start() to go one screen deeper. home() is the shared entry point: it starts
 * MainActivity and waits until the category pager has an adapter before any page is read.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.GoodsWebViewActivity;
import com.landatix.baicai.ui.GrabItTabActivity;
import com.landatix.baicai.ui.HotSalesActivity;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.ui.NewGoodsTabActivity;
import com.landatix.baicai.ui.NewGoodsTabTwoActivity;
import com.landatix.baicai.ui.SearchAfterActivity;
import com.landatix.baicai.ui.SuperCatActivity;
import com.landatix.baicai.ui.TbJdPdActivity;
import com.landatix.baicai.ui.WebViewActivity;
import com.landatix.baicai.views.SearchAfterView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.view_page);
        waitUntil(() -> pager.getAdapter() != null);
        return main;
    }

    @Test
    public void homeShowsServerCategoriesAndFeaturedGoodsWithLoadMore() {
        MainActivity main = home();
        // 精选, 猜你喜欢, then the server's eight top categories
        assertEquals(10, ((ViewPager) main.findViewById(R.id.view_page)).getAdapter().getCount());
        // The featured list starts with ten rows. Scrolling the home view to the bottom and then
        // dragging the refresh layout by -400 asks for the next page, and the list must reach
        // twenty.
        RecyclerView featured = main.findViewById(R.id.lv_jx);
        waitUntil(() -> count(featured) == 10);
        ScrollView scroll = main.findViewById(R.id.scr_home);
        scroll.scrollTo(0, 100000);
        drag(main.findViewById(R.id.refreshLayout), -400);
        waitUntil(() -> count(featured) == 20);
        // Row 12 belongs to the second page, so this checks that appended rows also open the
        // detail screen, with an id made only of digits.
        row(featured, 12).performClick();
        Intent detail = started(GoodsDetailActivity.class);
        assertTrue(detail.getStringExtra("id").matches("\\d+"));
        // The centre banner keeps its pager as first child. The test waits for exactly one banner
        // page, whose click must open the web screen for the centre page URL.
        ViewPager centre = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_center)).getChildAt(0);
        waitUntil(() -> centre.getChildCount() == 1);
        centre.getChildAt(0).performClick();
        assertTrue(started(WebViewActivity.class).getStringExtra("url").endsWith("/pages/center.html"));
    }

    @Test
    public void categoryTabSortsGoodsAndOpensSubCategorySearch() {
        MainActivity main = home();
        // Page 2 is the first server category, since pages 0 and 1 are the two fixed pages named
        // above.
        Fragment tab = page(main.findViewById(R.id.view_page), 2);
        RecyclerView goods = tab.getView().findViewById(R.id.lv_list);
        waitUntil(() -> count(goods) == 10);
        // The first click on ll_tab4 applies that tab's order, and idle(300) lets the list settle
        // before the first title is read. A second click on the same tab must then put a different
        // item first.
        tab.getView().findViewById(R.id.ll_tab4).performClick();
        waitUntil(() -> count(goods) == 10 && firstTitle(goods) != null);
        idle(300);
        String cheapest = firstTitle(goods);
        tab.getView().findViewById(R.id.ll_tab4).performClick();
        waitUntil(() -> !cheapest.equals(firstTitle(goods)));
        // The cast assumes the list sits two levels inside a NestedScrollView; that view is
        // scrolled to its bottom before the drag, as on the home list.
        android.support.v4.widget.NestedScrollView scroll = (android.support.v4.widget.NestedScrollView) ((View) goods.getParent()).getParent();
        scroll.scrollTo(0, 100000);
        drag(tab.getView().findViewById(R.id.refreshLayout), -400);
        // This category has twelve goods, so the second page adds two rows instead of ten.
        waitUntil(() -> count(goods) == 12);
        GridView sub = tab.getView().findViewById(R.id.gv_home);
        // The first sub-category cell must open SearchAfterView with its name as the "q" extra.
        sub.performItemClick(sub.getChildAt(0), 0, 0);
        Intent search = started(SearchAfterView.class);
        assertEquals("女装热卖", search.getStringExtra("q"));
    }

    @Test
    public void hotSalesLoadsTheNextPageOnLoadMore() {
        MainActivity main = home();
        main.findViewById(R.id.image_left).performClick();
        // Launching the recorded intent shows the list the home screen asked for, not one built by
        // the test.
        HotSalesActivity hot = start(HotSalesActivity.class, started(HotSalesActivity.class));
        RecyclerView list = hot.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 10);
        idle(50);
        list.scrollBy(0, 100000);
        drag(hot.findViewById(R.id.refreshLayout), -400);
        waitUntil(() -> count(list) == 20);
        // Twenty distinct titles across both pages show that load-more fetched the next page and
        // not the first one again.
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < 20; i++) titles.add(rowText(list, i, R.id.tv_goods_name));
        assertEquals(20, titles.size());
        row(list, 15).performClick();
        started(GoodsDetailActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowFirstBoundLoggedOutShowsTheCommissionWhenReused() {
        // A row holder is bound to position 0 while logged out, where the commission price is
        // hidden. After login() the same holder is rebound to position 1 and must show it, so
        // binding has to set visibility both ways, not only hide. The home featured adapter and
        // the hot sales adapter are both checked.
        RecyclerView featured = home().findViewById(R.id.lv_jx);
        HotSalesActivity hot = start(HotSalesActivity.class, HotSalesActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "榜单",
                "https://api.shop.example/v4/taoke/coupon?page=0"));
        RecyclerView ranked = hot.findViewById(R.id.recyclerView);
        waitUntil(() -> count(featured) == 10 && count(ranked) == 10);
        RecyclerView[] lists = {featured, ranked};
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[2];
        for (int i = 0; i < 2; i++) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = lists[i].getAdapter();
            // createViewHolder and bindViewHolder are called directly so one holder survives the
            // login change without relying on scrolling to recycle it.
            rows[i] = adapter.createViewHolder(lists[i], adapter.getItemViewType(0));
            adapter.bindViewHolder(rows[i], 0);
            assertEquals(View.GONE, rows[i].itemView.findViewById(R.id.tv_commission_price).getVisibility());
        }
        login();
        for (int i = 0; i < 2; i++) {
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) lists[i].getAdapter()).bindViewHolder(rows[i], 1);
            assertEquals(View.VISIBLE, rows[i].itemView.findViewById(R.id.tv_commission_price).getVisibility());
        }
    }

    @Test
    public void hotSalesShowsTheServersRefusal() {
        // An unknown endpoint makes the server refuse, and its message must appear as the toast.
        start(HotSalesActivity.class, HotSalesActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), "榜单",
                "https://api.shop.example/v4/taoke/unknown?page=0"));
        waitUntil(() -> "接口不存在".equals(toast()));
    }

    @Test
    public void entranceGridOpensFlashSaleAndPlatformLists() {
        MainActivity main = home();
        RecyclerView entrances = main.findViewById(R.id.rv_gv);
        // The entrance list has one row holding a grid of five cells. Clicks pass a null view, so
        // the cell handlers must work from the position alone.
        waitUntil(() -> count(entrances) == 1);
        GridView grid = row(entrances, 0).findViewById(R.id.gv_cat);
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        GrabItTabActivity grab = start(GrabItTabActivity.class, started(GrabItTabActivity.class));
        RecyclerView times = grab.findViewById(R.id.rv_time), goods = grab.findViewById(R.id.rv_goods);
        // Flash sale opens with three time slots and two goods for the first slot. Later counts
        // are checked straight after each click with no wait, so switching slots must update the
        // goods list within the click. The third slot is empty and shows the no-data view.
        waitUntil(() -> count(times) == 3 && count(goods) == 2);
        row(times, 1).performClick();
        assertEquals(3, count(goods));
        row(times, 2).performClick();
        assertEquals(View.VISIBLE, grab.findViewById(R.id.ll_nodata).getVisibility());
        // Cell 2 opens the platform list with type "2", and cell 4 opens a web page named 会场.
        grid.performItemClick(null, 2, 0);
        assertEquals("2", started(TbJdPdActivity.class).getStringExtra("type"));
        grid.performItemClick(null, 4, 0);
        assertEquals("会场", started(GoodsWebViewActivity.class).getStringExtra("name"));
    }

    @Test
    public void platformListFiltersByCategoryAndOpensDetailFromTheGrid() {
        TbJdPdActivity tb = start(TbJdPdActivity.class, new Intent(RuntimeEnvironment.getApplication(), TbJdPdActivity.class)
                .putExtra("type", "1").putExtra("shop_type", "1"));
        RecyclerView list = tb.findViewById(R.id.lv_list), cats = tb.findViewById(R.id.rv_cat);
        // The platform list, opened directly with type and shop_type "1", first shows ten goods
        // and five category chips.
        waitUntil(() -> count(list) == 10 && count(cats) == 5);
        idle(100);
        // Picking the third category must replace the list with fewer than ten goods whose first
        // title starts with 男装.
        row(cats, 2).performClick();
        waitUntil(() -> count(list) > 0 && count(list) < 10 && rowText(list, 0, R.id.tv_goods_name).startsWith("男装"));
        row(list, 0).performClick();
        assertEquals("1", started(GoodsDetailActivity.class).getStringExtra("type"));
        // iv_more shows the grid form of the list, and a click there must pass the same type "1"
        // as a row click.
        tb.findViewById(R.id.iv_more).performClick();
        GridView grid = tb.findViewById(R.id.gv_goods);
        grid.performItemClick(null, 0, 0);
        Intent detail = started(GoodsDetailActivity.class);
        assertEquals("1", detail.getStringExtra("type"));
    }

    @Test
    public void topicListsShowTheirGoods() {
        MainActivity main = home();
        android.widget.LinearLayout topics = main.findViewById(R.id.ll_add_view);
        // Three topic blocks are added. In the first, grid cell 0 opens a ListView screen titled
        // 女装品牌, and cell 1 opens a screen with both a grid and a list.
        waitUntil(() -> topics.getChildCount() == 3);
        View brand = topics.getChildAt(0);
        GridView children = row((RecyclerView) brand.findViewById(R.id.rv_image), 0).findViewById(R.id.gv_item);
        children.performItemClick(null, 0, 0);
        NewGoodsTabActivity one = start(NewGoodsTabActivity.class, started(NewGoodsTabActivity.class));
        ListView goods = one.findViewById(R.id.lv_list);
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        assertEquals("女装品牌", ((TextView) one.findViewById(R.id.tv_title_name)).getText().toString());
        children.performItemClick(null, 1, 0);
        NewGoodsTabTwoActivity two = start(NewGoodsTabTwoActivity.class, started(NewGoodsTabTwoActivity.class));
        GridView grid = two.findViewById(R.id.gv_goods);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // getChildAt(0) is null until the grid has laid out its children, which a non-empty
        // adapter alone does not ensure; idle(100) runs first for that reason.
        idle(100);
        tap(grid.getChildAt(0));
        assertEquals("1", started(GoodsDetailActivity.class).getStringExtra("type"));
        // Both the grid and the list of that screen must open the detail screen with type "1".
        row((RecyclerView) two.findViewById(R.id.lv_list), 0).performClick();
        assertEquals("1", started(GoodsDetailActivity.class).getStringExtra("type"));
    }

    @Test
    public void superEntranceTabsOpenTheBrandPage() {
        MainActivity main = home();
        // btn_super switches the home screen to the super entrance, which must show two tabs and
        // two brands for the first tab.
        main.findViewById(R.id.btn_super).performClick();
        idle(100);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        RecyclerView brands = main.findViewById(R.id.rv_content);
        waitUntil(() -> tabs.getTabCount() == 2 && count(brands) == 2);
        // Selecting tab 1 must show three brands at once, with no wait, and the third brand opens
        // a web page named 电影票.
        tabs.getTabAt(1).select();
        assertEquals(3, count(brands));
        row(brands, 2).performClick();
        assertEquals("电影票", started(GoodsWebViewActivity.class).getStringExtra("name"));
    }

    @Test
    public void guessPageShowsRecommendedGoods() {
        MainActivity main = home();
        // Page 1 of the pager is the 猜你喜欢 page.
        Fragment guess = page(main.findViewById(R.id.view_page), 1);
        GridView grid = guess.getView().findViewById(R.id.gv_goods);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        // getView with a null convertView builds a fresh cell outside the grid. Because that cell
        // is clicked directly, the adapter must attach the click listener in getView itself rather
        // than rely on the grid's item click.
        grid.getAdapter().getView(0, null, grid).performClick();
        started(GoodsDetailActivity.class);
    }

    @Test
    public void superCategoryOpensSearch() {
        SuperCatActivity cat = start(SuperCatActivity.class);
        RecyclerView right = cat.findViewById(R.id.rv_right);
        // A sub-category cell opens SearchAfterView with "q". A search typed in the box and sent
        // with the IME search action opens SearchAfterActivity with "content", so the two paths
        // lead to different screens.
        waitUntil(() -> count(right) == 1);
        GridView sub = row(right, 0).findViewById(R.id.gv_cat);
        sub.performItemClick(null, 1, 0);
        assertEquals("女装新品", started(SearchAfterView.class).getStringExtra("q"));
        ((android.widget.EditText) cat.findViewById(R.id.et_search)).setText("裙");
        ((android.widget.EditText) cat.findViewById(R.id.et_search)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("裙", started(SearchAfterActivity.class).getStringExtra("content"));
    }

    /**
     * Reads the goods name of the first row, used to tell whether a sort changed the order.
     */
    private static String firstTitle(RecyclerView goods) {
        return rowText(goods, 0, R.id.tv_goods_name);
    }
}
