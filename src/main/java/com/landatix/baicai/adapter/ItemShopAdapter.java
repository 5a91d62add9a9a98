/*
 * Binds each Brands entry of the list to a grid cell showing its logo and title, and passes the
 * tapped entry to an optional click listener. The listener is read when the tap happens, not when
 * the cell is bound, so it may be set or changed at any time, and a tap with no listener does
 * nothing.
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
import com.landatix.baicai.bean.Brands;
import com.landatix.baicai.listener.IOnClickListener;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

/**
 * Grid cell of an entrance: its logo and title; a tap hands the entrance to the listener.
 */
public class ItemShopAdapter extends RecyclerView.Adapter<ItemShopAdapter.ViewHolder> {
    private Context mContext;
    private List<Brands> list;
    private IOnClickListener<Brands> mOnClickListener;

    public ItemShopAdapter(Context mContext, List<Brands> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnClickListener(IOnClickListener<Brands> onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the category grid's cell layout, which provides the iv_img and tv_name views the
        // holder looks up.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cat_gv, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured on each bind, so a tap reports the entry the cell shows now, even after the
        // cell has been recycled.
        final Brands brands = list.get(position);
        GlideUtil.setGlide(mContext, brands.getLogo(), holder.iv_img);
        holder.tv_name.setText(brands.getTitle());
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickListener != null) mOnClickListener.onClick(brands);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
