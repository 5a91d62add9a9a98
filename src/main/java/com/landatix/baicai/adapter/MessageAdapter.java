/*
 * Binds each MessageBean of the list to a row with its title, text and creation time. When a
 * listener has been set before the rows are bound, it also reports taps and long presses by row
 * position. Text is reset on each bind, so recycled rows show only the current message.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.MessageBean;

import java.util.List;

/**
 * A notification: its title, text and date.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private Context mContext;
    private List<MessageBean> list;
    private OnItemClickListener mOnItemClickListener;

    public MessageAdapter(Context mContext, List<MessageBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MessageBean bean = list.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_message.setText(bean.getMessage());
        holder.tv_time.setText(bean.getCreatedAt());
        // Handlers are attached only if a listener exists at bind time; a listener set later
        // reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            // The position is fixed when the row is bound, and that is what the listener receives.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
            // Returning true consumes the long press, so no tap is reported after it.
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(position);
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the three text views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_message;
        TextView tv_time;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
