/*
 * Feeds a grid with one cell per GoodsBean in the given list, filling each cell with the bean's
 * image and title. The list is held by reference, so changes to it appear in the grid once the
 * grid is refreshed.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

/**
 * Grid of entrances: each shows its logo (img) over its title.
 */
public class ChildHomeCatGvAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsBean> list;

    public ChildHomeCatGvAdapter(Context mContext, List<GoodsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The cell count follows the list's size at the moment the grid asks for it.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes order or length.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when the grid offers no recycled one; a recycled cell is
        // refilled below with this position's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cat_gv, parent, false);
        }
        ImageView iv_img = convertView.findViewById(R.id.iv_img);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        GlideUtil.setGlide(mContext, list.get(position).getImg(), iv_img);
        tv_name.setText(list.get(position).getTitle());
        return convertView;
    }
}
