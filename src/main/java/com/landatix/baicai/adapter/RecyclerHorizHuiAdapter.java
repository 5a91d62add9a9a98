/*
 * Shows tab-like rows labelled from each map's "text_name" value. The row at the stored position
 * is marked by a bold label and a visible tv_tab that repeats the same text. On every bind, the
 * label color and the tab background are both set to text_color15. setNotify moves the mark and
 * rebinds every row. Clicks and long clicks are reported by position through the nested
 * OnItemClickListener.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;

import java.util.LinkedList;
import java.util.Map;

public class RecyclerHorizHuiAdapter extends RecyclerView.Adapter<RecyclerHorizHuiAdapter.RecyclerHorizViewHold> {

    private Context mContext;

    private LayoutInflater inflater;

    private LinkedList<Map<String, Object>> linkedList;

    /**
     * Index of the marked row; any value outside the list's range marks no row.
     */
    private int pos;

    public RecyclerHorizHuiAdapter(Context context, LinkedList<Map<String, Object>> linkedList, int position) {
        this.mContext = context;
        this.linkedList = linkedList;
        this.inflater = LayoutInflater.from(mContext);
        this.pos = position;
    }

    public void setNotify(int position) {
        this.pos = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_horiz, parent, false);
        return new RecyclerHorizViewHold(view);
    }


    @Override
    public void onBindViewHolder(RecyclerHorizViewHold holder, final int position) {
        // The map must carry a non-null "text_name", because calling toString on a missing value
        // throws NullPointerException.
        holder.tv_name.setText(linkedList.get(position).get("text_name").toString());
        holder.tv_tab.setText(linkedList.get(position).get("text_name").toString());
        // Colors are reapplied on every bind, so each row ends up with the same label color and
        // tab background.
        holder.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.text_color15));
        holder.tv_tab.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_color15));
        // Both branches reset visibility and typeface, because a recycled holder keeps whatever an
        // earlier bind set.
        if (pos == position) {
            holder.tv_tab.setVisibility(View.VISIBLE);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // INVISIBLE, unlike GONE, keeps the tab's space, so the layout is the same whether or
            // not a row is marked.
            holder.tv_tab.setVisibility(View.INVISIBLE);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // Handlers are attached only if the listener was set before this row was bound.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }


    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private TextView tv_tab;

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_tab = view.findViewById(R.id.tv_tab);
        }
    }


    //1、定义一个接口并声明接口中的方法
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    //2、定义一个OnItemClickListener 的成员变量
    private OnItemClickListener mOnItemClickListener;

    //3、定义设置点击监听的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
