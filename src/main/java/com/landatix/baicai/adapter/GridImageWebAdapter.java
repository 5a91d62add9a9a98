/*
 * Shows a grid of ImageBean pictures and, only in mode 1, a price label under each; any other mode
 * hides the label. The list may be null, in which case the grid has no cells.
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
import com.landatix.baicai.bean.ImageBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

/**
 * Grid of a circle post's images. Mode 0 shows the images alone; mode 1 (好货) also shows the
 * price of the item each image stands for.
 */
public class GridImageWebAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageBean> list;
    private int mode;

    public GridImageWebAdapter(Context mContext, List<ImageBean> list, int mode) {
        this.mContext = mContext;
        this.list = list;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells and getView is not reached.
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        }
        ImageView iv_img = convertView.findViewById(R.id.iv_img);
        TextView tv_price = convertView.findViewById(R.id.tv_price);
        GlideUtil.setGlide(mContext, list.get(position).getImg(), iv_img);
        // The label is shown or hidden on every bind because cells are reused, so a cell never
        // keeps the visibility from an earlier bind.
        if (mode == 1) {
            tv_price.setVisibility(View.VISIBLE);
            // The price is appended after the yuan sign as given, so 9.9 shows as ￥9.9.
            tv_price.setText("￥" + list.get(position).getPrice());
        } else {
            tv_price.setVisibility(View.GONE);
        }
        return convertView;
    }
}
