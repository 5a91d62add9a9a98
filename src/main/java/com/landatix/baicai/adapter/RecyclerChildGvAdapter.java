/*
 * Lists rows of category items. Each row is a four-column grid backed by ChildHomeCatGvAdapter,
 * built from one SuperCatRightBean's list. Tapping a grid cell opens a screen picked from the
 * clicked GoodsBean's type and time string. Tapping or long-pressing a whole row is reported by
 * position to an optional OnItemClickListener.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.SuperCatRightBean;
import com.landatix.baicai.ui.GoodsWebViewActivity;
import com.landatix.baicai.ui.GrabItTabActivity;
import com.landatix.baicai.ui.TbJdPdActivity;
import com.landatix.baicai.utils.MyGridView;

import java.util.List;

public class RecyclerChildGvAdapter extends RecyclerView.Adapter<RecyclerChildGvAdapter.RecyclerHorizViewHold> {
    private Context mContext;
    private List<SuperCatRightBean> linkedList;
    private LayoutInflater inflater;

    private OnItemClickListener mOnItemClickListener;

    public RecyclerChildGvAdapter(Context mContext, List<SuperCatRightBean> linkedList) {
        this.mContext = mContext;
        this.linkedList = linkedList;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_super_cat_right, parent, false);
        return new RecyclerHorizViewHold(view);
    }

    /**
     * Swaps in a new list and refreshes every row; the adapter keeps the caller's list reference
     * rather than copying it.
     */
    public void setNotify(List<SuperCatRightBean> linkedList){
        this.linkedList = linkedList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerHorizViewHold hold, final int position) {
        // The category name is always hidden here, and the grid is fixed at 4 columns for each
        // bound row.
        hold.tv_cat_name.setVisibility(View.GONE);
        hold.myGridView.setNumColumns(4);
        ChildHomeCatGvAdapter adapter = new ChildHomeCatGvAdapter(mContext, linkedList.get(position).getList());
        hold.myGridView.setAdapter(adapter);
        hold.myGridView.setOnItemClickListener((parent, view, position2, id) -> {
            // Each grid item is cast to GoodsBean. Type 1 opens GoodsWebViewActivity with that
            // item's time and title. Any other type uses the time string as a keyword to choose
            // the destination.
            if (((GoodsBean)linkedList.get(position).getList().get(position2)).getType() == 1){
                String title = ((GoodsBean)linkedList.get(position).getList().get(position2)).getTitle();
                String time = ((GoodsBean)linkedList.get(position).getList().get(position2)).getTime();
                mContext.startActivity(GoodsWebViewActivity.newIntent(mContext,time,title));
            }else {
                // "qianggou" opens GrabItTabActivity. "taobao" and "jingdong" open TbJdPdActivity
                // with type "1" and "2". Any other keyword opens it with type "3". shop_type is
                // always "1".
                if (((GoodsBean)linkedList.get(position).getList().get(position2)).getTime().equals("qianggou")){
                    mContext.startActivity(new Intent(mContext,GrabItTabActivity.class));
                }else if (((GoodsBean)linkedList.get(position).getList().get(position2)).getTime().equals("taobao")){
                    mContext.startActivity(new Intent(mContext, TbJdPdActivity.class)
                            .putExtra("type", "1")
                            .putExtra("shop_type","1"));
                }else if (((GoodsBean)linkedList.get(position).getList().get(position2)).getTime().equals("jingdong")) {
                    mContext.startActivity(new Intent(mContext, TbJdPdActivity.class)
                            .putExtra("type", "2")
                            .putExtra("shop_type","1"));
                }else {
                    mContext.startActivity(new Intent(mContext, TbJdPdActivity.class)
                            .putExtra("type", "3")
                            .putExtra("shop_type","1"));
                }
            }
        });

        // Row listeners capture the position at bind time. A long press returns true, so it is
        // consumed and no click follows it.
        if (mOnItemClickListener != null){
            hold.itemView.setOnClickListener(view -> mOnItemClickListener.onClick(position));
            hold.itemView.setOnLongClickListener(view -> {
                mOnItemClickListener.onLongClick(position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }

    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder{
        private TextView tv_cat_name;
        private MyGridView myGridView;

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_cat_name = view.findViewById(R.id.tv_cat_name);
            myGridView = view.findViewById(R.id.gv_cat);
        }
    }

    public interface OnItemClickListener{
        void onClick(int pos);
        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
