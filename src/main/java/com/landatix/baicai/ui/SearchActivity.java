/*
 * Runs a search screen: it shows saved search history and server-supplied hot keywords as
 * clickable labels, and it opens a results screen for the typed text. History lives in Realm and
 * is mirrored in list_history. onInit creates the lists, binds the views, loads history, then
 * requests hot keywords. A search saves its text only when no history entry already matches it.
 * After a save, the history is reloaded so the labels stay in step with Realm.
 */
package com.landatix.baicai.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GuessLikeBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.views.SearchAfterView;
import com.lzy.okgo.OkGo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class supplies the layout through onGetResId and calls onInit for setup.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reset to true on every search and cleared when the typed text matches a history entry, so it
     * only holds the result of the latest check.
     */
    private boolean isSave = true;
    private List<GuessLikeBean> list_like;
    private Realm realm;
    /**
     * Detached copies of the Realm history records, used for the duplicate check in onClick and
     * for building the history labels.
     */
    private List<GuessLikeBean> list_history;
    private AutoLabelUI label_like;
    private AutoLabelUI label_history;
    private EditText et_search;
    private TextView tv_history;
    private TextView tv_clear_history;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * History title and clear button start hidden; getHistoryData shows them only when records
     * exist.
     */
    private void inView(){
        findViewById(R.id.tv_search_btn).setOnClickListener(this);
        label_like = findViewById(R.id.label_like);
        et_search  = findViewById(com.landatix.huabanshenghuo.R.id.et_search);
        label_history = findViewById(R.id.label_history);
        tv_history = findViewById(R.id.tv_history);
        tv_history.setVisibility(View.GONE);
        tv_clear_history = findViewById(R.id.tv_clear_history);
        tv_clear_history.setVisibility(View.GONE);
        tv_clear_history.setOnClickListener(SearchActivity.this);
        findViewById(com.landatix.huabanshenghuo.R.id.iv_back).setOnClickListener(SearchActivity.this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.landatix.huabanshenghuo.R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_clear_history) {
            clearHistoryData();
        } else if (id == R.id.tv_search_btn) {
            // Blank input shows a toast and navigates nowhere.
            if (!EmptyUtils.isEmpty(et_search.getText().toString())) {
                isSave = true;
                // Exact, case-sensitive match on the name, e.g. history ["shoes"] plus input
                // "shoes" skips saving but still opens results; "Shoes" would be saved.
                for (int i = 0; i < list_history.size(); i++) {
                    if (et_search.getText().toString().equals(list_history.get(i).getName())) {
                        isSave = false;
                        break;
                    }
                }
                if (isSave) {
                    // Saving before reloading lets the new entry appear as a label right away.
                    saveHistoryData();
                    getHistoryData();
                }
                startActivity(SearchAfterView.Companion.newIntent(SearchActivity.this, et_search.getText().toString()));
            } else {
                ToastUtils.showShortToast(SearchActivity.this, "填写搜索内容");
            }
        }
    }
    //读取本地数据
    private void getHistoryData() {
        // Lazily opens the default Realm; onInit calls this before any click, so saveHistoryData
        // can rely on realm being set.
        if (realm == null) realm = Realm.getDefaultInstance();
        RealmResults<GuessLikeBean> guessLikeBeens = realm.where(GuessLikeBean.class).findAll();
        if (guessLikeBeens == null) {
            tv_history.setVisibility(View.GONE);
            tv_clear_history.setVisibility(View.GONE);
        } else {
            // Cleared first so a reload replaces the mirror instead of appending to it.
            list_history.clear();
            // copyFromRealm gives plain objects that stay readable apart from the live results.
            list_history.addAll(realm.copyFromRealm(guessLikeBeens));
            if (list_history.size() == 0) {
                tv_history.setVisibility(View.GONE);
                tv_clear_history.setVisibility(View.GONE);
            } else {
                tv_history.setVisibility(View.VISIBLE);
                tv_clear_history.setVisibility(View.VISIBLE);
                // Drops old labels before re-adding, otherwise each reload would duplicate them.
                label_history.clear();
                label_history.setShowCross(false);
                // The label limit equals the entry count so every history item fits.
                label_history.setMaxLabels(list_history.size());
                label_history.setBackgroundResource(R.drawable.bg_qianhui_edittext);
                label_history.setIsCheck(R.drawable.bg_red_edittext);
                label_history.setNoCheck(R.drawable.bg_qianhui_edittext);
                label_history.setLabelPadding(R.dimen.padding2, R.dimen.padding8);
                label_history.setTextSize(R.dimen.text12);
                label_history.setCheck_text_color(R.color.color_white);
                label_history.setUncheck_text_color(R.color.default_text_color);
                if (list_history.size() > 0) {
                    int i = 0;
                    for (i = 0; i < list_history.size(); i++) {
                        label_history.addLabel(list_history.get(i).getName(), list_history.get(i).getStrId(), list_history.get(i).getIs_choose());
                    }
                }
                label_history.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                    @Override
                    public void onClickLabel(Label label) {
                        startActivity(SearchAfterView.Companion.newIntent(getBaseContext(), label.getText()));
                    }
                });
            }
        }
    }
    //存放数据
    private void saveHistoryData(){
        realm.beginTransaction();//开启事务
        // The search text is passed as the primary key value; the duplicate check in onClick
        // avoids creating a second record with the same text.
        GuessLikeBean history = realm.createObject(GuessLikeBean.class, et_search.getText().toString());//新建记录
        history.setName(et_search.getText().toString());
        history.setIs_choose(0);
        history.setStrId("1");
        realm.commitTransaction();//提交事务
    }
    //清除本地数据
    private void clearHistoryData(){
        // Same lazy Realm open as getHistoryData, since clearing may be its own entry point.
        if(realm == null)realm= Realm.getDefaultInstance();
        RealmResults<GuessLikeBean> guessLikeBeens = realm.where(GuessLikeBean.class).findAll();
        realm.beginTransaction();//开启事务
        // Deletion must happen inside the transaction opened just above.
        guessLikeBeens.deleteAllFromRealm();
        realm.commitTransaction();
        label_history.clear();
        label_history.removeAllViews();
        // Emptying the mirror means the next search's duplicate check sees no history and saves
        // the text.
        list_history.clear();
        tv_history.setVisibility(View.GONE);
        tv_clear_history.setVisibility(View.GONE);
    }
    private void getHot() {
        // The token comes from cached preferences, with an empty string when none is stored.
        httpRequestModel.onGetHttpOkGo(SearchActivity.this, "https://api.shop.example/v3/taoke/search/hot?type=1&token=" + CacheData.getLoadCache(SearchActivity.this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String resultData) {
                Log.d("SearchHot", resultData);
                try {
                    JSONObject jsonObject = new JSONObject(resultData);
                    // Only a response whose code equals the OK code is parsed; any other code
                    // shows the server message as a toast.
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // The data field is read as a string and then parsed as an array.
                        JSONArray data = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            GuessLikeBean bean = new GuessLikeBean();
                            bean.setName(object.getString("keyword"));
                            bean.setStrId("1");
                            bean.setIs_choose(0);
                            // list_like is only appended to, which holds because getHot runs once
                            // from onInit.
                            list_like.add(bean);
                        }
                        label_like.setShowCross(false);
                        label_like.setMaxLabels(list_like.size());
                        label_like.setBackgroundResource(R.drawable.bg_qianhui_edittext);
                        label_like.setIsCheck(R.drawable.bg_red_edittext);
                        label_like.setNoCheck(R.drawable.bg_qianhui_edittext);
                        label_like.setLabelPadding(R.dimen.padding2, R.dimen.padding8);
                        label_like.setTextSize(R.dimen.text12);
                        label_like.setCheck_text_color(R.color.color_white);
                        label_like.setUncheck_text_color(R.color.default_text_color);
                        if (list_like.size() > 0) {
                            int i = 0;
                            for (i = 0; i < list_like.size(); i++) {
                                label_like.addLabel(list_like.get(i).getName(), list_like.get(i).getStrId(), list_like.get(i).getIs_choose());
                            }
                        }
                        label_like.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                            @Override
                            public void onClickLabel(Label label) {
                                startActivity(SearchAfterView.Companion.newIntent(SearchActivity.this, label.getText()));
                            }
                        });
                    } else ToastUtils.showShortToast(SearchActivity.this, jsonObject.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String resultMsg) {
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
    @Override
    protected void onInit() {
        // Both lists must exist before getHistoryData runs, since it clears and fills
        // list_history.
        list_like = new ArrayList<>();
        list_history = new ArrayList<>();
        // Views are bound first because both loaders write to them.
        inView();
        getHistoryData();
        getHot();
    }
    @Override
    protected int onGetResId() {
        return R.layout.activity_search;
    }
}
