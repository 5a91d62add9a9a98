/*
 * A horizontal tab strip of SuperInCatBean names drawn in the gold4 colour. The tab at index pos
 * gets a visible indicator and a bold label. Each view holder sizes its container so that up to
 * five tabs share the screen width. Callers move the selection with setNotify and get taps and
 * long presses by position.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.SuperInCatBean;

import java.util.List;

public class RecyclerHorizGoldAdapter extends RecyclerView.Adapter<RecyclerHorizGoldAdapter.RecyclerHorizViewHold> {
    private Context mContext;
    private List<SuperInCatBean> linkedList;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted tab; it is compared against each bound position.
     */
    private int pos;

    private OnItemClickListener mOnItemClickListener;

    public RecyclerHorizGoldAdapter(Context mContext, List<SuperInCatBean> linkedList, int pos) {
        this.mContext = mContext;
        this.linkedList = linkedList;
        inflater = LayoutInflater.from(this.mContext);
        this.pos = pos;
    }

    /**
     * Moves the highlight and refreshes every row, so both the previously selected tab and the
     * newly selected tab are redrawn.
     */
    public void setNotify(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_horiz_glod, parent, false);
        return new RecyclerHorizViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHorizViewHold hold, final int position) {
        hold.tv_name.setText(linkedList.get(position).getName());
        hold.tv_tab.setText(linkedList.get(position).getName());

        // ContextCompat resolves the colour on every API level, so this strip gets gold4 on every
        // device.
        hold.tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.gold4));
        hold.tv_tab.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gold4));

        // INVISIBLE keeps the indicator's space, so the labels stay aligned whichever tab is
        // selected.
        if (pos == position) {
            hold.tv_tab.setVisibility(View.VISIBLE);
            hold.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            hold.tv_tab.setVisibility(View.INVISIBLE);
            hold.tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        if (mOnItemClickListener != null){
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });
            hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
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

    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder{
        private TextView tv_name,tv_tab;
        private RelativeLayout rl_glod;

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_tab = view.findViewById(R.id.tv_tab);
            rl_glod = view.findViewById(R.id.rl_gold);
            // With fewer than five items each tab gets an equal share of the screen, for example
            // 1080 / 3 = 360 px. With five or more each gets a fifth, 216 px, and the rest scroll.
            // The width uses the list size at the moment the holder is created.
            if (linkedList.size() < 5){
                rl_glod.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels/linkedList.size(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }else {
                rl_glod.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels/5, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

        }
    }

    public interface OnItemClickListener{
        void onClick(int pos);
        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

}
