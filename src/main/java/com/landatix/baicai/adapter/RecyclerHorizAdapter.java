/*
 * A horizontal tab strip whose labels come from the "text_name" entry of each map. One index, pos,
 * marks the selected tab, which shows its tv_tab indicator and a bold label. The others hide the
 * indicator and use a normal label. Callers move the selection through setNotify and receive taps
 * and long presses by position.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;

import java.util.LinkedList;
import java.util.Map;

public class RecyclerHorizAdapter extends RecyclerView.Adapter<RecyclerHorizAdapter.RecyclerHorizViewHold> {
    private Context mContext;
    private LinkedList<Map<String, Object>> linkedList;
    private LayoutInflater inflater;
    private int pos;
    /**
     * Defaults to white; applied to the label text and the indicator background on each bind.
     */
    private int colorId = R.color.color_white;

    private OnItemClickListener mOnItemClickListener;

    public RecyclerHorizAdapter(Context mContext, LinkedList<Map<String, Object>> linkedList, int pos) {
        this.mContext = mContext;
        this.linkedList = linkedList;
        inflater = LayoutInflater.from(this.mContext);
        this.pos = pos;
    }

    /**
     * Changes the selected index and refreshes every row, so the old tab loses its highlight and
     * the new one gains it.
     */
    public void setNotify(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_horiz, parent, false);
        return new RecyclerHorizViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHorizViewHold hold, final int position) {
        // Context.getColor only exists from API 23 (M). On older devices the colours from the
        // layout stay in place and colorId is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hold.tv_name.setTextColor(mContext.getColor(colorId));
            hold.tv_tab.setBackgroundColor(mContext.getColor(colorId));
        }
        hold.tv_name.setText(linkedList.get(position).get("text_name").toString());
        hold.tv_tab.setText(linkedList.get(position).get("text_name").toString());

        // INVISIBLE rather than GONE keeps the indicator's space on unselected tabs, so the strip
        // does not shift when the selection moves.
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

        public RecyclerHorizViewHold(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_tab = view.findViewById(R.id.tv_tab);
        }
    }

    public interface OnItemClickListener{
        void onClick(int pos);
        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Does not refresh the list; the new colour only appears as rows are bound again, for example
     * after setNotify.
     */
    public void setColorId(int colorId){
        this.colorId = colorId;
    }
}
