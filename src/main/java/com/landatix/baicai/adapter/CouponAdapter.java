/*
 * Binds each CouponBean of the list to a row showing its title, its price as a two-decimal yuan
 * amount and its valid-until text. Rows are inflated once per holder and refilled on each bind.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.CouponBean;

import java.util.ArrayList;

/**
 * A coupon: its title, amount and validity.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CouponBean> list;

    public CouponAdapter(Context mContext, ArrayList<CouponBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponBean bean = list.get(position);
        holder.tv_title.setText(bean.getTitle());
        // Formats with two decimals in the default locale, so a price of 12.5 shows as ￥12.50 and
        // the decimal mark follows the device locale.
        holder.tv_price.setText(String.format("￥%.2f", bean.getPrice()));
        // The validity text is shown after a fixed prefix exactly as the bean gives it, without
        // parsing.
        holder.tv_time.setText("有效期至" + bean.getValidTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three text views once per inflated row, so each bind only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_price, tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
