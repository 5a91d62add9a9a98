/*
 * Fills a grid of member levels from LevelBean rows, one cell per level, showing its name and
 * credit. The name turns red where the bean's level equals the selected level. A cell is drawn at
 * half opacity when upNum is below the credit that level needs. setNotiy changes only the selected
 * level and redraws; upNum and the list stay as given to the constructor.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.LevelBean;

import java.util.List;

/**
 * One column per level with its name and the credit it needs. The selected level is drawn red;
 * upNum is the user's credit, which reached levels show in full.
 */
public class VipGvAdapter extends BaseAdapter {
    private Context mContext;
    private List<LevelBean> list;
    /**
     * Compared with each level's credit after that credit is parsed and truncated to an int.
     */
    private int upNum;
    private int level;

    public VipGvAdapter(Context mContext, List<LevelBean> list, int upNum, int level) {
        this.mContext = mContext;
        this.list = list;
        this.upNum = upNum;
        this.level = level;
    }

    public void setNotiy(int level) {
        this.level = level;
        notifyDataSetChanged();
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
        // Reuses recycled cells, but looks the views up on every call because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_level, parent, false);
        }
        LevelBean bean = list.get(position);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_credit = convertView.findViewById(R.id.tv_credit);
        tv_name.setText(bean.getName());
        tv_credit.setText(bean.getCredit());
        tv_name.setTextColor(ContextCompat.getColor(mContext, bean.getLevel() == level ? R.color.red : R.color.text_color1));
        int credit;
        try {
            // Credit is decimal text, and the cast truncates toward zero: "99.9" becomes 99, so an
            // upNum of 99 shows that level at full opacity. A null or unparsable credit counts as
            // 0.
            credit = (int) Float.parseFloat(bean.getCredit());
        } catch (Exception e) {
            credit = 0;
        }
        convertView.setAlpha(upNum >= credit ? 1f : 0.5f);
        return convertView;
    }
}
