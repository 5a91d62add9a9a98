/*
 * Lists sort choices from a linked list of maps, one row each. The row whose index equals pos is
 * coloured red and every other row gets the normal text colour. The choice is held only as an
 * index, so setNotify moves the highlight, and a pos outside the list, such as -1, leaves no row
 * red.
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

import java.util.LinkedList;
import java.util.Map;

/**
 * The sort choices of the 综合 drop-down (key name); the chosen one is drawn red.
 */
public class ChildHomeCatTabAllAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<Map<String, Object>> linkedList;
    private int pos;

    public ChildHomeCatTabAllAdapter(Context mContext, LinkedList<Map<String, Object>> linkedList, int pos) {
        this.mContext = mContext;
        this.linkedList = linkedList;
        this.pos = pos;
    }

    /**
     * Replaces the highlighted index and redraws every visible row, since each row picks its
     * colour when it is bound.
     */
    public void setNotify(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return linkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return linkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_home_cat_tab_all, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // Each map needs a non-null value under name, because toString is called on it.
        tv_name.setText(linkedList.get(position).get("name").toString());
        tv_name.setTextColor(ContextCompat.getColor(mContext, position == pos ? R.color.red : R.color.text_color1));
        return convertView;
    }
}
