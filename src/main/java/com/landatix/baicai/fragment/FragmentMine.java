/*
 * Shows the signed-in user's account page: avatar, nickname, invite code, balance, commission
 * figures and shortcuts to related screens. onInitView binds the widgets, wires clicks and
 * pull-to-refresh, then asks the presenter for account and team data. The presenter answers
 * through onInitMineInfo, onInitChartInfo, onInitTeamInfo, onLoadFinish or onNeedLogin. Results
 * are kept in instance fields and in the public static strings balance, money and
 * LastMonthCommission, and taps do nothing until account info has arrived.
 */
package com.landatix.baicai.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.landatix.baicai.R;
import com.landatix.baicai.bean.ChartBean;
import com.landatix.baicai.bean.MineInfoBean;
import com.landatix.baicai.bean.TeamBean;
import com.landatix.baicai.presenter.FMinePresenter;
import com.landatix.baicai.presenter.interfaces.IFMinePresenter;
import com.landatix.baicai.ui.IncomesActivity;
import com.landatix.baicai.ui.LoginActivity;
import com.landatix.baicai.ui.MessageActivity;
import com.landatix.baicai.ui.MyCollectionActivity;
import com.landatix.baicai.ui.MyInvitationActivity;
import com.landatix.baicai.ui.NoviceActivity;
import com.landatix.baicai.ui.ServiceActivity;
import com.landatix.baicai.ui.SettingsActivity;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.ui.WithdrawalActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.ui.MyOrderActivity;
import com.landatix.baicai.views.SubmitOrderView;
import com.landatix.baicai.views.TeamView;
import com.landatix.baicai.views.interfaces.IFMineView;
import com.valravel.soft.tbk.view.BFView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FragmentMine extends BFView<IFMinePresenter> implements IFMineView, View.OnClickListener {

    /**
     * Pull-to-refresh container; a swipe reloads account info through mOnRefreshListener.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    TextView tv_nickname, tv_invite_code, tv_balance, tv_today_value, tv_this_month_value,
            tv_last_month_value, tv_yesterday_value, textView22;

    /**
     * Latest account payload; it stays null until onInitMineInfo runs, and onClick ignores every
     * tap while it is null.
     */
    MineInfoBean mMineInfo;

    View mView;

    ImageView iv_head;

    /**
     * Shared instance handed out by oldInstance.
     */
    static FragmentMine sHome;

    /**
     * Static, so the values outlive this instance and can be read without it; balance is set in
     * onInitMineInfo, money and LastMonthCommission in onInitChartInfo, and all stay null before
     * those callbacks.
     */
    public static String balance, money, LastMonthCommission;
    /**
     * inviter comes from team info and nickname from account info; both are passed to the settings
     * screen.
     */
    String inviter, nickname;

    /**
     * Returns one shared instance, creating it on the first call; the null check is repeated
     * inside the lock so two threads that both pass the outer check do not each create one.
     */
    public static FragmentMine oldInstance() {
        if (sHome == null) {//第一空否则进行同步
            synchronized (FragmentGoodCat.class) {
                if (sHome == null) {
                    sHome = new FragmentMine();
                }
            }
        }
        return sHome;
    }

    /**
     * A swipe re-requests account info only; team info is requested just once, in onInitView.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = () -> getPresenter().requestMineInfo();

    /**
     * Each call builds a new FMinePresenter bound to this view, so the two requests in onInitView
     * go through separate presenter objects.
     */
    @Override
    public IFMinePresenter getPresenter() {
        return new FMinePresenter(this);
    }

    /**
     * Opens the shopping cart page through the Baichuan trade SDK in native mode, passing an
     * isv_code extra; the success callback does nothing and failures are only logged with their
     * code and message.
     */
    private void openTbShopping(){
        Map<String, String> exParams = new HashMap();
        exParams.put("isv_code", "appisvcode");
        AlibcMyCartsPage myCartsPage = new AlibcMyCartsPage();
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        AlibcTrade.show(this.getActivity(), myCartsPage, showParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.v("成功打开",  code + "," + msg);
            }
        });
    }

    @Override
    public void onInitView(View mView) {
        this.mView = mView;
        textView22 = mView.findViewById(R.id.textView22);
        iv_head = mView.findViewById(R.id.iv_head);
        tv_nickname = mView.findViewById(R.id.tv_nickname);
        // The generic ids map to invite code (textView24), balance (textView27), today
        // (textView97), yesterday (textView98), this month (textView99) and last month
        // (textView100).
        tv_invite_code = mView.findViewById(R.id.textView24);
        tv_balance = mView.findViewById(R.id.textView27);
        tv_today_value = mView.findViewById(R.id.textView97);
        tv_this_month_value = mView.findViewById(R.id.textView99);
        tv_last_month_value = mView.findViewById(R.id.textView100);
        tv_yesterday_value = mView.findViewById(R.id.textView98);
        mSwipeRefreshLayout = mView.findViewById(com.landatix.huabanshenghuo.R.id.refreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);

        mView.findViewById(R.id.textView25).setOnClickListener(this);
        mView.findViewById(R.id.tv_settings).setOnClickListener(this);
        mView.findViewById(R.id.tv_msg).setOnClickListener(this);
        mView.findViewById(R.id.rl1).setOnClickListener(this);
        mView.findViewById(R.id.rl2).setOnClickListener(this);
        mView.findViewById(R.id.rl3).setOnClickListener(this);
        mView.findViewById(R.id.rl4).setOnClickListener(this);
        mView.findViewById(R.id.textView30).setOnClickListener(this);
        mView.findViewById(R.id.frameLayout).setOnClickListener(this);
        mView.findViewById(R.id.fl3).setOnClickListener(this);
        mView.findViewById(R.id.ll_my_team).setOnClickListener(this);
        mView.findViewById(R.id.ll01).setOnClickListener(this);
        mView.findViewById(R.id.ll02).setOnClickListener(this);
        mView.findViewById(R.id.ll03).setOnClickListener(this);
        mView.findViewById(R.id.ll04).setOnClickListener(this);
        mView.findViewById(R.id.ll05).setOnClickListener(this);
        mView.findViewById(R.id.ll06).setOnClickListener(this);
        mView.findViewById(R.id.ll07).setOnClickListener(this);

        // Clears any refresh spinner, then starts both requests; their results come back later
        // through the callbacks below.
        mSwipeRefreshLayout.setRefreshing(false);
        getPresenter().requestMineInfo();
        getPresenter().requestTeamInfo();
    }

    /**
     * Fills the profile widgets and level label from the account payload, loading the avatar as a
     * rounded image with the application context.
     */
    @Override
    public void onInitMineInfo(@NotNull MineInfoBean mineInfo) {
        mMineInfo = mineInfo;
        GlideUtil.setRoundGlide(TKApplication.getContext(), mineInfo.getHeadimgurl(), iv_head);
        tv_nickname.setText(mineInfo.getNickname());
        // A missing bind_inviter entry reads as 0, so the copy button is hidden unless the cached
        // flag is exactly 1.
        if(CacheData.getLoadCache(getContext()).getInt("bind_inviter", 0) != 1) {
            tv_invite_code.setText("无");
            mView.findViewById(R.id.textView25).setVisibility(View.GONE);
        }
        tv_invite_code.setText(mineInfo.getHashid());
        tv_balance.setText(mineInfo.getCredit2());
        textView22.setText(mineInfo.getLevel().getName());
        nickname = mineInfo.getNickname();
        balance = mineInfo.getCredit2();
        // Any level name containing 运营商, including 超级运营商, stores true under yun_ying_shang; every
        // other level stores false, so the flag follows the latest payload.
        if(mineInfo.getLevel().getName().contains("超级运营商") || mineInfo.getLevel().getName().contains("运营商")) {
            CacheData.getLoadCache(getContext()).edit().putBoolean("yun_ying_shang", true).apply();
        } else {
            CacheData.getLoadCache(getContext()).edit().putBoolean("yun_ying_shang", false).apply();
        }
    }

    /**
     * Fills the commission figures and stores money and last month's commission in the static
     * fields.
     */
    @Override
    public void onInitChartInfo(@NotNull ChartBean chartInfo) {
        tv_today_value.setText(chartInfo.getToday());
        tv_yesterday_value.setText(chartInfo.getYesterday());
        // A month string that is not a number makes parseFloat throw. Values above 0.01 show two
        // decimals, so "12.3456" shows "12.35", while "0.005" or "0" shows "0".
        float month = Float.parseFloat(chartInfo.getMonth());
        tv_this_month_value.setText(month > 0.01 ? String.format("%.2f", Float.parseFloat(chartInfo.getMonth())) : "0");
        tv_last_month_value.setText(chartInfo.getLastMonthCommission());
        money = chartInfo.getMoney();
        LastMonthCommission = chartInfo.getLastMonthCommission();
    }

    /**
     * Called once a request completes; stops the pull-to-refresh spinner.
     */
    @Override
    public void onLoadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Opens the login screen and finishes the host activity, so back does not return to this page.
     */
    @Override
    public void onNeedLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Routes each tapped view to its screen; nothing happens until mMineInfo is set.
     */
    @Override
    public void onClick(View v) {
        if (mMineInfo != null) {
            switch (v.getId()) {
                case R.id.rl1:
                    startActivity(MyInvitationActivity.newIntent(getContext()).putExtra("invit", mMineInfo.getHashid()));
                    break;
                case R.id.rl2:
                    startActivity(MyCollectionActivity.newIntent(getContext()));
                    break;
                case R.id.rl3:
                    startActivity(NoviceActivity.newIntent(getContext()));
                    break;
                case R.id.rl4:
                    // The customer service screen gets the wechat and qrcode values from the
                    // account's group.
                    startActivity(ServiceActivity.newIntent(getContext(), mMineInfo.getGroup().getWechat(), mMineInfo.getGroup().getQrcode()));
                    break;
                case R.id.tv_msg: //消息中心
                    startActivity(MessageActivity.newIntent(getContext()));
                    break;
                case R.id.tv_settings: //设置
                    // inviter is still null here if team info has not arrived yet.
                    startActivity(SettingsActivity.Companion.newIntent(getContext(), inviter, mMineInfo.getHashid(), mMineInfo.getPhone(), nickname, mMineInfo.getHeadimgurl()));
                    break;
                case R.id.textView25: // 复制
                    // Copies the invite code as currently shown, not the value stored in
                    // mMineInfo.
                    CacheData.copyContent(getContext(), tv_invite_code.getText().toString());
                    break;
                case R.id.textView30: //提现
                    startActivity(WithdrawalActivity.Companion.newIntent(getContext()));
                    break;
                case R.id.frameLayout:  //收益
                    startActivity(IncomesActivity.Companion.newIntent(getActivity()));
                    break;
                // Shares its target with ll01: order tab 0 with sendType 1.
                case R.id.fl3://订单
                    Intent intent = MyOrderActivity.newIntent(getContext(), 0);
                    intent.putExtra("sendType", 1);
                    startActivity(intent);
                    break;
                case R.id.ll_my_team://团队
                    startActivity(TeamView.Companion.newIntent(getContext()));
                    break;
                // ll01 to ll04 open order tabs 0 to 3 with sendType 1, while ll05 opens tab 0 with
                // sendType 3.
                case R.id.ll01:
                    intent = MyOrderActivity.newIntent(getContext(), 0);
                    intent.putExtra("sendType", 1);
                    startActivity(intent);
                    break;
                case R.id.ll02:
                    intent = MyOrderActivity.newIntent(getContext(), 1);
                    intent.putExtra("sendType", 1);
                    startActivity(intent);
                    break;
                case R.id.ll03:
                    intent = MyOrderActivity.newIntent(getContext(), 2);
                    intent.putExtra("sendType", 1);
                    startActivity(intent);
                    break;
                case R.id.ll04:
                    intent = MyOrderActivity.newIntent(getContext(), 3);
                    intent.putExtra("sendType", 1);
                    startActivity(intent);
                    break;
                case R.id.ll05:
                    intent = MyOrderActivity.newIntent(getContext(), 0);
                    intent.putExtra("sendType", 3);
                    startActivity(intent);
                    break;
                // Opens the same incomes screen as frameLayout.
                case R.id.ll06:
                    startActivity(IncomesActivity.Companion.newIntent(getActivity()));
                    break;
                case R.id.ll07: //提单
                    startActivity(SubmitOrderView.Companion.newIntent(getActivity()));
                    break;
            }

        }
    }

    /**
     * Keeps only the inviter's nickname, for the settings screen.
     */
    @Override
    public void onInitTeamInfo(@NotNull TeamBean teamBean) {
        inviter = teamBean.getInviter().getNickname();
    }

    @Override
    public int onGetLayoutResId() {
        return R.layout.fragment_mine;
    }
}
