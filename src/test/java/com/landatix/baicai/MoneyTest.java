/*
 * Robolectric tests that drive the app's money screens through their views: order lists, the fan
 * team, fan orders, income and earnings panels, withdrawals to Alipay or by SMS code, and the
 * credit log. Most tests log in first, open a screen by clicking on another and pass on the intent
 * that click started, then wait for the list counts, texts or toasts that the backend's answers
 * produce. The helpers text and popup read a TextView by id and a view inside the popup window
 * shown last.
 */
package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landatix.baicai.host.BackendProcess;
import com.landatix.baicai.ui.BindZfbActivity;
import com.landatix.baicai.ui.EarningsActivity;
import com.landatix.baicai.ui.FansOrderActivity;
import com.landatix.baicai.ui.FeedbackSuccessActivity;
import com.landatix.baicai.ui.FlowDetailActivity;
import com.landatix.baicai.ui.IncomeActivity;
import com.landatix.baicai.ui.IncomesActivity;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.ui.MyFansActivity;
import com.landatix.baicai.ui.MyFansItemActivity;
import com.landatix.baicai.ui.MyOrderActivity;
import com.landatix.baicai.ui.WithDrawalsActivity;
import com.landatix.baicai.ui.WithdrawalActivity;
import com.landatix.baicai.views.WithdrawalDetailActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MoneyTest extends AppTest {

    /**
     * Casts whatever view has the id to TextView, so an id of another view type throws
     * ClassCastException and a missing one a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at the popup window the application showed last, so call it right after the click
     * that opens the wanted popup.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void orderShortcutsOpenTheOrdersOfTheirStatus() {
        login();
        MainActivity main = MineTest.mine();
        main.findViewById(R.id.ll01).performClick();
        // The intent the ll01 click started is reused, so the order screen starts with the extras
        // the shortcut chose.
        MyOrderActivity all = start(MyOrderActivity.class, started(MyOrderActivity.class));
        RecyclerView list = ((SuperRecyclerView) all.findViewById(R.id.recyclerView)).getRecyclerView();
        // The first page shows 10 orders; scrolling far past the end asks for more, and the total
        // of 17 means the next page brought the last 7.
        waitUntil(() -> count(list) == 10);
        list.scrollBy(0, 100000);
        waitUntil(() -> count(list) == 17);
        // A reload right after the end of the list asked for more drops that request.
        all.findViewById(R.id.ll_tab1).performClick();
        waitUntil(() -> count(list) == 10);
        // Scrolling up and back down asks for more again right before the reload; after the wait
        // below the list still holds the reloaded 10 rows, so the late page was not appended.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        all.findViewById(R.id.ll_tab1).performClick();
        idle(2500);
        pass(500);
        assertEquals(10, count(list));
        // The copy button on the first row puts its order number on the clipboard, checked against
        // the twelve-digit pattern.
        row(list, 0).findViewById(R.id.tv_copy).performClick();
        assertTrue(GoodsTest.clipboard().matches("2026\\d{8}"));
        main.findViewById(R.id.ll02).performClick();
        MyOrderActivity paid = start(MyOrderActivity.class, started(MyOrderActivity.class));
        RecyclerView paidList = ((SuperRecyclerView) paid.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil(() -> count(paidList) == 6);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tv_tab2).getVisibility());
        // Choosing tv_order3 in the category popup leaves no matching orders, so the empty-state
        // view appears instead of rows.
        paid.findViewById(R.id.tv_cat).performClick();
        popup(R.id.tv_order3).performClick();
        waitUntil(() -> paid.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void fansAreListedPagedSearchedByPhoneAndOpened() {
        login();
        MyFansActivity fans = start(MyFansActivity.class);
        RecyclerView list = fans.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 10);
        // The header counts the whole team of 12 while the list holds only the first 10; the
        // pull-up at the end brings the 2 others.
        assertEquals("团队人数: 12", text(fans, R.id.tv_fans_num));
        list.scrollBy(0, 100000);
        drag(fans.findViewById(R.id.refreshLayout), -400);
        waitUntil(() -> count(list) == 12);
        EditText phone = fans.findViewById(R.id.et_phone);
        phone.setText("13900000003");
        // An Enter key release in the phone field runs the search, and that number matches one
        // fan.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> count(list) == 1);
        drag(fans.findViewById(R.id.refreshLayout), -400);
        pass(500);
        assertEquals("more of a search stays in the search", 1, count(list));
        row(list, 0).performClick();
        MyFansItemActivity friends = start(MyFansItemActivity.class, started(MyFansItemActivity.class));
        assertEquals("粉丝3", text(friends, R.id.tv_title_name));
        RecyclerView theirs = ((SuperRecyclerView) friends.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil(() -> count(theirs) == 4);
    }

    @Test
    public void fanOrdersShowTwoTabs() {
        // Runs without login; the first page the ViewPager attached holds 20 rows after a short
        // idle.
        FansOrderActivity orders = start(FansOrderActivity.class);
        assertEquals(2, ((TabLayout) orders.findViewById(R.id.tabLayout)).getTabCount());
        idle(50);
        View page = ((ViewPager) orders.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals(20, count(page.findViewById(R.id.recyclerView)));
    }

    @Test
    public void incomeHistoryFollowsThePeriodTabs() {
        login();
        IncomesActivity incomes = start(IncomesActivity.class);
        TextView count = incomes.findViewById(R.id.tv_order_count);
        // The null check lets the wait start before the view exists; it ends once the count is
        // other than 0, kept as the first period's figure.
        waitUntil(() -> incomes.findViewById(R.id.tv_order_count) != null
                && !"0".equals(text(incomes, R.id.tv_order_count)));
        String today = text(incomes, R.id.tv_order_count);
        ((TabLayout) incomes.findViewById(R.id.tabLayout)).getTabAt(4).select();
        waitUntil(() -> !today.equals(text(incomes, R.id.tv_order_count)));
        assertTrue(Float.parseFloat(text(incomes, R.id.textView90)) > 0);
    }

    @Test
    public void earningsPanelsFollowTheirTabs() {
        login();
        EarningsActivity earnings = start(EarningsActivity.class);
        waitUntil(() -> "白菜用户".equals(text(earnings, R.id.tv_nickname)));
        FrameLayout panel = earnings.findViewById(R.id.fl_content);
        // Requiring exactly one child shows that a tab replaces the panel in fl_content rather
        // than stacking a second one; which panel it is shows by the view it contains.
        waitUntil(() -> panel.getChildCount() == 1 && panel.getChildAt(0).findViewById(R.id.tv_total_order) != null);
        earnings.findViewById(R.id.ll_tab2).performClick();
        waitUntil(() -> panel.getChildCount() == 1 && panel.getChildAt(0).findViewById(R.id.tv_order_num) != null);
    }

    @Test
    public void withdrawalToAlipayBindsTheAccountAndIsRecorded() {
        // This account has no Alipay account bound at first, so the first submit is refused with a
        // toast.
        login("13900000014");
        IncomeActivity income = start(IncomeActivity.class);
        waitUntil(() -> text(income, R.id.tv_balance_money).length() > 0);
        income.findViewById(R.id.tv_withdrawal).performClick();
        WithDrawalsActivity withdraw = start(WithDrawalsActivity.class, started(WithDrawalsActivity.class));
        withdraw.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "没有支付宝账号无法提现".equals(toast()));
        withdraw.findViewById(R.id.tv_update).performClick();
        BindZfbActivity bind = start(BindZfbActivity.class, started(BindZfbActivity.class));
        type(bind, R.id.et_alipay, "fan14@example.com");
        type(bind, R.id.et_realname, "李四");
        bind.findViewById(R.id.tv_submit).performClick();
        // Robolectric does not hand a finished activity's result back to its caller, so once the
        // bind screen finishes the test delivers its result code to the withdrawal screen, which
        // then shows the new account.
        waitUntil(bind::isFinishing);
        shadowOf(withdraw).receiveResult(new Intent(withdraw, BindZfbActivity.class), shadowOf(bind).getResultCode(), null);
        waitUntil(() -> "fan14@example.com".equals(text(withdraw, R.id.tv_zfb_name)));
        // These toasts are checked at once, without waiting, so the amount checks run on the
        // screen before any request: "." counts as no amount and 3 is under the minimum of 5.
        type(withdraw, R.id.et_money, ".");
        withdraw.findViewById(R.id.tv_submit).performClick();
        assertEquals("输入提现金额", toast());
        type(withdraw, R.id.et_money, "3");
        withdraw.findViewById(R.id.tv_submit).performClick();
        assertEquals("最低提现5元", toast());
    }

    /**
     * The toast this screen shows for an amount that is unparseable, below 5, or given before the
     * balance is known.
     */
    private static final String OUT_OF_RANGE = "输入提现金额不能小于5元且不能大于可提现金额!";

    /**
     * Fills every field of the SMS withdrawal form with the fixed code "1" rather than one the
     * backend sent, so only checks made before the request, such as the amount check, can be seen.
     */
    private static void submit(WithdrawalActivity withdraw, String amount) {
        type(withdraw, R.id.editText, "白菜");
        type(withdraw, R.id.ed_phone, PHONE);
        type(withdraw, R.id.ed_code, "1");
        type(withdraw, R.id.editText3, amount);
        withdraw.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void withdrawalWithTheSmsCodeLowersTheBalanceAndShowsInTheHistory() {
        login();
        MainActivity main = MineTest.mine();
        main.findViewById(R.id.textView30).performClick();
        Intent intent = started(WithdrawalActivity.class);
        // Before the profile has come (the screen built, its answer not yet handled), and with an
        // amount that is no number, the amount is refused.
        ActivityController<WithdrawalActivity> early = Robolectric.buildActivity(WithdrawalActivity.class, intent).create();
        submit(early.get(), "10");
        assertEquals(OUT_OF_RANGE, toast());
        early.destroy();
        WithdrawalActivity withdraw = start(WithdrawalActivity.class, intent);
        waitUntil(() -> text(withdraw, R.id.textView81).length() > 0);
        submit(withdraw, ".");
        assertEquals(OUT_OF_RANGE, toast());
        float balance = Float.parseFloat(text(withdraw, R.id.textView52));
        type(withdraw, R.id.ed_phone, PHONE);
        type(withdraw, R.id.editText3, "4");
        // textView82 asks the backend for a code for PHONE; the test reads the code it recorded
        // and types it, and 4 is still refused as below the minimum.
        withdraw.findViewById(R.id.textView82).performClick();
        waitUntil(() -> BackendProcess.smsCode(PHONE) != null);
        type(withdraw, R.id.ed_code, BackendProcess.smsCode(PHONE));
        withdraw.findViewById(R.id.btn_submit).performClick();
        assertEquals(OUT_OF_RANGE, toast());
        type(withdraw, R.id.editText3, "5");
        withdraw.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "提现申请已提交".equals(toast()));
        // A fresh screen reloads the profile; its balance must have dropped by exactly the 5
        // withdrawn, within 0.001 for float rounding.
        WithdrawalActivity again = start(WithdrawalActivity.class);
        waitUntil(() -> text(again, R.id.editText).length() > 0);
        assertEquals(balance - 5, Float.parseFloat(text(again, R.id.textView52)), 0.001);
        again.findViewById(R.id.iv_title_right).performClick();
        WithdrawalDetailActivity history = start(WithdrawalDetailActivity.class, started(WithdrawalDetailActivity.class));
        RecyclerView rows = ((SuperRecyclerView) history.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil(() -> count(rows) > 0);
        assertEquals("5.00", rowText(rows, 0, R.id.textView87));
        assertEquals("审核中", rowText(rows, 0, R.id.textView88));
    }

    @Test
    public void creditLogFiltersIncomeAndExpense() {
        login();
        FlowDetailActivity flow = start(FlowDetailActivity.class);
        RecyclerView list = ((SuperRecyclerView) flow.findViewById(R.id.recyclerView)).getRecyclerView();
        waitUntil(() -> count(list) == 10);
        // A filter chosen right after the end of the list asked for more drops that request.
        list.scrollBy(0, 100000);
        flow.findViewById(R.id.tv_cat).performClick();
        popup(R.id.tv_come).performClick();
        // Waits for a non-empty list of income rows only, then lets time pass so a dropped
        // load-more would have shown as rows beyond 10.
        waitUntil(() -> onlyRows(list, false));
        idle(2500);
        pass(500);
        assertEquals(10, count(list));
        flow.findViewById(R.id.tv_cat).performClick();
        popup(R.id.tv_out).performClick();
        waitUntil(() -> onlyRows(list, true));
    }

    /**
     * True only when the list has rows and every row's money sign matches: expense rows start with
     * "-". With rows "+3.00" and "-1.00" and expense false, the second row returns false; an empty
     * list, as in mid-reload, also gives false so waits do not end early.
     */
    private static boolean onlyRows(RecyclerView list, boolean expense) {
        for (int i = 0; i < count(list); i++) if (rowText(list, i, R.id.tv_money).startsWith("-") != expense) return false;
        return count(list) > 0;
    }
}
