/*
 * Shows the friends list of one fan, who is passed to start as a serializable extra. The refresh
 * listener sets page to 1 and strId to that fan's id. getFansTab then requests that inviter's
 * friends for the current page and adds the parsed FanBean rows to the list shared with the
 * adapter. After each successful answer, a load-more listener waits two seconds, raises page and
 * calls getFansTab again. The header shows how many rows have loaded so far, with a label chosen
 * by level.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.adapter.MyFansAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.FanBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;
import com.lzy.okgo.OkGo;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansItemActivity extends BaseActivity{
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    SuperRecyclerView mRecyclerView;
    MyFansAdapter myFansAdapter;
    /**
     * Page of the current request; it starts at 0 and refreshListener sets it to 1 before the
     * first load.
     */
    int page;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    int totalPage = 1;
    private String strUrl;
    TextView tv_fans_num;
    private TextView tv_tab1,tv_tab1_line,tv_tab2,tv_tab2_line,tv_tab3,tv_tab3_line;
    LinearLayout ll_nodata;
    List<FanBean> list;
    FanBean mFanBean;
    /**
     * Chooses the header label in getFansTab; inView sets it to "1".
     */
    String level;
    /**
     * Inviter id sent with each request; refreshListener fills it from the fan's id.
     */
    private String strId = "";

    /**
     * The fan extra put here is read back in inView for the title and the inviter id.
     */
    public static void start(Context context,FanBean fanBean) {
        Intent intent = new Intent(context, MyFansItemActivity.class);
        intent.putExtra("fan",fanBean);
        context.startActivity(intent);
    }

    private void inView(){
        // Requires the fan extra set by start; the nickname and id below both come from it.
        mFanBean = (FanBean)getIntent().getSerializableExtra("fan");
        level = "1";
        findViewById(R.id.iv_title_back).setOnClickListener(v->{
            finish();
        });
        ((TextView)findViewById(R.id.tv_title_name)).setText(mFanBean.getNickname());

        tv_fans_num =findViewById(R.id.tv_fans_num);
        ll_nodata = findViewById(com.landatix.baicai.R.id.ll_nodata);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each refresh restarts at page 1 and rebuilds strId from the fan's id before requesting.
        refreshListener = () -> {
            page = 1;
            strId = mFanBean.getId()+"";
            getFansTab();
        };
        mRecyclerView.setRefreshListener(refreshListener);
        // list is created in onInit before inView runs, so the adapter holds the same instance
        // that responses clear and fill.
        myFansAdapter = new MyFansAdapter(getBaseContext(),list);
        mRecyclerView.setAdapter(myFansAdapter);
        myFansAdapter.setOnItemClickListener(new MyFansAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
            }
            @Override
            public void onLongClick(int pos) {
            }
        });
        // Posted so the spinner is set once the swipe view can handle it; onRefresh is called
        // directly to start the first load.
        mRecyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }
    final void getFansTab(){
        if(EmptyUtils.isEmpty(level)){
            // The token comes from the load cache, empty if absent; page and strId are read at
            // call time.
            strUrl="https://api.shop.example/v4/user/friends?token="+CacheData.getLoadCache(this).getString("token","")+"&page="+page+
                    "&inviter_id="+strId+"&level=1";
        }else{
            strUrl="https://api.shop.example/v4/user/friends?token="+CacheData.getLoadCache(this).getString("token","")+"&page="+page+
                    "&inviter_id="+strId+"&level=1";
        }
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                mRecyclerView.setRefreshing(false);
                Log.d("MyFansTab",responseInfo);
                try{
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    if(code == Code.CODE_OK.getValue()){
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONObject meta = new JSONObject(data.getString("meta"));
                        // The page count comes from meta.last_page here, not from a pagination
                        // object.
                        totalPage = meta.getInt("last_page");
                        JSONArray jsonArray = new JSONArray(data.getString("data"));
                        // Only a first page replaces the list; later pages append.
                        if(page == 1){
                            list.clear();
                        }
                        for(int i = 0; i<jsonArray.length(); i++){
                            JSONObject json = jsonArray.optJSONObject(i);
                            FanBean fanBean = new FanBean(
                                    json.optInt("id"),
                                    json.optString("phone"),
                                    json.optString("nickname"),
                                    json.optString("headimgurl"),
                                    json.optInt("friends_count"),
                                    json.optString("inviter_id")
                            );
                            list.add(fanBean);
                        }
                        // With level set to "1" by inView, the direct-fans label is used. The
                        // number is list.size(), the rows loaded so far, not a server total.
                        if(level.equals("1")){
                            tv_fans_num.setText("直属粉丝:\t"+list.size());
                        }else if(level.equals("2")){
                            tv_fans_num.setText("团队粉丝:\t"+list.size());
                        }else{
                            tv_fans_num.setText("推荐粉丝:\t"+list.size());
                        }
                        // Shows the empty view only when no rows have loaded.
                        if(list.size() < 1){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }
                        myFansAdapter.notifyDataSetChanged();
                        // The listener is registered again after each successful page with
                        // threshold 1. Its delayed call uses a new Handler, so nothing in this
                        // class cancels it.
                        mRecyclerView.setupMoreListener((numberOfItems, numberBeforeMore, currentItemPos) -> {
                            new Handler().postDelayed(() -> {
                                page++;
                                getFansTab();
                            }, 2000);
                        },1);
                    }else{
                        ToastUtils.showShortToast(MyFansItemActivity.this,jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(MyFansItemActivity.this,"数据异常");
                }
            }
            @Override
            public void onError(String error) {
                ToastUtils.showShortToast(MyFansItemActivity.this,"网络异常");
                // Stops the spinner on failure; the list and page are left as they were.
                mRecyclerView.setRefreshing(false);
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
    protected void onInit() {
        list = new ArrayList<>();
        inView();
    }
    @Override
    protected int onGetResId() {
        // Layout resource for this screen, handed to BaseActivity.
        return com.landatix.baicai.R.layout.activity_my_fans_item;
    }
}
