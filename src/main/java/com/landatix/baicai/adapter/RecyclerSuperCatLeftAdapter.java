/*
 * Fills a list from SuperCatLeftBean names. The row at the stored position gets a white background
 * and a visible tv_line marker. All other rows get the text_color16 background and a hidden
 * marker. setNotify moves the selection and rebinds all rows. Taps and long presses are reported
 * by position through the nested OnItemClickListener, which is attached to a row only when a
 * listener exists at bind time.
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
import com.landatix.baicai.bean.SuperCatLeftBean;

import java.util.List;

public class RecyclerSuperCatLeftAdapter extends RecyclerView.Adapter<RecyclerSuperCatLeftAdapter.RecyclerHorizViewHold> {

    private Context mContext;

    private LayoutInflater inflater;

    private List<SuperCatLeftBean> linkedList;

    /**
     * Selected row index, matched against adapter positions; a value outside the list's range
     * selects no row.
     */
    private int pos;

    public RecyclerSuperCatLeftAdapter(Context context, List<SuperCatLeftBean> linkedList, int position) {
        this.mContext = context;
        this.linkedList = linkedList;
        this.inflater = LayoutInflater.from(mContext);
        this.pos = position;
    }

    /**
     * The whole list is rebound because the previous and the new selected rows both change. For
     * example, moving from 0 to 3 turns row 0 to text_color16 with its line hidden, and row 3 to
     * white with its line shown.
     */
    public void setNotify(int position) {
        this.pos = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_super_cat_left, parent, false);
        return new RecyclerHorizViewHold(view);
    }


    @Override
    public void onBindViewHolder(RecyclerHorizViewHold holder, final int position) {
        // getName must not return null, or the toString call throws NullPointerException.
        holder.tv_name.setText(linkedList.get(position).getName().toString());

        // Both branches run on every bind, because reused holders would otherwise keep the
        // previous row's background and marker.
        if (pos == position) {
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.rl_left.setBackgroundResource(R.color.color_white);
        } else {
            // INVISIBLE keeps the marker's space, so the row's layout is the same whether or not
            // it is selected.
            holder.tv_line.setVisibility(View.INVISIBLE);
            holder.rl_left.setBackgroundResource(R.color.text_color16);
        }

        // Rows bound before setOnItemClickListener get no handlers until they are rebound.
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

        private RelativeLayout rl_left;
        private TextView tv_name;
        private TextView tv_line;

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_line = view.findViewById(R.id.tv_line);
            rl_left = view.findViewById(R.id.rl_left);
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
