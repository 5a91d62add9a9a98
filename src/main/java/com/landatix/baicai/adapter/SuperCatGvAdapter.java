package com.landatix.baicai.adapter;

import android.content.Context;

import com.landatix.baicai.bean.GoodsBean;

import java.util.List;

/**
 * Grid of categories: each shows its image (img) over its name (title), as the entrance grid does.
 */
public class SuperCatGvAdapter extends ChildHomeCatGvAdapter {

    public SuperCatGvAdapter(Context mContext, List<GoodsBean> list) {
        super(mContext, list);
    }
}
