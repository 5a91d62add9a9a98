/*
 * Builds a membership page: the user's avatar and level, what the next level needs, a row of all
 * levels with their privileges, a sign-in button and a grid of recommended goods. onCreateView
 * binds the views and starts three requests (user, recommended goods, sign-in status). The level
 * list is requested only from the user callback, because it needs the user's level and credit
 * first. Each response is parsed as JSON and acted on only when its code is 1001. Tapping a level
 * recomputes the next-level text and shows that level's privileges, marking the ones the user's
 * own level already has. The page is handed out as one static shared instance, and it reloads the
 * user when an "UpTopPay" event arrives.
 */
package com.landatix.baicai.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.NewHomeGoodsAdapter;
import com.landatix.baicai.adapter.VipGvAdapter;
import com.landatix.baicai.adapter.VipToolsQyAdapter;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.LevelBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.MyInvitationActivity;
import com.landatix.baicai.ui.PayActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.DialogCreator;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.MyGridView;
import com.landatix.baicai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so the subscriber method only
 * receives events while the fragment exists.
 */
public class FragmentSearch extends Fragment implements View.OnClickListener {

    private View mView;

    private ImageView iv_mine_icon;
    /**
     * tv_up_top is the upgrade button; both getLevel and the level click listener toggle its
     * visibility, and onClick only acts on it while it is visible.
     */
    private TextView tv_level, tv_next_level, tv_up_num, tv_up_money, tv_level_content, tv_up_top;
    private TextView tv_sign;
    /**
     * gv_level holds one column per level; gv_view shows the privileges of whichever level is
     * currently selected.
     */
    private MyGridView gv_level, gv_view;
    /**
     * Filled by getLevel in reverse of response order, and read by index in the level click
     * listener, so positions in gv_level map directly onto this list.
     */
    private List<LevelBean> list; //每个等级的对象

    private MyGridView gv_goods;
    /**
     * Shared with homeGoodsAdapter, so getGoodsTab clears and refills it in place and then
     * notifies the adapter rather than replacing the list.
     */
    private List<GoodsBean> goodsBeans;
    private NewHomeGoodsAdapter homeGoodsAdapter;

    private VipGvAdapter vipGvAdapter;
    private VipToolsQyAdapter vipToolsQyAdapter;

    /**
     * Half the screen width minus the outer padding; it is passed to the goods adapter, so it must
     * be set before inView runs.
     */
    private int columnWidth;
    private Dialog dialog;

    /**
     * Filled from the level one above the user's own in getLevel; the four prices and nextId are
     * what the upgrade button sends to PayActivity.
     */
    private String nextName, nextCzz, nextMoney, nextId, nextMoney2, nextMoney3, nextMoney4;
    /**
     * Set from the user's hashid in getUser and passed to MyInvitationActivity; it stays null if
     * the invite button is tapped before that response arrives.
     */
    private String invit;
    /**
     * Privileges of the user's current level only; getList compares against it to mark held
     * privileges.
     */
    private List<GoodsBean> list_qy; //特权list
    /**
     * Backing list of vipToolsQyAdapter, cleared and refilled in place so the adapter keeps
     * pointing at the same object.
     */
    private List<GoodsBean> list_qy_show; //点哪个等级就显示哪个等级的特权

