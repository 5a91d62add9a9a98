/*
 * Lists groups of sub-categories. Each row shows a SuperCatRightBean's name above a three-column
 * grid, which ChildHomeCatGvAdapter fills from the group's GoodsBean list. Tapping a grid cell
 * starts the search screen that SearchAfterView builds for that cell's title. setNotify swaps the
 * whole list and redraws every row.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.SuperCatRightBean;
import com.landatix.baicai.utils.MyGridView;
import com.landatix.baicai.views.SearchAfterView;

import java.util.List;

/**
 * The right pane of the category screens: each group's name over a 3-column grid of its
 * sub-categories; a tap searches for that sub-category.
 */
public class RecyclerSuperCatRightAdapter extends RecyclerView.Adapter<RecyclerSuperCatRightAdapter.ViewHolder> {
    private Context mContext;
    private List<SuperCatRightBean> list;

    public RecyclerSuperCatRightAdapter(Context mContext, List<SuperCatRightBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than merging, so callers pass the complete new data set.
     */
    public void setNotify(List<SuperCatRightBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_super_cat_right, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tv_cat_name.setText(list.get(position).getName());
        holder.gv_cat.setNumColumns(3);
        holder.gv_cat.setAdapter(new ChildHomeCatGvAdapter(mContext, list.get(position).getList()));
        // The row position is captured at bind time, and the group's list is read when the tap
        // happens, so index i maps into that list as it stands then.
        holder.gv_cat.setOnItemClickListener((parent, view, i, id) -> mContext.startActivity(
                SearchAfterView.Companion.newIntent(mContext, list.get(position).getList().get(i).getTitle())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_cat_name;
        MyGridView gv_cat;

        ViewHolder(View itemView) {
            super(itemView);
            tv_cat_name = itemView.findViewById(R.id.tv_cat_name);
            gv_cat = itemView.findViewById(R.id.gv_cat);
        }
    }
}
