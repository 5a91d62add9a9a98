/*
 * Turns FriendBean posts into item_friend_haohuo rows. Each row shows the app name, a share count,
 * HTML-rendered content, a suggested send time and an image grid built with mode 1. Tapping a grid
 * cell opens the goods detail of the product that cell belongs to. Long-pressing the content
 * copies its raw text. The share button posts an EventBusBean named "FragmentCircleHaoHuoShare"
 * with the position and the rendered text. Row click listeners are wired only during binding, and
 * only if one was set beforehand.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.bean.FriendBean;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.MyGridView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 好货adapter
 */
public class FriendHaoHuoAdapter extends RecyclerView.Adapter<FriendHaoHuoAdapter.VideoViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference; getItemCount reads its size, so the owner must notify the adapter after
     * changing it.
     */
    private List<FriendBean> list;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public FriendHaoHuoAdapter(Context mContext, List<FriendBean> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_friend_haohuo, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        GlideUtil.setDrawableGlide(TKApplication.getContext(), R.drawable.logo_icon, holder.iv_friend_icon);
        // The name comes from the app_name string resource, not from the post.
        holder.tv_friend_name.setText(TKApplication.getContext().getString(R.string.app_name));
        // Shows the share count in tv_time, formatted as "已分享N次".
        holder.tv_time.setText("已分享" + list.get(position).getNumber() + "次");
        holder.tv_content.setText(Html.fromHtml(list.get(position).getContent()));
        holder.tv_send_time.setText("建议发送时间\t" + list.get(position).getSend_time());
        // A new grid adapter is made on every bind; the third argument is 1 here, where
        // FriendAdapter passes 0.
        GridImageWebAdapter gridImageWebAdapter = new GridImageWebAdapter(mContext, list.get(position).getList(), 1);
        holder.gv_image.setAdapter(gridImageWebAdapter);
        // Each cell maps to its own product. Index i selects that entry in the post's list, and
        // its id is sent with type 1 to the detail screen.
        holder.gv_image.setOnItemClickListener((adapterView, view, i, l) -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setItemId(list.get(position).getList().get(i).getId());
            mContext.startActivity(GoodsDetailActivity.newIntent(mContext, detailBean));
        });
        // This copies the raw content string, markup included, not the rendered text. Returning
        // true marks the long press as handled.
        holder.tv_content.setOnLongClickListener(v -> {
            String copy = list.get(position).getContent();
            CacheData.copyContent(mContext, copy);
            return true;
        });
        // Shares the rendered text, so the receiver gets content without HTML tags.
        holder.tv_share.setOnClickListener(v -> {
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setFlag(position);
            eventBusBean.setView_name("FragmentCircleHaoHuoShare");
            eventBusBean.setContent(holder.tv_content.getText().toString());
            EventBus.getDefault().post(eventBusBean);
        });
        // When no listener is set yet, rows bound now get no click handlers until they are bound
        // again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(position));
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

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Both methods receive the adapter position captured at bind time.
     */
    public interface OnItemClickListener {
        void onClick(int i);

        void onLongClick(int i);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private MyGridView gv_image;
        private ImageView iv_friend_icon;
        private TextView tv_friend_name, tv_time, tv_content, tv_send_time, tv_share;

        public VideoViewHolder(View views) {
            super(views);
            gv_image = views.findViewById(R.id.gv_image);
            iv_friend_icon = views.findViewById(R.id.iv_friend_icon);
            tv_friend_name = views.findViewById(R.id.tv_friend_name);
            tv_time = views.findViewById(R.id.tv_time);
            tv_content = views.findViewById(R.id.tv_content);
            tv_send_time = views.findViewById(R.id.tv_send_time);
            tv_share = views.findViewById(R.id.tv_share);
        }
    }
}
