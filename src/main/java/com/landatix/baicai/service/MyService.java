/*
 * Watches the clipboard on request and offers actions on the copied text. When an EventBus event
 * tagged "JqbDialog" arrives on the main thread, the service reads the first plain-text clip item.
 * If that text is non-empty and not made only of digits, it opens a JqbDialog over the current
 * activity. The dialog can search for the text, convert it through an HTTP GET whose result
 * replaces the clipboard, or clear the clipboard. EventBus registration happens in onCreate and is
 * undone in onDestroy, so events are handled only while the service is alive.
 */
package com.landatix.baicai.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.listener.ICallbackListener;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.JqbDialog;
import com.landatix.baicai.views.SearchAfterView;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyService extends Service {

    private ClipboardManager clipboardmanager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The clipboard manager must be set before registering, because the event handler
        // dereferences it as soon as events can arrive.
        clipboardmanager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        //创建注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyServiceEvent(EventBusBean eventBusBean) {
        // Events for any other view name are ignored; a null view name would throw here.
        if (eventBusBean.getView_name().equals("JqbDialog")) {
            if (clipboardmanager.hasPrimaryClip() && EmptyUtils.isNotEmpty(clipboardmanager.getPrimaryClipDescription().hasMimeType("text/plain")) &&
                    clipboardmanager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item text = clipboardmanager.getPrimaryClip().getItemAt(0);
                // matches() needs the whole text to be digits, so "12345" is skipped while "12a45"
                // opens the dialog.
                Matcher isNum = Pattern.compile("[0-9]*").matcher(text.getText().toString());
                if (EmptyUtils.isNotEmpty(text.getText().toString()) && !isNum.matches()) {
                    // A new dialog is built only when none exists or the previous one is no longer
                    // showing, so repeated events do not stack dialogs.
                    if (jqbDialog == null) {
                        jqbDialog(text.getText().toString());
                    } else if (!jqbDialog.isShowing()) {
                        jqbDialog(text.getText().toString());
                    }
                }
            }
        }
    }

    /**
     * 利用正则表达式判断字符串是否是数字
     */
    public static boolean isNumber(String str) {
        String reg = "^[-\\+]?[\\d]*$";
        return Pattern.compile(reg).matcher(str).matches();
    }


    /**
     * 判断是否包含某个字符串，然后返回包含某个字符串的数量
     */
    int countStr(String str, String searchStr) {
        // Counts non-overlapping occurrences by cutting the string just past each match; for
        // example "€ab€" with "€" gives 2, and "((" with "(" gives 2.
        int count = 0;
        while (str.contains(searchStr)) {
            int i = str.indexOf(searchStr);
            str = str.substring(i + searchStr.length());
            count++;
        }
        return count;
    }

    /**
     * 提示框
     */
    private JqbDialog jqbDialog;

    /**
     * Builds and shows the dialog for the clipped text. Any exception during setup is only
     * printed, and jqbDialog may then hold an instance that was never shown.
     */
    private void jqbDialog(final String talkMessage) {
        try {
            jqbDialog = new JqbDialog(TKApplication.getActivity(), talkMessage);
            jqbDialog.setCancelable(false);
            jqbDialog.setTbDialog(v -> {
                jqbDialog.dismiss();
                try {
                    // The search button opens the search screen with the raw clipped text as its
                    // query.
                    startActivity(SearchAfterView.Companion.newIntent(getBaseContext(), talkMessage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // The swap button shows when one of the markers appears exactly twice, as in "￥abc￥",
            // or when the text has exactly one "(" and one ")". The parenthesis test does not
            // depend on the marker, so it decides on the first pass. A marker that appears three
            // times does not count.
            boolean hasMarkerPair = false;
            String[] markers = new String[]{"€", "《", "￥", "$", "₰", "¥", "₴", "¢"};
            for (String tag : markers) {
                if ((countStr(talkMessage, tag) == 2) || (countStr(talkMessage, "(") == 1 && countStr(talkMessage, ")") == 1)) {
                    hasMarkerPair = true;
                    break;
                }
            }

            jqbDialog.setSwapButtonVisible(hasMarkerPair);
            // When a result arrives, the dialog closes, the swap view hides and the returned text
            // is put on the clipboard. The toast appears only if that text is non-empty, so a
            // rejected conversion writes an empty clip.
            jqbDialog.setSwapLink(v -> swap(talkMessage, new ICallbackListener<String>() {
                @Override
                public void callback(String message) {
                    try {
                        jqbDialog.dismiss();
                        v.setVisibility(View.GONE);
                        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(null, message);
                        clipboard.setPrimaryClip(clip);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showShortToast(getApplicationContext(), "口令转换成功,已自动复制到粘贴板!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
            // Cancel replaces the clipboard with an empty clip, so the next event fails the
            // non-empty check and shows no dialog.
            jqbDialog.setCancel(v -> {
                jqbDialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, "");
                cmb.setPrimaryClip(clip);
            });
            jqbDialog.setOnDismissListener(dialog -> {
            });
            Window dialogWindow = jqbDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 1f; // 透明度
            // For example, a 1080 px wide screen gives a 972 px wide dialog.
            lp.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            jqbDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends q as the "keywords" parameter. On success, the "data" field is passed back only when
     * "code" equals CODE_OK. Otherwise the server's message is toasted and the callback gets "".
     * On network failure only a toast shows, and the callback never runs.
     */
    void swap(String q, final ICallbackListener<String> callbackListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("keywords", q);
        HttpRequest.INSTANCE.BeginGet("https://api.coupon-app.example/v4/taoke/qrcode/kouling", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.optInt("code");
                    String message = jsonObj.optString("message");
                    String data = "";
                    if (code == Code.CODE_OK.getValue()) {
                        data = jsonObj.optString("data");
                    } else {
                        ToastUtils.showLongToast(getApplicationContext(), message);
                    }
                    callbackListener.callback(data);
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

}
