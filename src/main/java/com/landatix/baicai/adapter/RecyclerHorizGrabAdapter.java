/*
 * Shows a horizontal list of rows, each built from a map's "text_time" and "text_content" values.
 * The row at the stored position gets a red background, and all others are transparent. The caller
 * moves the highlight with setNotify, which stores the new position and rebinds all rows. Clicks
 * and long clicks are reported by position through the nested OnItemClickListener, but only on
 * rows bound after it was set.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatix.baicai.R;

import java.util.LinkedList;
import java.util.Map;

public class RecyclerHorizGrabAdapter extends RecyclerView.Adapter<RecyclerHorizGrabAdapter.RecyclerHorizViewHold> {

    private Context mContext;

    private LayoutInflater inflater;

    private LinkedList<Map<String, Object>> linkedList;

    /**
     * Index of the highlighted row, compared directly with adapter positions. A value outside 0 to
     * size minus 1, such as -1, highlights no row.
     */
    private int pos;

    public RecyclerHorizGrabAdapter(Context context, LinkedList<Map<String, Object>> linkedList, int position) {
        this.mContext = context;
        this.linkedList = linkedList;
        this.inflater = LayoutInflater.from(mContext);
        this.pos = position;
    }

    /**
     * Every row is rebound because both the old and the new highlighted rows change. For example,
     * moving from 2 to 4 turns row 2 transparent and row 4 red.
     */
    public void setNotify(int position) {
        this.pos = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_horiz_grab, parent, false);
        return new RecyclerHorizViewHold(view);
    }


    @Override
    public void onBindViewHolder(RecyclerHorizViewHold holder, final int position) {
        // Each map must hold both keys with non-null values, because calling toString on a missing
        // value throws NullPointerException.
        holder.tv_time.setText(linkedList.get(position).get("text_time").toString());
        holder.tv_content.setText(linkedList.get(position).get("text_content").toString());
        // Both branches set the background because holders are reused; a holder last bound to the
        // highlighted row would otherwise stay red.
        if (pos == position) {
            holder.rl_bg.setBackgroundResource(R.color.red);
        } else {
            holder.rl_bg.setBackgroundResource(R.color.transparent);
        }

        // Rows bound before setOnItemClickListener get no handlers until their next rebind.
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

        private TextView tv_time;
        private TextView tv_content;
        private RelativeLayout rl_bg;

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_content = view.findViewById(R.id.tv_content);
            rl_bg = view.findViewById(R.id.rl_bg);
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
