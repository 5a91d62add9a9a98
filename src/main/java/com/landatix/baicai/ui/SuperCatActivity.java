/*
 * Shows a two-pane category browser: top-level categories on the left, their subcategories on the
 * right, and a search box that opens SearchAfterActivity. onInit creates the shared list, wires
 * the views and then fetches the categories; both adapters and the right pane exist only after
 * that fetch succeeds. Each category gets at most one right-hand group holding all of its
 * children, or no group when it has none, and an empty group list swaps the right pane for the
 * no-data panel. A left click re-points the existing right adapter at the clicked category's
 * groups instead of building a new one.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.adapter.RecyclerSuperCatLeftAdapter;
import com.landatix.baicai.adapter.RecyclerSuperCatRightAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.SuperCatLeftBean;
import com.landatix.baicai.bean.SuperCatRightBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperCatActivity extends BaseActivity {

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Both adapters stay null until getCat parses a successful response; the left click handler
     * checks the right one before using it.
     */
    private RecyclerSuperCatLeftAdapter recyclerSuperCatLeftAdapter;
    private RecyclerSuperCatRightAdapter recyclerSuperCatRightAdapter;
    private LinearLayoutManager  leftManager,rightManager;
    private RecyclerView rv_left, rv_right;
    /**
     * Created in onInit before getCat runs; parsed categories are appended to it and the adapters
     * show this same list.
     */
    private List<SuperCatLeftBean> list;
    private EditText et_search;
    private LinearLayout ll_nodata;
    private TextView tv_nodata;

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_super_cat;
    }

    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        et_search = findViewById(R.id.et_search);
        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);
        ll_nodata.setBackgroundResource(com.landatix.baicai.R.color.color_white);
        tv_nodata = findViewById(com.landatix.baicai.R.id.tv_nodata);
        tv_nodata.setText("该分类没有数据!");
        // The search listener is attached once et_search has been looked up above.
        watchSearch();

       }

    private void getCat() {
        // With a cached token "abc" the query reads
        // "?token=abc&search=parent_id:0;status:1;type:1&orderBy=sort&sortedBy=desc&searchJoin=and",
        // which filters on those three fields, joins the filters with and, and sorts by sort
        // descending.
        String url = "https://api.shop.example/v4/taoke/category" + "?" +
                "token" + "=" + CacheData.getLoadCache(this).getString("token", "") + "&" +
                "search=parent_id:" + "0" +  ";status:" + "1" + ";type:" + "1" + "&orderBy=sort&sortedBy=desc&searchJoin=and";
        httpRequestModel.onGetHttpOkGo(this, url, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CatTab",result);
                try{
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == Code.CODE_OK.getValue()){
                        // The category array is nested twice, under data inside data; reading each
                        // field with getString and parsing it again accepts either a nested object
                        // or a JSON string.
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        JSONArray array = new JSONArray(dataObject.getString("data"));
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object element gives null here, so the next getString throws
                            // and the catch ends the whole parse; categories added so far stay in
                            // list, but neither pane is set up.
                            JSONObject category = array.optJSONObject(i);
                            SuperCatLeftBean superCatLeftBean = new SuperCatLeftBean();
                            superCatLeftBean.setName(category.getString("name"));
                            superCatLeftBean.setId(category.getString("id"));
                            List<SuperCatRightBean> groups = new ArrayList<>();
                            // A missing children key throws as above; an empty array leaves groups
                            // empty, which later selects the no-data panel for that category.
                            JSONArray children = new JSONArray(category.getString("children"));
                            // A category with three children yields one group holding three
                            // GoodsBean entries, each built from the child's logo, id and name.
                            if (children.length() > 0){
                                SuperCatRightBean superCatRightBean = new SuperCatRightBean();
                                // All children go into this single catch-all group; they are not
                                // split further.
                                superCatRightBean.setName("全部");
                                List<GoodsBean> childBeans = new ArrayList<>();
                                for (int j = 0; j < children.length(); j++) {
                                    JSONObject child = children.optJSONObject(j);
                                    GoodsBean goodsBean = new GoodsBean();
                                    goodsBean.setImg(child.getString("logo"));
                                    goodsBean.setId(child.getString("id"));
                                    goodsBean.setTitle(child.getString("name"));
                                    childBeans.add(goodsBean);
                                }
                                superCatRightBean.setList(childBeans);
                                groups.add(superCatRightBean);
                            }
                            superCatLeftBean.setList(groups);
                            list.add(superCatLeftBean);
                        }
                        // The left pane is set up only after the loop, and even when list is
                        // empty.
                        rv_left = findViewById(com.landatix.baicai.R.id.rv_left);
                        leftManager = new LinearLayoutManager(SuperCatActivity.this, LinearLayoutManager.VERTICAL, false);
                        rv_left.setLayoutManager(leftManager);
                        recyclerSuperCatLeftAdapter = new RecyclerSuperCatLeftAdapter(SuperCatActivity.this, list, 0);
                        rv_left.setAdapter(recyclerSuperCatLeftAdapter);
                        recyclerSuperCatLeftAdapter.setOnItemClickListener(new RecyclerSuperCatLeftAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                recyclerSuperCatLeftAdapter.setNotify(position);
                                // Null only when no category was parsed; then a click changes just
                                // the left highlight.
                                if (recyclerSuperCatRightAdapter != null) {
                                    if (list.get(position).getList().size() == 0){
                                        ll_nodata.setVisibility(View.VISIBLE);
                                        rv_right.setVisibility(View.GONE);
                                    }else {
                                        ll_nodata.setVisibility(View.GONE);
                                        rv_right.setVisibility(View.VISIBLE);
                                        // The existing adapter is given the new group list instead
                                        // of being replaced.
                                        recyclerSuperCatRightAdapter.setNotify(list.get(position).getList());
                                    }
                                }
                            }

                            @Override
                            public void onLongClick(int position) {

                            }
                        });
                        // With no categories rv_right is never looked up and the right pane gets
                        // no adapter; the no-data panel keeps its layout visibility.
                        if (list.size() > 0){
                            rv_right = findViewById(com.landatix.baicai.R.id.rv_right);
                            rightManager = new LinearLayoutManager(SuperCatActivity.this, LinearLayoutManager.VERTICAL, false);
                            rv_right.setLayoutManager(rightManager);
                            // The right pane opens on the first category's groups.
                            recyclerSuperCatRightAdapter  = new RecyclerSuperCatRightAdapter(SuperCatActivity.this,list.get(0).getList());
                            rv_right.setAdapter(recyclerSuperCatRightAdapter);
                            // Applies the same empty-groups rule as the click handler to that
                            // first category.
                            if (list.get(0).getList().size() == 0){
                                ll_nodata.setVisibility(View.VISIBLE);
                                rv_right.setVisibility(View.GONE);
                            }else {
                                ll_nodata.setVisibility(View.GONE);
                                rv_right.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        // A non-OK code shows the server message and leaves both panes unset.
                        ToastUtils.showShortToast(SuperCatActivity.this, object.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // On a network error the list stays empty and neither pane is set up.
                ToastUtils.showShortToast(SuperCatActivity.this, "网络异常");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        // Must come before getCat, because the fetch callback appends into this list.
        list = new ArrayList<>();
        inView();
        getCat();
    }

    public void watchSearch() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false so the editor
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (EmptyUtils.isEmpty(et_search.getText().toString())) {
                        ToastUtils.showShortToast(SuperCatActivity.this, "请输入搜索内容");
                    } else {
                        // type is passed as the String "1" and share as the int 1, so the
                        // receiving activity has to read each with the matching getter.
                        startActivity(new Intent(SuperCatActivity.this, SearchAfterActivity.class)
                                .putExtra("content",et_search.getText().toString())
                                .putExtra("type","1")
                                .putExtra("share",1));
                    }
                    return true;
                }
                return false;
            }
        });
    }
}
