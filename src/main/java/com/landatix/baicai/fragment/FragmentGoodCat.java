/*
 * Loads a two-level category browser with a search box. onInit resets the category list, wires the
 * views and the search action, then getCat fetches the top-level categories over HTTP. The success
 * callback turns each category into a left-column entry whose children form one right-side group.
 * It then builds both RecyclerViews from that list and makes taps on the left column swap the
 * groups shown on the right. A category without children shows the no-data panel in place of the
 * right list, and the keyboard's search action opens SearchAfterActivity with the typed text.
 */
package com.landatix.baicai.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.adapter.RecyclerSuperCatLeftAdapter;
import com.landatix.baicai.adapter.RecyclerSuperCatRightAdapter;
import com.landatix.baicai.base.BaseFragment;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.SuperCatLeftBean;
import com.landatix.baicai.bean.SuperCatRightBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.ui.SearchAfterActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentGoodCat extends BaseFragment {

    /**
     * Both lists are looked up only inside the category response, so they stay null until a
     * successful response arrives.
     */
    private RecyclerView rv_left, rv_right;
    private RecyclerSuperCatLeftAdapter recyclerSuperCatLeftAdapter;
    private RecyclerSuperCatRightAdapter recyclerSuperCatRightAdapter;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Shared between the parser, which appends one entry per top-level category, and the click
     * listener, which indexes it by the tapped position.
     */
    private List<SuperCatLeftBean> list;
    private LinearLayoutManager leftManager, rightManager;
    private EditText et_search;
    private TextView tv_nodata;
    private LinearLayout ll_nodata;
    /**
     * Kept from onGetInstance because inView and the response callback both look up views in it.
     */
    View mView;

    @Override
    protected void onGetInstance(View mView) {
        this.mView = mView;
    }

    @Override
    protected void onInit(View mView) {
        list = new ArrayList<>();
        inView();
        getCat();
    }

    /**
     * The imported R belongs to com.landatix.huabanshenghuo, so the fully qualified names here
     * pick ids from com.landatix.baicai.R, while et_search uses the imported one.
     */
    private void inView() {
        et_search = mView.findViewById(R.id.et_search);
        ll_nodata = mView.findViewById(com.landatix.baicai.R.id.ll_nodata);
        ll_nodata.setBackgroundResource(com.landatix.baicai.R.color.color_white);
        tv_nodata = mView.findViewById(com.landatix.baicai.R.id.tv_nodata);
        tv_nodata.setText("该分类没有数据!");
        watchSearch();
    }

    private void getCat() {
        // The query filters on parent_id:0, status:1 and type:1, joined with and, and orders by
        // sort descending. The token is read from CacheData on every call.
        httpRequestModel.onGetHttpOkGo(getContext(), "https://api.store.example/v4/taoke/category?token="+ CacheData.getLoadCache(getContext()).getString("token","")+"&search=parent_id:0;status:1;type:1&orderBy=sort&sortedBy=desc&searchJoin=and", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CatTab", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other code only shows the server's message; a parse failure anywhere is
                    // just printed, and in both cases no view or adapter is set up.
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // The payload is nested: data holds an object whose own data field is the
                        // category array.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(data.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject category = jsonArray.optJSONObject(i);
                            SuperCatLeftBean superCatLeftBean = new SuperCatLeftBean();
                            superCatLeftBean.setName(category.getString("name"));
                            superCatLeftBean.setId(category.getString("id"));
                            List<SuperCatRightBean> groups = new ArrayList<>();
                            JSONArray array = new JSONArray(category.getString("children"));
                            // Children collapse into one group labelled 全部 that holds every child
                            // as a GoodsBean. A category with no children keeps an empty group
                            // list, which later triggers the no-data panel. For example, a
                            // category with 3 children gets 1 group of 3 goods, and one with 0
                            // children gets 0 groups.
                            if (array.length() > 0) {
                                SuperCatRightBean superCatRightBean = new SuperCatRightBean();
                                superCatRightBean.setName("全部");
                                List<GoodsBean> childBeans = new ArrayList<>();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject child = array.optJSONObject(j);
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
                        // The left list is built only after the whole array has parsed, so an
                        // error part way through leaves both columns without adapters.
                        rv_left = mView.findViewById(com.landatix.baicai.R.id.rv_left);
                        leftManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                        rv_left.setLayoutManager(leftManager);
                        recyclerSuperCatLeftAdapter = new RecyclerSuperCatLeftAdapter(getContext(), list, 0);
                        rv_left.setAdapter(recyclerSuperCatLeftAdapter);
                        recyclerSuperCatLeftAdapter.setOnItemClickListener(new RecyclerSuperCatLeftAdapter.OnItemClickListener() {
                            @Override
                            public void onLongClick(int position) {
                            }

                            @Override
                            public void onClick(int position) {
                                // Highlights the tapped entry, then swaps the right side to that
                                // category's groups.
                                recyclerSuperCatLeftAdapter.setNotify(position);
                                // The right adapter is created only when the list is non-empty;
                                // this check keeps the tap from touching it otherwise.
                                if (recyclerSuperCatRightAdapter != null) {
                                    if (list.get(position).getList().size() == 0) {
                                        ll_nodata.setVisibility(View.VISIBLE);
                                        rv_right.setVisibility(View.GONE);
                                    } else {
                                        ll_nodata.setVisibility(View.GONE);
                                        rv_right.setVisibility(View.VISIBLE);
                                        recyclerSuperCatRightAdapter.setNotify(list.get(position).getList());
                                    }
                                }
                            }
                        });

                        // With no categories, rv_right is never looked up and the no-data panel is
                        // left untouched.
                        if (list.size() > 0) {
                            rv_right = mView.findViewById(com.landatix.baicai.R.id.rv_right);
                            rightManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                            rv_right.setLayoutManager(rightManager);
                            recyclerSuperCatRightAdapter = new RecyclerSuperCatRightAdapter(getContext(), list.get(0).getList());
                            rv_right.setAdapter(recyclerSuperCatRightAdapter);
                            // Repeats the click handler's visibility rule for the first category,
                            // which the right side shows initially.
                            if (list.get(0).getList().size() == 0) {
                                ll_nodata.setVisibility(View.VISIBLE);
                                rv_right.setVisibility(View.GONE);
                            } else {
                                ll_nodata.setVisibility(View.GONE);
                                rv_right.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(getContext(), jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorString) {
                // A failed request only shows a toast, and the columns stay unbuilt.
                ToastUtils.showShortToast(getContext(), "网络异常");
            }
        });
    }

    public void watchSearch() {
        // Only the IME search action is handled. Returning true consumes it; other actions return
        // false so the default handling runs.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            //判断是否是搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input only prompts the user. Otherwise the raw text goes to
                // SearchAfterActivity together with the string extra type "1" and the int extra
                // share 1.
                if (EmptyUtils.isEmpty(et_search.getText().toString())) {
                    ToastUtils.showShortToast(getContext(), "请输入搜索内容");
                } else {
                    //跳转搜索列表
                    startActivity(new Intent(getContext(), SearchAfterActivity.class).putExtra("content", et_search.getText().toString()).putExtra("type", "1").putExtra("share",1));
                }
                return true;
            }
            return false;
        });
    }

    @Override
    protected int onGetViewResId() {
        return com.landatix.baicai.R.layout.fragment_goods_cat;
    }

    static FragmentGoodCat sHome;

    /**
     * Double-checked lazy creation of one shared instance kept in sHome.
     */
    public static FragmentGoodCat oldInstance() {
        if (sHome == null) {
            synchronized (FragmentChildHome.class) {
                if (sHome == null) {
                    sHome = new FragmentGoodCat();
                }
            }
        }
        return sHome;
    }
}
