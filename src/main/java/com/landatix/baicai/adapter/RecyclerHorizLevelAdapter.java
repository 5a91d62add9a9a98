/*
 * Shows LevelBean names in rows of item_recycle_horiz_level. The row at the stored position is
 * marked by a bold name and a visible tv_tab that repeats the name. setNotify changes the marked
 * position and rebinds all rows, so both the old and the new mark update. Taps and long presses
 * are handed to the nested OnItemClickListener as positions, but only on rows bound after that
 * listener was set.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.LevelBean;

import java.util.List;

public class RecyclerHorizLevelAdapter extends RecyclerView.Adapter<RecyclerHorizLevelAdapter.RecyclerHorizViewHold> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<LevelBean> list;
    /**
     * Marked row index, compared directly with adapter positions; -1 or any value past the end
     * marks no row.
     */
    private int pos;

    public RecyclerHorizLevelAdapter(Context context, List<LevelBean> list, int position) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        this.pos = position;
    }

    /**
     * For example, calling setNotify(1) after 0 makes row 0 normal with its tab hidden, and row 1
     * bold with its tab shown.
     */
    public void setNotify(int position) {
        this.pos = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_horiz_level, parent, false);
        RecyclerHorizViewHold recyclerViewHold = new RecyclerHorizViewHold(view);
        return recyclerViewHold;
    }


    @Override
    public void onBindViewHolder(RecyclerHorizViewHold holder, final int position) {
        holder.tv_name.setText(list.get(position).getName());
        holder.tv_tab.setText(list.get(position).getName());
        // Both branches are needed because a reused holder would otherwise keep the bold typeface
        // and visible tab of an earlier marked row.
        if (pos == position) {
            holder.tv_tab.setVisibility(View.VISIBLE);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            // INVISIBLE keeps the tab's space, so the layout does not change when the mark moves.
            holder.tv_tab.setVisibility(View.INVISIBLE);
            holder.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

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
                    // Consumes the long press so that it does not also trigger a click.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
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


    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
