/*
 * Binds each FanBean of the list to a row with an avatar, nickname, phone and friend count, and
 * reports taps and long presses by row position to a listener set before binding. It shares its
 * row layout with FansAdapter but always shows a count, using zero when the fan has none.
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
import com.landatix.baicai.bean.FanBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

/**
 * A fan: avatar, nickname, phone and how many friends they invited.
 */
public class MyFansAdapter extends RecyclerView.Adapter<MyFansAdapter.ViewHolder> {
    private Context mContext;
    private List<FanBean> list;
    private OnItemClickListener mOnItemClickListener;

    public MyFansAdapter(Context mContext, List<FanBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FanBean bean = list.get(position);
        GlideUtil.setRoundGlide(mContext, bean.getHeadimgurl(), holder.iv_head);
        holder.tv_nickname.setText(bean.getNickname());
        holder.tv_phone.setText(bean.getPhone());
        // A null count shows as 粉丝:0 and a count of 5 as 粉丝:5, so the line is never blank.
        holder.tv_friends.setText("粉丝:" + (bean.getFriends_count() == null ? 0 : bean.getFriends_count()));
        // Handlers are attached only when a listener exists at bind time; rows bound earlier stay
        // without them until they are bound again.
        if (mOnItemClickListener != null) {
            // The listener receives the row's position as captured at bind time.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
            // Returning true consumes the long press, so no tap follows it.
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
     * Looks up the four views once per inflated row, so binding only sets content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_nickname;
        TextView tv_phone;
        TextView tv_friends;

        ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_friends = itemView.findViewById(R.id.tv_friends);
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
