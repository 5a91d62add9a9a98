/*
 * Robolectric tests cover the mine tab of MainActivity and the account screens it links to:
 * messages, favourites, invitation posters, articles, customer service, coupons, team, order
 * claims, the VIP page and screens that only show their extras. Three tests sign in with their own
 * phone numbers and then expect a fresh state, such as exactly one favourite or an unclaimed order
 * number. Others use the default login() or none at all. text() reads a TextView and mine() opens
 * the mine tab, and GoodsTest's detail() and clipboard() are reused.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.landatix.baicai.bean.ShopBean;
import com.landatix.baicai.fragment.FragmentSearch;
import com.landatix.baicai.ui.ApplyBossActivity;
import com.landatix.baicai.ui.AuthResultActivity;
import com.landatix.baicai.ui.ConfirmPayActivity;
import com.landatix.baicai.ui.CouponActivity;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.IncomesActivity;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.ui.MessageActivity;
import com.landatix.baicai.ui.MyCollectionActivity;
import com.landatix.baicai.ui.MyFansActivity;
import com.landatix.baicai.ui.MyInvitationActivity;
import com.landatix.baicai.ui.MyOrderActivity;
import com.landatix.baicai.ui.NoviceActivity;
import com.landatix.baicai.ui.NoviceDetailActivity;
import com.landatix.baicai.ui.PayActivity;
import com.landatix.baicai.ui.ServiceActivity;
import com.landatix.baicai.ui.SettingsActivity;
import com.landatix.baicai.ui.WithdrawalActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.view.CommomDialog;
import com.landatix.baicai.view.ShareDialogShow;
import com.landatix.baicai.views.SubmitOrderView;
import com.landatix.baicai.views.TeamView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTest {

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is not in the layout.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MainActivity mine() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_mine).performClick();
        // The nickname view may not exist until the mine page is shown, so the wait checks for
        // null before reading its text.
        waitUntil(() -> main.findViewById(R.id.tv_nickname) != null && text(main, R.id.tv_nickname).length() > 0);
        return main;
    }

    @Test
    public void mineTabShowsTheUsersFiguresAndOpensItsScreens() {
        login();
        // The flag is set to true and read back with a default of true, so the assertion passes
        // only if opening the tab wrote false for this ordinary-member account.
        CacheData.getLoadCache(RuntimeEnvironment.getApplication()).edit().putBoolean("yun_ying_shang", true).apply();
        MainActivity main = mine();
        assertFalse("a 普通会员 is no operator", CacheData.getLoadCache(RuntimeEnvironment.getApplication()).getBoolean("yun_ying_shang", true));
        assertEquals("白菜用户", text(main, R.id.tv_nickname));
        assertEquals("BC0001", text(main, R.id.textView24));
        assertEquals("普通会员", text(main, R.id.textView22));
        // parseFloat throws if the text carries a unit or currency sign, so these views must hold
        // bare numbers.
        assertTrue(Float.parseFloat(text(main, R.id.textView27)) > 128.5f);
        assertTrue(Float.parseFloat(text(main, R.id.textView97)) > 0);
        // Each row pairs a clickable view id with the screen it must start. The loop clicks them
        // in order on the same main screen, and three targets also check an extra: the invite
        // code, the service chat id and order tab index 2.
        Object[][] shortcuts = {{R.id.rl1, MyInvitationActivity.class}, {R.id.rl2, MyCollectionActivity.class},
                {R.id.rl3, NoviceActivity.class}, {R.id.rl4, ServiceActivity.class}, {R.id.tv_msg, MessageActivity.class},
                {R.id.tv_settings, SettingsActivity.class}, {R.id.textView30, WithdrawalActivity.class},
                {R.id.ll06, IncomesActivity.class}, {R.id.ll03, MyOrderActivity.class}, {R.id.ll_my_team, TeamView.class},
                {R.id.ll07, SubmitOrderView.class}};
        for (Object[] shortcut : shortcuts) {
            main.findViewById((int) shortcut[0]).performClick();
            Intent opened = started((Class<?>) shortcut[1]);
            if (shortcut[1] == MyInvitationActivity.class) assertEquals("BC0001", opened.getStringExtra("invit"));
            if (shortcut[1] == ServiceActivity.class) assertEquals("baicai_kefu", opened.getStringExtra("wechat"));
            if (shortcut[1] == MyOrderActivity.class) assertEquals(2, opened.getIntExtra("index", 0));
        }
    }

    @Test
    public void messagesShowEachKindPageByPage() {
        MessageActivity messages = start(MessageActivity.class);
        SuperRecyclerView list = messages.findViewById(R.id.recyclerView);
        // The first page holds ten order notices, and scrolling to the end loads three more,
        // thirteen in all.
        waitUntil(() -> count(list.getRecyclerView()) == 10);
        assertTrue(rowText(list.getRecyclerView(), 0, R.id.tv_title).startsWith("订单通知"));
        list.getRecyclerView().scrollBy(0, 100000);
        waitUntil(() -> count(list.getRecyclerView()) == 13);
        // Switching to the second tab must replace the list with 系统公告 rows.
        messages.findViewById(R.id.ll_tab2).performClick();
        waitUntil(() -> count(list.getRecyclerView()) > 0 && rowText(list.getRecyclerView(), 0, R.id.tv_title).startsWith("系统公告"));
        // A tab switch right after the end of the list asked for more drops that request.
        list.getRecyclerView().scrollBy(0, -100000);
        list.getRecyclerView().scrollBy(0, 100000);
        messages.findViewById(R.id.ll_tab1).performClick();
        waitUntil(() -> rowText(list.getRecyclerView(), 0, R.id.tv_title).startsWith("订单通知"));
        idle(2500);
        pass(500);
        assertEquals(10, count(list.getRecyclerView()));
    }

    @Test
    public void aFavouriteDeletedByLongPressIsGoneFromTheServer() {
        // This account's favourites hold only the item collected here, so the list must have
        // exactly one row.
        login("13900000011");
        GoodsDetailActivity detail = GoodsTest.detail(GoodsTest.ITEM);
        detail.findViewById(R.id.tv_collect).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        MyCollectionActivity favourites = start(MyCollectionActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 1);
        // A short click on the row opens its detail. A long press opens the confirm dialog, whose
        // submit deletes the favourite.
        row(list, 0).performClick();
        assertEquals(GoodsTest.ITEM, started(GoodsDetailActivity.class).getStringExtra("id"));
        row(list, 0).performLongClick();
        ((CommomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> count(list) == 0);
        // A second screen instance loads the list afresh, so an empty result shows the delete
        // reached the server and was not only removed from the adapter. idle(500) is used instead
        // of waitUntil because a count of zero already holds before the load finishes.
        MyCollectionActivity again = start(MyCollectionActivity.class);
        idle(500);
        assertEquals(0, count(again.findViewById(R.id.recyclerView)));
    }

    @Test
    public void invitationPostersAreCopiedSharedAndSaved() {
        login();
        // The camera folder and the storage permission are set up before the screen starts, for
        // the save at the end of the test.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInvitationActivity invite = start(MyInvitationActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyInvitationActivity.class)
                .putExtra("invit", "BC0001"));
        ViewPager posters = invite.findViewById(R.id.viewPager);
        // All three posters must be in the pager before any button is used.
        waitUntil(() -> posters.getAdapter() != null && posters.getAdapter().getCount() == 3);
        invite.findViewById(R.id.tv_copy).performClick();
        assertEquals("BC0001", GoodsTest.clipboard());
        // Each tv_share click opens a new dialog, so share is clicked again before choosing save.
        // The chat share must target com.tencent.mm with an image type, since it sends the poster
        // rather than text.
        invite.findViewById(R.id.tv_share).performClick();
        ((ShareDialogShow) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_wechat).performClick();
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("image/*", send.getType());
        invite.findViewById(R.id.tv_share).performClick();
        ((ShareDialogShow) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_save).performClick();
        waitUntil(() -> "保存成功".equals(toast()));
    }

    @Test
    public void articlesPageOnAndOpenTheirDetail() {
        NoviceActivity novice = start(NoviceActivity.class);
        SuperRecyclerView list = novice.findViewById(R.id.recyclerView);
        // Ten articles come first and twelve after scrolling to the end, so the second page has
        // two, and row 11 is the last of them.
        waitUntil(() -> count(list.getRecyclerView()) == 10);
        list.getRecyclerView().scrollBy(0, 100000);
        waitUntil(() -> count(list.getRecyclerView()) == 12);
        assertEquals("新手教程12: 如何领券省钱", rowText(list.getRecyclerView(), 11, R.id.tv_title));
        // The detail screen is opened from the recorded intent, and its title and content must
        // match the first article.
        row(list.getRecyclerView(), 0).performClick();
        NoviceDetailActivity detail = start(NoviceDetailActivity.class, started(NoviceDetailActivity.class));
        assertEquals("新手教程1: 如何领券省钱", text(detail, R.id.tv_title_name));
        assertTrue(text(detail, R.id.tv_content).startsWith("第1篇"));
    }

    @Test
    public void serviceCopiesTheWechatIdAndSavesTheQrCode() {
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        // The screen is built with newIntent from a chat id and a QR image URL, and the camera
        // folder is created first for the save.
        ServiceActivity service = start(ServiceActivity.class, ServiceActivity.newIntent(RuntimeEnvironment.getApplication(),
                "baicai_kefu", "https://static.shop.example/img/kefu_qrcode.png"));
        assertTrue(text(service, R.id.tv_wechat).endsWith("baicai_kefu"));
        // Copying must put the chat id alone on the clipboard, not the whole label text.
        service.findViewById(R.id.tv_copy).performClick();
        assertEquals("baicai_kefu", GoodsTest.clipboard());
        service.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "保存成功".equals(toast()));
    }

    @Test
    public void couponScreenHasThreeTabs() {
        CouponActivity coupons = start(CouponActivity.class);
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = coupons.findViewById(R.id.viewPager);
        // The tab count is checked at once. The coupon count is read straight after idle(50) with
        // no wait loop, taking the pager's first child as the first tab's page.
        idle(50);
        RecyclerView list = pager.getChildAt(0).findViewById(R.id.coupon_recyclerView);
        assertEquals(20, count(list));
    }

    @Test
    public void teamShowsTheInviterAndCountsAndOpensTheFans() {
        login();
        TeamView team = start(TeamView.class);
        // The team screen counts as ready once the inviter label has text; it must then show the
        // inviter's code and the two member counts.
        waitUntil(() -> text(team, R.id.textView117).length() > 0);
        assertEquals("邀请人", text(team, R.id.textView117));
        assertEquals("邀请码：BC0002", text(team, R.id.textView118));
        assertEquals("16人", text(team, R.id.textView107));
        assertEquals("12人", text(team, R.id.textView108));
        team.findViewById(R.id.frameLayout3).performClick();
        started(MyFansActivity.class);
    }

    @Test
    public void submittedOrderNumbersAreClaimedOnce() {
        login("13900000012");
        SubmitOrderView submit = start(SubmitOrderView.class);
        // Number 999900000001 is claimed once: success clears the input, a repeat gets 订单已被认领, and
        // the unknown number 123 gets 订单不存在. Each submit waits for its own toast, so the three
        // answers are checked in order.
        type(submit, R.id.editText2, "999900000001");
        submit.findViewById(R.id.button2).performClick();
        waitUntil(() -> "操作成功!".equals(toast()));
        assertEquals("", text(submit, R.id.editText2));
        type(submit, R.id.editText2, "999900000001");
        submit.findViewById(R.id.button2).performClick();
        waitUntil(() -> "订单已被认领".equals(toast()));
        type(submit, R.id.editText2, "123");
        submit.findViewById(R.id.button2).performClick();
        waitUntil(() -> "订单不存在".equals(toast()));
    }

    @Test
    public void vipPageSignsInAndOffersTheUpgradeWhichStaysUnpaid() {
        login("13900000013");
        MainActivity main = start(MainActivity.class);
        // The VIP page is a FragmentSearch added by hand into the fragment container. commitNow
        // runs the transaction at once, so getView is ready on the next line.
        FragmentSearch vip = FragmentSearch.oldInstance();
        main.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, vip).commitNow();
        View page = vip.getView();
        GridView levels = page.findViewById(R.id.gv_level);
        waitUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3);
        assertEquals("普通会员", ((TextView) page.findViewById(R.id.tv_level)).getText().toString());
        // Signing in must change the button text to 已签到.
        page.findViewById(R.id.tv_sign).performClick();
        waitUntil(() -> "已签到".equals(((TextView) page.findViewById(R.id.tv_sign)).getText().toString()));
        page.findViewById(R.id.tv_up_top).performClick();
        // The upgrade opens PayActivity with a month price of "9.90". Paying before choosing an
        // amount only shows a toast.
        Intent upgrade = started(PayActivity.class);
        assertEquals("9.90", upgrade.getStringExtra("month"));
        PayActivity pay = start(PayActivity.class, upgrade);
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择你的充值金额", toast());
        // With the month option chosen, paying must still leave the screen open after idle(1000),
        // so no payment completed and the screen did not close.
        pay.findViewById(R.id.rl_month).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        idle(1000);
        assertFalse(pay.isFinishing());
        main.getSupportFragmentManager().beginTransaction().remove(vip).commitNow();
    }

    @Test
    public void displayScreensShowWhatTheyAreGiven() {
        // Each screen is checked only for showing what it is given: the apply screen's fixed
        // title, the shop name from a hand-built ShopBean, and for AuthResultActivity the failure
        // heading plus the message passed to newIntent with code 4001.
        ApplyBossActivity boss = start(ApplyBossActivity.class);
        assertEquals("申请店长", text(boss, R.id.tv_title_name));
        ShopBean shop = new ShopBean();
        shop.setName("白菜小店");
        shop.setThumb("https://static.shop.example/img/shop.png");
        ConfirmPayActivity pay = start(ConfirmPayActivity.class, ConfirmPayActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), shop));
        assertEquals("白菜小店", text(pay, R.id.shopName));
        AuthResultActivity failed = start(AuthResultActivity.class, AuthResultActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 4001, "已取消"));
        assertEquals("授权失败", text(failed, R.id.textView8));
        assertEquals("已取消", text(failed, R.id.textView9));
    }
}
