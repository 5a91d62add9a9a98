/*
 * Shows a grid of GoodsBean privileges, where each cell loads img through GlideUtil and shows
 * title. The tv_owned marker is visible only for items whose type is 1 and is removed from the
 * layout otherwise. A cell is reused when the grid supplies a convertView.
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
 * Grid of privileges (logo img, name title); those the user owns (type 1) are marked 已拥有.
 */
public class VipToolsQyAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsBean> list;

    public VipToolsQyAdapter(Context mContext, List<GoodsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_privilege, parent, false);
        }
        ImageView iv_img = convertView.findViewById(R.id.iv_img);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_owned = convertView.findViewById(R.id.tv_owned);
        GlideUtil.setGlide(mContext, list.get(position).getImg(), iv_img);
        tv_name.setText(list.get(position).getTitle());
        // Visibility is set both ways on every call because a recycled cell may still show the
        // marker from an earlier item.
        tv_owned.setVisibility(list.get(position).getType() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