    /**
     * True when a level numbered exactly one above the user's level exists; it decides whether the
     * upgrade button can appear.
     */
    private boolean is_show;
    /**
     * The user's level number from getUser, compared with each LevelBean's level; it stays 0 until
     * that response is parsed.
     */
    private int level;

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    /**
     * Parsed from the user's credit3 value and handed to VipGvAdapter; it stays 0 until getUser
     * succeeds.
     */
    private int up_num = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab的Fragment添加EventBus注册即可
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The lists must exist before inView, because inView builds the goods adapter around
        // goodsBeans.
        mView = inflater.inflate(R.layout.activity_vip, container, false);
        list = new ArrayList<>();
        goodsBeans = new ArrayList<>();
        list_qy = new ArrayList<>();
        list_qy_show = new ArrayList<>();
        // Not cancelable, so the sign-in request can only close it through its own success or
        // error callback.
        dialog = DialogCreator.createLoadingDialog(getActivity(), "加载中");
        dialog.setCancelable(false);
        // For example, a 1080px-wide screen with a 24px padding6 gives (1080 - 48) / 2 = 516
        // pixels per column.
        columnWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.padding6) * 2) / 2;
        inView();
        // getLevel is not called here; getUser calls it only after the user's level has been
        // parsed.
        getUser();
        getGoodsTab();
        isSign();
        // Opens the detail page for the tapped recommended item, with detail type 1 and that
        // item's id.
        gv_goods.setOnItemClickListener((parent, view, position, id) -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setItemId(goodsBeans.get(position).getItem_id());
            startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });

        gv_level.setOnItemClickListener((parent, view1, position, id) -> {
            // Tells the level adapter which level number was tapped.
            vipGvAdapter.setNotiy(list.get(position).getLevel());
            list_qy_show.clear();
            // Reset before the search, so a previous tap that found a next level cannot leave the
            // flag true for a level that has none.
            is_show_item = false;
            // Shows the tapped level's privileges, and getList sets type 1 on any of them whose id
            // also appears in the user's current privileges.
            list_qy_show.addAll(getList(list_qy, list.get(position).getList()));
            for (int i = 0; i < list.size(); i++) {
                // Looks for the level exactly one above the tapped one; for example, tapping level
                // 2 picks the entry whose level is 3, and tapping the top level finds nothing.
                if (list.get(position).getLevel() + 1 == list.get(i).getLevel()) {
                    nextName = list.get(i).getName();
                    nextCzz = list.get(i).getCredit();
                    // Only the next level's name, credit and price1 are refreshed here; nextMoney
                    // and the other prices the upgrade button sends still come from getLevel.
                    nextMoey5 = list.get(i).getPrice1();
                    is_show_item = true;
                    break;
                }
            }
            if (is_show_item) {
                tv_next_level.setText("距离下一个等级\t" + nextName);
                tv_up_num.setText(nextCzz);
                tv_up_money.setText(nextMoey5);
            } else {
                tv_next_level.setText("当前等级已是最高级");
                tv_up_num.setText("0");
                tv_up_money.setText("0.0");
            }
            // A level below the user's own never shows the upgrade button; for the user's level or
            // a higher one, the button follows is_show from getLevel.
            if (list.get(position).getLevel() < level) {
                tv_up_top.setVisibility(View.GONE);
            } else {
                if (is_show) {
                    tv_up_top.setVisibility(View.VISIBLE);
                } else {
                    tv_up_top.setVisibility(View.GONE);
                }
            }
            // The adapter is normally created by getLevel; it is built here only if that has not
            // happened yet.
            if (vipToolsQyAdapter != null) {
                vipToolsQyAdapter.notifyDataSetChanged();
            } else {
                vipToolsQyAdapter = new VipToolsQyAdapter(getActivity(), list_qy_show);
                gv_view.setAdapter(vipToolsQyAdapter);
            }
        });
        return mView;
    }

    private void inView() {
        iv_mine_icon = mView.findViewById(R.id.iv_mine_icon);
        tv_level = mView.findViewById(R.id.tv_level);
        tv_next_level = mView.findViewById(R.id.tv_next_level);
        tv_level_content = mView.findViewById(R.id.tv_level_content);
        tv_up_num = mView.findViewById(R.id.tv_up_num);
        tv_up_money = mView.findViewById(R.id.tv_up_money);
        gv_level = mView.findViewById(R.id.gv_level);
        tv_sign = mView.findViewById(R.id.tv_sign);
        // The sign-in, share, invite and upgrade views all route to onClick, which tells them
        // apart by view id.
        tv_sign.setOnClickListener(this);
        mView.findViewById(R.id.tv_share).setOnClickListener(this);
        mView.findViewById(R.id.tv_invit).setOnClickListener(this);
        gv_goods = mView.findViewById(R.id.gv_goods);
        homeGoodsAdapter = new NewHomeGoodsAdapter(getActivity(), goodsBeans, 1, columnWidth);
        gv_goods.setAdapter(homeGoodsAdapter);

        gv_view = mView.findViewById(R.id.gv_view);
        tv_up_top = mView.findViewById(R.id.tv_up_top);
        tv_up_top.setOnClickListener(this);
    }

    /**
     * 获取用户等级
     */
    private void getUser() {
        // The token comes from the cached preferences and defaults to an empty string when none is
        // stored; error responses are ignored.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/user?token=" + CacheData.getLoadCache(getActivity()).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 1001) {
                        // The payload is nested twice as "data" before reaching the user object
                        // that holds level, credit3 and hashid.
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        JSONObject object2 = new JSONObject(object1.getString("data"));
                        JSONObject object3 = new JSONObject(object2.getString("level"));
                        GlideUtil.setRoundGlide(getActivity(), object3.getString("logo"), iv_mine_icon);
                        tv_level.setText(object3.getString("name"));
                        level = object3.optInt("level");
                        // If credit3 does not parse as an integer, the exception is caught below
                        // and getLevel is never reached, so the level row stays empty.
                        up_num = Integer.parseInt(CacheData.deleteZeor(object2.getString("credit3")));
                        invit = object2.getString("hashid");
                        // Called only after level and up_num are set, because getLevel uses both
                        // to find the next level and to build the level adapter.
                        getLevel();
                    } else {
                        ToastUtils.showShortToast(getActivity(), object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Price1 of the level after the tapped one, shown in tv_up_money by the level click listener.
     */
    private String nextMoey5 = "";

    /**
     * True when the level click listener found a level one above the tapped level.
     */
    private boolean is_show_item = false;

    /**
     * 获取等级信息
     */
    private void getLevel() {
        // Cleared before the request so that the loop below is the only thing that can set it,
        // including when the user is reloaded after an upgrade.
        is_show = false;
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/user/level?search=status:1;is_show:1&orderBy=level&sortedBy=desc&searchJoin=and&token="
                + CacheData.getLoadCache(getActivity()).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d("Level", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 1001) {
                        // The three lists are cleared together, so a reload after an "UpTopPay"
                        // event does not duplicate levels or privileges.
                        list.clear();
                        list_qy.clear();
                        list_qy_show.clear();
                        JSONObject object1 = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(object1.getString("data"));
                        // Each level's privileges are copied into GoodsBean objects with type 0,
                        // meaning not yet marked as held.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            LevelBean levelBean = new LevelBean();
                            levelBean.setCommission_rate1(CacheData.deleteZeor(obj.getString("commission_rate1")));
                            levelBean.setCommission_rate2(CacheData.deleteZeor(obj.getString("commission_rate2")));
                            levelBean.setCredit(CacheData.deleteZeor(obj.getString("credit")));
                            levelBean.setGroup_rate1(CacheData.deleteZeor(obj.getString("group_rate1")));
                            levelBean.setGroup_rate2(CacheData.deleteZeor(obj.getString("group_rate2")));
                            levelBean.setId(obj.getString("id"));
                            levelBean.setIs_commission(obj.getInt("is_commission"));
                            levelBean.setIs_default(obj.getInt("default"));
                            levelBean.setIs_group(obj.getInt("is_group"));
                            levelBean.setIs_pid(obj.getInt("is_pid"));
                            levelBean.setLevel(obj.getInt("level"));
                            levelBean.setLogo(obj.getString("logo"));
                            levelBean.setName(obj.getString("name"));
                            levelBean.setPrice1(obj.getString("price1"));
                            levelBean.setPrice2(obj.getString("price2"));
                            levelBean.setPrice3(obj.getString("price3"));
                            levelBean.setPrice4(obj.getString("price4"));
                            levelBean.setDescription(obj.optString("description"));
                            List<GoodsBean> lists = new ArrayList<>();
                            JSONArray array1 = new JSONArray(obj.getString("privileges"));
                            for (int j = 0; j < array1.length(); j++) {
                                JSONObject privilegeObj = array1.optJSONObject(j);
                                GoodsBean bean = new GoodsBean();
                                bean.setId(privilegeObj.getString("id"));
                                bean.setImg(privilegeObj.getString("logo"));
                                bean.setTitle(privilegeObj.getString("name"));
                                bean.setType(0);
                                lists.add(bean);
                            }
                            levelBean.setList(lists);
                            // Inserting at index 0 reverses the response order; if the levels
                            // arrive highest first, as the query requests, the list ends lowest
                            // first, for example 3, 2, 1 becomes 1, 2, 3.
                            list.add(0, levelBean);
                        }
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // For a user at level 2, this stops at the entry whose level is 3;
                                // a user at the top level matches nothing, and is_show stays
                                // false.
                                if (level + 1 == list.get(i).getLevel()) {
                                    nextName = list.get(i).getName();
                                    nextCzz = list.get(i).getCredit();
                                    nextMoney = list.get(i).getPrice1();
                                    nextMoney2 = list.get(i).getPrice2();
                                    nextMoney3 = list.get(i).getPrice3();
                                    nextMoney4 = list.get(i).getPrice4();
                                    nextId = list.get(i).getId();
                                    is_show = true;
                                    break;
                                }
                            }
                            if (is_show) {
                                tv_next_level.setText("距离下一个等级\t" + nextName);
                                tv_up_num.setText(nextCzz);
                                tv_up_money.setText(nextMoney);
                            } else {
                                tv_next_level.setText("当前等级已是最高级");
                                tv_up_num.setText("0");
                                tv_up_money.setText("0.0");
                                // With no next level, the upgrade button is hidden outright.
                                tv_up_top.setVisibility(View.GONE);
                            }
                        }
                        // Collects the privileges of the level equal to the user's own; if no
                        // level matches, list_qy stays empty and nothing gets marked as held.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (level == list.get(i).getLevel()) {
                                    list_qy.addAll(list.get(i).getList());
                                    break;
                                }
                            }
                        }

                        // One column per level keeps all the levels in a single row.
                        gv_level.setNumColumns(list.size());
                        // The adapter receives the user's credit and level alongside the level
                        // list.
                        vipGvAdapter = new VipGvAdapter(getActivity(), list, up_num, level);
                        gv_level.setAdapter(vipGvAdapter);


                        if (list.size() > 0) {
                            // 初始显示当前等级的特权
                            list_qy_show.addAll(getList(list_qy, list_qy));
                            vipToolsQyAdapter = new VipToolsQyAdapter(getActivity(), list_qy_show);
                            gv_view.setAdapter(vipToolsQyAdapter);
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }


    private boolean is_sign = false;

    /**
     * Shows the blocking dialog and dismisses it on both success and error; after either, it hides
     * the navigation bar again.
     */
    private void goSign() {
        dialog.show();
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/user/signin?token=" + CacheData.getLoadCache(getActivity()).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                dialog.dismiss();
                try {
                    JSONObject object = new JSONObject(s);
                    // On success, the button switches to the grey "signed in" style, and is_sign
                    // stops onClick from sending the request again.
                    if (object.getInt("code") == 1001) {
                        is_sign = true;
                        tv_sign.setBackgroundResource(R.drawable.bg_hui_edittext);
                        tv_sign.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                        tv_sign.setText("已签到");
                    } else {
                        ToastUtils.showShortToast(getActivity(), object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideBottomUIMenu();
            }

            @Override
            public void onError(String s) {
                dialog.dismiss();
                hideBottomUIMenu();
            }
        });
    }

    /**
     * Only a data value of "1" switches the button to the signed-in state; any other value or
     * error code leaves it active.
     */
    private void isSign() {
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/user/issign?token=" + CacheData.getLoadCache(getActivity()).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 1001) {
                        if (object.getString("data").equals("1")) {
                            is_sign = true;
                            tv_sign.setBackgroundResource(R.drawable.bg_hui_edittext);
                            tv_sign.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                            tv_sign.setText("已签到");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * 获取为你推荐的商品
     */
    private void getGoodsTab() {
        // Loads recommended goods for the current token; a parse failure shows a data-error toast,
        // and a network error shows a network-error toast.
        httpRequestModel.onGetHttpOkGo(getActivity(), "https://api.shop.example/v4/taoke/guess?token="
                + CacheData.getLoadCache(getActivity()).getString("token", "") + "&itemid=564856111764", new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d("CouponTab", s);
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("code") == 1001) {
                        JSONArray array = new JSONArray(object.getString("data"));
                        goodsBeans.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            GoodsBean goodsBean2 = new GoodsBean();
                            goodsBean2.setTitle(obj.getString("title"));
                            goodsBean2.setImg(obj.getString("pic_url"));
                            goodsBean2.setItem_id(obj.getString("item_id"));
                            // coupon_price is read as an int, so a missing value shows as "¥0".
                            goodsBean2.setCoupon("¥" + obj.optInt("coupon_price"));
                            goodsBean2.setPerson_num("月销" + obj.getString("volume"));
                            // An empty final_price falls back to "0"; otherwise the value goes
                            // through CacheData.deleteZeor, as the price does below.
                            goodsBean2.setSelling_price(EmptyUtils.isEmpty(obj.optString("final_price")) ? "0" : CacheData.deleteZeor(obj.getString("final_price")));
                            goodsBean2.setType(obj.optInt("type"));
                            goodsBean2.setPrice(CacheData.deleteZeor(obj.getString("price")));
                            goodsBean2.setShop_type(obj.optInt("shop_type"));
                            goodsBean2.setOther_price("0.0");
                            goodsBeans.add(goodsBean2);
                        }
                        // goodsBeans is the adapter's own list, so notifying is enough to redraw
                        // the grid.
                        homeGoodsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShortToast(getActivity(), object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getActivity(), "数据异常");
                }
            }

            @Override
            public void onError(String s) {
                ToastUtils.showShortToast(getActivity(), "网络异常");
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_sign:
                // Does nothing once is_sign is true, whether that came from isSign or from an
                // earlier goSign.
                if (!is_sign) {
                    goSign();
                }
                break;
            case R.id.tv_invit:
                intent = new Intent(getActivity(), MyInvitationActivity.class);
                intent.putExtra("invit", invit);
                startActivity(intent);
                break;
            case R.id.tv_share:
                EventBusBean eventBusBean1 = new EventBusBean();
                eventBusBean1.setView_name("VipShare");
                // Posts a "VipShare" event for other subscribers; this fragment's own handler
                // ignores it, since it reacts only to "UpTopPay".
                EventBus.getDefault().post(eventBusBean1);
                break;
            case R.id.tv_up_top:
                // The visibility check ensures a click only reaches PayActivity when a next level
                // was found.
                if (tv_up_top.getVisibility() == View.VISIBLE) {
                    intent = new Intent(getActivity(), PayActivity.class);
                    // The four prices and the id come from the level above the user's own level in
                    // getLevel, not from the level last tapped in the grid.
                    intent.putExtra("month", nextMoney);
                    intent.putExtra("quarter", nextMoney2);
                    intent.putExtra("year", nextMoney3);
                    intent.putExtra("forever", nextMoney4);
                    intent.putExtra("id", nextId);
                    startActivity(intent);
                }
                break;
        }
    }

    //隐藏手机底部虚拟键
    protected void hideBottomUIMenu() {
        // API levels 12 to 18 only get the hide-navigation flag; 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getActivity().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above, immersive mode keeps the navigation bar hidden, and the layout
            // flags let content extend under it.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);

            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
    }

    /**
     * Returns a new list holding the same GoodsBean objects as list1, so setting type 1 also
     * changes the beans stored in the level's own privilege list.
     */
    private List<GoodsBean> getList(List<GoodsBean> list, List<GoodsBean> list1) {
        List<GoodsBean> beans = new ArrayList<>();
        beans.addAll(list1);
        for (int i = 0; i < beans.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                // Ids are compared as strings; a bean whose id matches any entry in list is set to
                // type 1, and unmatched beans keep their current type.
                if (beans.get(i).getId().equals(list.get(j).getId())) {
                    beans.get(i).setType(1);
                }
            }
        }
        return beans;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragment销毁取消EventBus注册
        EventBus.getDefault().unregister(this);
        // The next oldInstance builds a new page rather than handing out this dead one.
        if (sHome == this) sHome = null;
    }

    /**
     * Runs on the main thread, so the views can be updated from the reload it starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FragmentSearchEvent(EventBusBean eventBusBean) {
        // An "UpTopPay" event reloads the user, which in turn reloads the levels, so the page
        // reflects the new level after payment.
        if (eventBusBean.getView_name().equals("UpTopPay")) {
            getUser();
        }
    }

    //当前类变成一个单例模式
    static FragmentSearch sHome;

    /**
     * All callers receive the same fragment object once it has been created, until it is
     * destroyed.
     */
    public static FragmentSearch oldInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating a fragment.
        if (sHome == null) {
            synchronized (FragmentSearch.class) {
                if (sHome == null) {
                    sHome = new FragmentSearch();
                }
            }
        }
        return sHome;
    }

}
