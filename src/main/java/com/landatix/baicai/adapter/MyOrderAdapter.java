/*
 * Shows orders as RecyclerView rows from item_my_order, each filled from a GoodsBean: image,
 * title, time, amount, and an order number taken from getPerson_num. A copy control on each row
 * passes that same number to CacheData.copyContent. Row taps and long presses go to the listener
 * set with setOnItemClickListener, with the position the row had when it was bound.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.VideoViewHolder> {

    private Context mContext;
    private List<GoodsBean> list;
    private LayoutInflater inflater;

    public MyOrderAdapter(Context mContext, List<GoodsBean> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_order, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {
        GlideUtil.setGlide(mContext, list.get(position).getImg(), holder.iv_goods_img);
        holder.tv_goods_name.setText(list.get(position).getTitle());
        holder.tv_create_time.setText(list.get(position).getTime());
        // The amount comes from getOther_price and is shown exactly as returned, with no currency
        // prefix or number parsing.
        holder.tv_money.setText(list.get(position).getOther_price());
        holder.tv_order_num.setText("订单号\t" + list.get(position).getPerson_num());
        // Set on every bind, even when no row listener exists, so a recycled holder copies the
        // number of the item bound at that time.
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheData.copyContent(mContext, list.get(position).getPerson_num());
            }
        });
        // Row handlers are attached only when a listener was set before this bind; rows bound
        // earlier get them on their next bind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning true marks the long press as handled, so no click is fired after
                    // it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Its fields are read directly by onBindViewHolder; the lookups run once, when the holder is
     * created.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name;
        private TextView tv_create_time;
        private TextView tv_money;
        private TextView tv_order_num;
        private TextView tv_copy;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_goods_img = itemView.findViewById(R.id.iv_goods_img);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_order_num = itemView.findViewById(R.id.tv_order_num);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_money = itemView.findViewById(R.id.tv_money);
        }
    }

    ////定义一个接口
///要想监听一个view被点击了 就要给它设置点击监听器
    public interface OnItemClickListener {
        void onLongClick(int pos);

        void onClick(int pos);
    }

    ///定义一个实际的监听器对象
    private OnItemClickListener mOnItemClickListener;

    ///提供set监听器的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
