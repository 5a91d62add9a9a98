/*
 * Hosts the app's bottom-tab screens by swapping fragments in one container, and registers the
 * user's push alias and group tag. On start it launches a service, asks for the manifest
 * permissions, loads a list of ads and picks one link from it. Two seconds after start it reads
 * the clipboard and, if the text holds a marker pair, shows a dialog that can search for it or
 * convert it through the server. Alias registration runs through mHandler and mAliasCallback: a
 * cached "set_tag" flag stops repeat attempts once one succeeds, and some failures schedule a
 * retry. EventBus registration in onInit is paired with unregistering in onDestroy, so
 * event(Integer) only fires while the activity is alive.
 */
package com.landatix.baicai.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.fragment.FragmentCircle;
import com.landatix.baicai.fragment.FragmentMainHome;
import com.landatix.baicai.fragment.FragmentMine;
import com.landatix.baicai.fragment.FragmentNoLogin;
import com.landatix.baicai.fragment.FragmentSuperIn;
import com.landatix.baicai.listener.ICallbackListener;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.runtimepermissions.PermissionsManager;
import com.landatix.baicai.runtimepermissions.PermissionsResultAction;
import com.landatix.baicai.service.MyService;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.NotificationUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.HomeImageDialog;
import com.landatix.baicai.view.JqbDialog;
import com.landatix.baicai.views.SearchAfterView;
import com.lzy.okgo.OkGo;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry activity; its layout must contain btn_home, btn_forum, btn_super, btn_mine and
 * fragment_container, because onInit and replaceView look these ids up.
 */
public class MainActivity extends BaseActivity {
    /**
     * Tab chosen by the latest click in onTabClicked; it stays unchanged for an unknown view id,
     * so that tab simply stays selected.
     */
    private int index;
    /**
     * Tab currently marked selected; onResume and event(Integer) check it for 3, the mine tab.
     */
    private int currentTabIndex;
    /**
     * Slots 0 to 3 are filled in onInit and match the index values that onTabClicked assigns.
     */
    private Button[] mTabs;

    /**
     * Kept in a field so the delayed clipboard check can see whether a dialog is already showing.
     */
    JqbDialog jqbDialog;

    /**
     * Static handle to the live instance, assigned in onInit.
     */
    public static MainActivity mainActivity;

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    public static boolean isRunning = false;
    /**
     * Filled by getImage with one map per ad, holding "img" and "url".
     */
    private LinkedList<Map<String, Object>> linkedList;

    private DisplayMetrics dm;
    /**
     * Ad link picked in getImage and opened when the home image dialog is tapped; it is empty
     * until getImage succeeds.
     */
    private String strUrl = "";

    /**
     * Empty override, so calls from the base class have no effect here.
     */
    @Override
    protected void setStatusBarColor(int color) {

    }

    @Override
    protected int onGetResId() {
        // Sets pan mode before the layout id is returned, so the window pans rather than resizes
        // when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_main;
    }

    /**
     * Set to 1 in onInit and to 2 by any tab click.
     */
    int counter = 0;

    /**
     * Reads the cached alias and group tag and sends both to JPush with sequence 0; the tag set
     * always holds exactly one entry.
     */
    public void setBasicSetup() {
        SharedPreferences sp = CacheData.getLoadCache(TKApplication.getContext());

        String tag = sp.getString("tag", "");
        String group_tag = sp.getString("group_tag", "");
        Set<String> set = new HashSet<>();
        set.add(group_tag);
        JPushInterface.setAlias(this,0,tag);
        JPushInterface.setTags(this,0,set);
    }

