/*
 * Turns a list of GoodsBean entries into rows of a credit log and reports taps and long presses on
 * a row to an optional listener by the row's position. The listener is attached during binding, so
 * it must be set before rows are bound to take effect on them.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;

import java.util.List;

/**
 * A credit log row: date (time), remark (title), balance after it (coupon) and amount (selling_price); type 2 is income, else expense.
 */
public class FlowDetailAdapter extends RecyclerView.Adapter<FlowDetailAdapter.ViewHolder> {
    private Context mContext;
    private List<GoodsBean> list;
    private OnItemClickListener mOnItemClickListener;

    public FlowDetailAdapter(Context mContext, List<GoodsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_flow_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GoodsBean bean = list.get(position);
        holder.tv_time.setText(bean.getTime());
        holder.tv_title.setText(bean.getTitle());
        holder.tv_balance.setText(bean.getCoupon());
        // Only type 2 gets a plus sign and any other type gets a minus, so a selling_price of 10
        // shows as +10 for type 2 and -10 for type 1 or 0.
        holder.tv_money.setText((bean.getType() == 2 ? "+" : "-") + bean.getSelling_price());
        if (mOnItemClickListener != null) {
            // The listener receives the position captured when the row was bound.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
            // Returning true consumes the long press, so no tap is reported after it.
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_title;
        TextView tv_balance;
        TextView tv_money;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_balance = itemView.findViewById(R.id.tv_balance);
            tv_money = itemView.findViewById(R.id.tv_money);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
