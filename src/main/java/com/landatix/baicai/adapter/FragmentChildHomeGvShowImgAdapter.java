/*
 * Fills a grid with one image cell per GoodsBean, forcing each image view to a square whose side
 * is the column width given at construction. Cells therefore line up whatever the shape of the
 * picture itself.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

/**
 * Grid of topic images (img), each a square of the column width.
 */
public class FragmentChildHomeGvShowImgAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsBean> list;
    /**
     * Side length in pixels of every image cell, set once at construction; changing it needs a new
     * adapter.
     */
    private int columnWidth;

    public FragmentChildHomeGvShowImgAdapter(Context mContext, List<GoodsBean> list, int columnWidth) {
        this.mContext = mContext;
        this.list = list;
        this.columnWidth = columnWidth;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_img, parent, false);
        }
        ImageView iv_img = convertView.findViewById(R.id.iv_img);
        // Both sides are set on every bind, recycled cells included, so a width of 300 gives a 300
        // by 300 image view.
        iv_img.getLayoutParams().width = columnWidth;
        iv_img.getLayoutParams().height = columnWidth;
        GlideUtil.setGlide(mContext, list.get(position).getImg(), iv_img);
        return convertView;
    }
}
