/*
 * Shows the user's favourited goods as a paged list with pull-to-refresh and load-more. A tap
 * opens a goods detail screen, and a long press removes the favourite after a confirm dialog.
 * getCollectionTab puts the current page into a GET request and adds each parsed item through the
 * adapter. A refresh resets page to 1 and empties the adapter first, while load-more raises page.
 * deleteCollection sends a DELETE for the favourite at a position and removes that row on success.
 * onDestroy cancels requests still pending under this activity's tag.
 */
package com.landatix.baicai.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.landatix.baicai.adapter.NewGoodsLvAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.CommomDialog;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Page of the current request; onError steps it back after a failed load-more.
     */
    private int page = 1;
    /**
     * Holds the last list URL built; deleteCollection builds its own local URL instead.
     */
    private String strUrl = "";
    /**
     * Given to the adapter at construction; the click handlers index into it by the position read
     * from the clicked view's tag.
     */
    private List<GoodsBean> list;
    NewGoodsLvAdapter mAdapter;
    @Override
    protected void onInit() {
        list = new ArrayList<>();
        // The progress dialog is created before inView can lead to a delete that calls showDialog.
        createDialog();
        inView();
    }
    public static Intent newIntent(Context mContext) {
        return new Intent(mContext, MyCollectionActivity.class);
    }
    private void inView(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mSmartRefreshLayout = findViewById(com.landatix.baicai.R.id.smartRefreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new NewGoodsLvAdapter(this,list);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(v->{
            int pos = (int)v.getTag();
            Intent intent = new Intent(this,GoodsDetailActivity.class);
            // Detail opens with the goods item_id and type, not the favourite's own id, which is
            // used only for deletion.
            intent.putExtra("id",list.get(pos).getItem_id());
            intent.putExtra("type", String.valueOf(list.get(pos).getType()) ) ;
            startActivity(intent);
        });
        mAdapter.setOnLongClickListener(v->{
            int pos = (int)v.getTag();
            new CommomDialog(MyCollectionActivity.this, com.landatix.baicai.R.style.ShowDialog,"确定取消收藏?", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if(confirm){
                        dialog.dismiss();
                        // pos was captured at long press; the delete request looks up the
                        // favourite id at that position.
                        deleteCollection(pos);
                    }
                }
            }).setTitle("提示").show();
            return true;
        });
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getCollectionTab();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The adapter is emptied before the request goes out, so the list stays blank
                // while the first page loads.
                page = 1;
                mAdapter.removeAll();
                getCollectionTab();
            }
        });
        getCollectionTab();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /*get method*/
    private void getCollectionTab(){
        strUrl = "https://api.shop.example/v4/taoke/favourite?page="+page+"&orderBy=id&sortedBy=desc&token="
                    +CacheData.getLoadCache(this).getString("token","");
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                // Both finish calls run on every answer because one callback serves both refresh
                // and load-more.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                Log.d("CollectionTab",responseInfo);
                try{
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    if(code == Code.CODE_OK.getValue()){
                        JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(jsonData.getString("data"));
                        if(page == 1){
                            list.clear();
                        }
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject item = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setImg(item.getString("pic_url"));
                            goodsBean.setId(item.getString("id"));
                            goodsBean.setTitle(item.getString("title"));
                            // Sales text gets a prefix and prices pass through
                            // CacheData.deleteZeor; type is parsed as an int, so a non-numeric
                            // value throws into the catch.
                            goodsBean.setPerson_num("月销"+item.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZeor(item.getString("final_price")));
                            goodsBean.setPrice(CacheData.deleteZeor(item.getString("price")));
                            goodsBean.setCoupon(item.optString("coupon_price"));
                            goodsBean.setType(Integer.parseInt( item.getString("type")  ));
                            goodsBean.setItem_id(item.getString("item_id"));
                            // An absent or empty commission falls back to "0.0"; otherwise the
                            // double is formatted with decimalFormat.
                            goodsBean.setOther_price(EmptyUtils.isEmpty(item.optString("finalCommission"))?
                                    "0.0": decimalFormat.format(item.optDouble("finalCommission")));
                            // Items are handed to the adapter one at a time rather than added to
                            // list here.
                            mAdapter.add(goodsBean);
                        }
                    }else{
                        ToastUtils.showShortToast(MyCollectionActivity.this,jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(MyCollectionActivity.this,"数据异常");
                }
            }
            @Override
            public void onError(String error) {
                // A failed load-more asks for the same page again next time.
                if (page > 1) page--;
                ToastUtils.showShortToast(MyCollectionActivity.this,"网络异常");
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }
        });
    }

    /*取消收藏*/
    final void deleteCollection(int pos){
        // Uses the favourite's own id from the entry at pos, not its item_id.
        String strUrl = "https://api.shop.example/v4/taoke/favourite/"+list.get(pos).getId()+"?token="
                +CacheData.getLoadCache(this).getString("token","");
        // The progress dialog stays up until one of the callbacks dismisses it.
        showDialog();
        httpRequestModel.onDeleteHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                dimissDialog();
                try{
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    if(code == Code.CODE_OK.getValue()){
                        // Only a success code removes the row, at the position captured at long
                        // press.
                        mAdapter.removeAt(pos);
                    }else{
                        ToastUtils.showShortToast(MyCollectionActivity.this,jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(MyCollectionActivity.this,"数据异常");
                }
            }
            @Override
            public void onError(String error) {
                dimissDialog();
                ToastUtils.showShortToast(MyCollectionActivity.this,"网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still pending under this activity's tag are cancelled, so no callback runs
        // after the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
    @Override
    protected int onGetResId() {
        // Layout resource for this screen, handed to BaseActivity.
        return com.landatix.baicai.R.layout.activity_my_collection;
    }
}
