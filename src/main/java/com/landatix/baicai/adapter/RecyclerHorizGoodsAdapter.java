/*
 * Binds a list of GoodsBean into rows of the item_child_home_goods_gv layout for a RecyclerView.
 * Each row's picture is loaded through GlideUtil, and its title, selling price, price and person
 * count are filled in. The ViewHolder looks up its six views once per inflated row, and
 * onBindViewHolder refills them each time a row is shown or reused. Clicks and long clicks are
 * passed out as the row's position through the nested OnItemClickListener. That listener has to be
 * set before rows are bound, because the handlers are attached only when a listener is present at
 * bind time.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

public class RecyclerHorizGoodsAdapter extends RecyclerView.Adapter<RecyclerHorizGoodsAdapter.RecyclerHorizViewHold> {

    private Context mContext;

    private LayoutInflater inflater;

    private List<GoodsBean> list;

    private String imageUrl;

    private ImageView imageView;

    /**
     * The list is stored by reference, so changes to it show only after the caller notifies the
     * adapter. The inflater is created once from the context and reused for every row.
     */
    public RecyclerHorizGoodsAdapter(Context context, List<GoodsBean> list, ImageView img, String imageUrl) {
        this.mContext = context;
        this.list = list;
        this.imageUrl = imageUrl;
        this.imageView = img;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_child_home_goods_gv, parent, false);
        return new RecyclerHorizViewHold(view);
    }


    @Override
    public void onBindViewHolder(RecyclerHorizViewHold holder, final int position) {
        // Every view in the row is overwritten here, so a recycled holder shows nothing left over
        // from an earlier item.
        GlideUtil.setGlide(mContext, list.get(position).getImg(), holder.iv_goods_img);
        holder.tv_goods_name.setText(list.get(position).getTitle());
        holder.tv_discount_price.setText(list.get(position).getSelling_price());
        // The same price, prefixed with the yuan sign, goes to both price views; for example, a
        // price of 25 shows "¥25" in each.
        holder.tv_price.setText("¥" + list.get(position).getPrice());
        holder.tv_price_line.setText("¥" + list.get(position).getPrice());
        holder.tv_selling.setText(list.get(position).getPerson_num());

        // With no listener set, no handlers are attached, so taps on these rows do nothing until
        // they are rebound after setOnItemClickListener.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);

                }
            });
            // Returning true marks the long press as consumed, so no ordinary click follows it.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder {

        private ImageView iv_goods_img;
        private TextView tv_discount_price;
        private TextView tv_goods_name;
        private TextView tv_price;
        private TextView tv_price_line;
        private TextView tv_selling;

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_goods_name = view.findViewById(R.id.tv_goods_name);
            tv_discount_price = view.findViewById(R.id.tv_discount_price);
            iv_goods_img = view.findViewById(R.id.iv_goods_img);
            tv_price = view.findViewById(R.id.tv_price);
            tv_price_line = view.findViewById(R.id.tv_price_line);
            tv_selling = view.findViewById(R.id.tv_selling);
        }
    }


    //1、定义一个接口并声明接口中的方法
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    //2、定义一个OnItemClickListener 的成员变量
    private OnItemClickListener mOnItemClickListener;

    //3、定义设置点击监听的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
