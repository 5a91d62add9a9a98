/*
 * Binds a list of NoviceBean articles to RecyclerView rows, loading each thumbnail through
 * GlideUtil and setting the title text. An optional OnItemClickListener receives the row position
 * on tap and on long press. Rows bound before a listener is set get no handlers, so
 * setOnItemClickListener has to be called before the list is shown.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.NoviceBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

/**
 * An article: its thumbnail and title.
 */
public class NoviceAdapter extends RecyclerView.Adapter<NoviceAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference and read on every bind and count, so changes to the caller's list appear
     * only after a notify call on this adapter.
     */
    private List<NoviceBean> list;
    private OnItemClickListener mOnItemClickListener;

    public NoviceAdapter(Context mContext, List<NoviceBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_novice, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NoviceBean bean = list.get(position);
        GlideUtil.setGlide(mContext, bean.getThumb(), holder.iv_img);
        holder.tv_title.setText(bean.getTitle());
        if (mOnItemClickListener != null) {
            // The lambda captures the position from bind time, so if items move without a rebind
            // the callback reports the old position.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
            holder.itemView.setOnLongClickListener(v -> {
                mOnItemClickListener.onLongClick(position);
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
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