    @Override
    protected void onInit() {


        isRunning = true;
        // Push registration is only attempted when the app may show notifications.
        if (NotificationUtils.isNotificationEnabled(this)) {
            Log.e("jpush", "onCreate: 通知权限 已开启");
            setBasicSetup();
        } else {
            Log.e("jpush", "onCreate: 通知权限 未开启");
        }

        EventBus.getDefault().register(this);
        counter = 1;
        mainActivity = this;


        linkedList = new LinkedList<>();

        startService(new Intent(MainActivity.this, MyService.class));
        requestPermissions();

        // 获取屏幕密度
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Retry path for alias registration: a cached tag with set_tag still 0 means no success
        // has been recorded. The message carries the tag as obj; mHandler passes it to
        // setAliasAndTags, and mAliasCallback writes set_tag = 1 on success, so later launches
        // skip this.
        if (EmptyUtils.isNotEmpty(CacheData.getLoadCache(this).getString("tag", "")) && CacheData.getLoadCache(this).getInt("set_tag", 0) == 0) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, CacheData.getLoadCache(this).getString("tag", "")));
        }


        mTabs = new Button[5];
        mTabs[0] = findViewById(R.id.btn_home);
        mTabs[1] = findViewById(R.id.btn_forum);
        mTabs[2] = findViewById(R.id.btn_super);
        mTabs[3] = findViewById(R.id.btn_mine);
        // 把第一个tab设为选中状态
        mTabs[0].setSelected(true);
        // Home is shown first; index and currentTabIndex default to 0, which matches the tab
        // selected above.
        replaceView(FragmentMainHome.oldInstance());


        getImage();

        // Runs on the main thread 2000 ms after start. Only the first clip item is read, and a new
        // dialog is built only if none exists yet or the last one is no longer showing.
        new Handler().postDelayed(() -> {

            ClipboardManager manager = (ClipboardManager) MainActivity.this.getSystemService(CLIPBOARD_SERVICE);
            if (manager.getPrimaryClip() != null) {
                ClipData.Item item = manager.getPrimaryClip().getItemAt(0);
                if (item.getText() != null && EmptyUtils.isNotEmpty(item.getText().toString())) {
                    if (jqbDialog == null) {
                        jqbDialog(item.getText().toString());
                    } else if (!jqbDialog.isShowing()) {
                        jqbDialog(item.getText().toString());
                    }
                }
            }


        }, 2000);


    }

    /**
     * Counts non-overlapping occurrences of marker by cutting text after each match. For example,
     * countStr("a€b€c", "€") returns 2. marker must be non-empty, because contains("") is always
     * true and the loop would never end.
     */
    int countStr(String text, String marker) {
        int i = 0;
        while (text.contains(marker)) {
            text = text.substring(text.indexOf(marker) + marker.length());
            i++;
        }
        return i;

    }

    /**
     * Shows the dialog only when at least one marker occurs exactly twice. For example, "€abc€"
     * counts 2 and shows it; "€abc" counts 1 and "€a€b€" counts 3, so both return early. "()" is
     * matched as a two-character substring.
     */
    private void jqbDialog(final String text) {
        boolean hasMarkerPair = false;
        String[] markers = new String[]{"€", "《", "￥", "$", "₰", "¥", "₴", "¢", "()"};
        for (int i = 0; i < markers.length; i++) {
            if (countStr(text, markers[i]) == 2) {
                hasMarkerPair = true;
                break;
            }
        }

        if (!hasMarkerPair) return;
        try {
            // Built on the activity from TKApplication, not on this; setCancelable(false) means
            // only the three buttons below close it.
            jqbDialog = new JqbDialog(TKApplication.getActivity(), text);
            jqbDialog.setCancelable(false);
            // Search button opens SearchAfterView with the full clipboard text; a failed start is
            // caught and printed.
            jqbDialog.setTbDialog(v -> {
                jqbDialog.dismiss();
                try {
                    startActivity(SearchAfterView.Companion.newIntent(getBaseContext(),
                            text));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Convert button: once swap returns, the dialog closes, the clicked view is hidden and
            // the result replaces the clipboard. The toast appears only for a non-empty result,
            // because swap passes "" when the server code is not OK.
            jqbDialog.setSwapLink(v -> swap(text, result -> {
                try {
                    jqbDialog.dismiss();
                    v.setVisibility(View.GONE);
                    ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, result);
                    cm.setPrimaryClip(mClipData);
                    if (!TextUtils.isEmpty(result)) {
                        ToastUtils.showShortToast(getApplicationContext(), "口令转换成功,已自动复制到粘贴板!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }));
            // Cancel overwrites the clipboard with empty text, so the delayed check on a later
            // start finds no marker pair in it.
            jqbDialog.setCancel(v -> {
                jqbDialog.dismiss();
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, "");
                cm.setPrimaryClip(mClipData);
            });
            jqbDialog.setOnDismissListener(dialog -> {

            });
            Window window = jqbDialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 1.0f;
            // Dialog width is 90% of the screen; on a 1080-pixel-wide display that is 1080 * 9 /
            // 10 = 972.
            attributes.width = (getResources().getDisplayMetrics().widthPixels * 9 / 10);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);

            jqbDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs the conversion endpoint with the text as "keywords". With code OK the listener gets the
     * "data" string; otherwise the server message is toasted and the listener gets "". On network
     * failure or a JSON parse error the listener is never called.
     */
    void swap(String keycode, ICallbackListener<String> listener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keywords", keycode);
        HttpRequest.INSTANCE.BeginGet("https://api.baicai.example/v4/taoke/qrcode/kouling", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    String url = "";
                    if (code == Code.CODE_OK.getValue()) {
                        url = jsonObject.optString("data");
                    } else
                        ToastUtils.showLongToast(getApplicationContext(), msg);

                    listener.callback(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed() {
                ToastUtils.showLongToast(getApplicationContext(), getString(R.string.net_request_failed));
            }
        });
    }

    /**
     * Adds a hide for every fragment singleton that is visible right now; an exception is printed
     * and the remaining hides are skipped.
     */
    void hideView(FragmentTransaction transaction) {
        try {
            if (FragmentMainHome.oldInstance().isVisible()) {
                transaction.hide(FragmentMainHome.oldInstance());
            }
            if (FragmentCircle.oldInstance().isVisible()) {
                transaction.hide(FragmentCircle.oldInstance());
            }
            if (FragmentSuperIn.oldInstance().isVisible()) {
                transaction.hide(FragmentSuperIn.oldInstance());
            }
            if (FragmentMine.oldInstance().isVisible()) {
                transaction.hide(FragmentMine.oldInstance());
            }
            if (FragmentNoLogin.Companion.oldInstance().isVisible()) {
                transaction.hide(FragmentNoLogin.Companion.oldInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the fragment on first use, hides the visible ones, then shows the target. show comes
     * after hideView, so the target ends visible even if it was visible and hidden in the same
     * transaction.
     */
    synchronized void replaceView(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_container, fragment);
            }
            hideView(transaction);
            transaction.show(fragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 底部tab点击事件
     *
     * @param view View
     */
    public void onTabClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_home:
                index = 0;
                replaceView(FragmentMainHome.oldInstance());
                counter = 2;
                break;
            case R.id.btn_forum:
                index = 1;
                replaceView(FragmentCircle.oldInstance());
                counter = 2;
                break;
            case R.id.btn_super:
                index = 2;
                replaceView(FragmentSuperIn.oldInstance());
                counter = 2;
                break;
            case R.id.btn_mine:
                index = 3;
                // counter is set to 2 before the token check, so the counter test below never
                // breaks out.
                counter = 2;

                // A stored token selects the account fragment; without one the login prompt
                // fragment is shown.
                if (!TextUtils.isEmpty(CacheData.getLoadCache(this).getString("token", ""))) {
                    replaceView(FragmentMine.oldInstance());
                } else {
                    if (counter < 2) break;
                    replaceView(FragmentNoLogin.Companion.oldInstance());
                }

                break;

            default:
                break;
        }
        // Clears the old tab's selected state before marking the new one; when both are the same,
        // that tab stays selected.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }




    @Override
    protected void onResume() {
        super.onResume();

        // Re-checks the token when the activity returns, so a user who logged out elsewhere sees
        // the login prompt on the mine tab.
        if (currentTabIndex == 3 && TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))) {
            replaceView(FragmentNoLogin.Companion.oldInstance());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // [START ask permission]
    @TargetApi(23)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * 回调结果
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands results to PermissionsManager, which reports them through the
        // PermissionsResultAction given in requestPermissions.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
    // [END ask  permission]


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onInit.
        EventBus.getDefault().unregister(this);

        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);

        if (mHandler != null) {
            // Drops pending alias messages, including a queued 60-second retry, so nothing reaches
            // a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Releases the trade SDK when this activity is destroyed.
        AlibcTradeSDK.destory();
    }

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Code 0 records success in the cache so the retry in onInit stops; code 6002 reposts the same
     * alias after 60 * 1000 = 60000 ms; every other code is ignored.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharedPreferences loadCache = CacheData.getLoadCache(MainActivity.this);
                    SharedPreferences.Editor edit = loadCache.edit();
                    edit.putInt("set_tag", 1);
                    edit.apply();
                    break;

                case 6002:
                    //延迟60秒来调用Handler设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Created while the activity is being built, so it uses that thread's looper and runs on the
     * main thread. Each alias attempt re-reads group_tag, so a changed cached tag is picked up on
     * retry. Returning false also lets the default handleMessage run.
     */
    private final Handler mHandler = new Handler(message -> {
        switch (message.what) {
            case MSG_SET_ALIAS:
                //调用 JPush 接口来设置别名。
                Set<String> set = new HashSet<>();
                set.add(CacheData.getLoadCache(MainActivity.this).getString("group_tag", ""));
                JPushInterface.setAliasAndTags(getApplicationContext(),
                        (String) message.obj,
                        set,
                        mAliasCallback);
                break;
            default:
                break;
        }
        return false;
    });

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments stay alive.
        super.moveTaskToBack(true);
    }

    @Override
    protected void hideBottomUIMenu() {
        // From API 12 to 18 only the navigation bar is hidden; from 19 up, immersive layout flags
        // and a translucent navigation bar are applied as well.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void getImage() {
        // The response nests its list: the top-level "data" is read as a string, parsed as an
        // object, and its own "data" is parsed as the array of ads.
        httpRequestModel.onGetHttpOkGo(this, "https://api.baicai.example/v4/taoke/diy/ads?search=status:1&searchJoin=and", new RequestCallBack() {
            @Override
            public void onSuccess(String bodyString) {
                try {

                    JSONObject jsonObject = new JSONObject(bodyString);
                    int code = jsonObject.getInt("code");
                    if (code != Code.CODE_OK.getValue()) return;

                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    JSONArray jsonArray = new JSONArray(data.getString("data"));
                    for (int i = 0; i < jsonArray.length(); i++) {


                        JSONObject item = jsonArray.optJSONObject(i);

                        Map<String, Object> ad = new HashMap<>();
                        // getString throws if "thumb" or "url" is missing, which ends the loop;
                        // ads added before that stay in the list and no link is picked.
                        ad.put("img", item.getString("thumb"));
                        ad.put("url", item.getString("url"));
                        linkedList.add(ad);
                    }

                    if (linkedList.size() <= 0) return;
                    // Truncates Math.random() * (size - 1): with three ads the index is 0 or 1,
                    // and with one ad it is 0.
                    int indexUrl = (int) (Math.random() * (linkedList.size() - 1));
                    try {
                        strUrl = linkedList.get(indexUrl).get("url").toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private HomeImageDialog homeImageDialog;

    /**
     * Builds a new dialog each time and replaces the field, so the click handlers close the latest
     * one. Tapping the image opens WebViewActivity with strUrl.
     */
    private void homeImageDialog(String url) {
        homeImageDialog = new HomeImageDialog(this, url);
        homeImageDialog.setCancelable(false);
        homeImageDialog.setImageShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeImageDialog.dismiss();
                startActivity(new Intent(MainActivity.this, WebViewActivity.class)
                        .putExtra("name", "百度一下")
                        .putExtra("url", strUrl));
            }
        });
        homeImageDialog.setCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeImageDialog.dismiss();
            }
        });
        Window window = homeImageDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.alpha = 1.0f;
        attributes.width = (getResources().getDisplayMetrics().widthPixels * 9 / 10);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        homeImageDialog.show();
    }

    /**
     * Delivered on the main thread. Value 1001 repeats the onResume check, swapping the mine tab
     * to the login prompt when the token is gone; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(Integer i) {
        switch (i) {
            case 1001:
                if (currentTabIndex == 3 && TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))) {
                    replaceView(FragmentNoLogin.Companion.oldInstance());
                }
                break;
        }
    }
}
