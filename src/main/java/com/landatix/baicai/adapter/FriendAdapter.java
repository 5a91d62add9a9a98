/*
 * Turns a list of FriendBean posts into RecyclerView rows from item_friend. Each row shows a share
 * count, HTML-rendered content, up to two comment blocks, a suggested send time, an image grid and
 * an estimated commission. The commission is recomputed on every bind from two rates cached in
 * SharedPreferences and the post's own price and rate. It is hidden when below 0.01, when parsing
 * fails, or when no token is cached. Row buttons open an image preview, open the goods detail
 * screen, copy a comment, or post an EventBusBean carrying a view name and the bound position for
 * a listening screen to act on. The item click listener is attached only while binding, so it must
 * be set before rows are bound.
 */
package com.landatix.baicai.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.bean.FriendBean;
import com.landatix.baicai.photo.intent.PhotoPreviewIntent;
import com.landatix.baicai.ui.GoodsDetailActivity;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.DetailBean;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.MyGridView;
import com.soft.valravel.toastplus.ToastPlus;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 朋友圈发圈adapter
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.VideoViewHolder> {
    /**
     * Created once from the constructor's context and reused for every row that onCreateViewHolder
     * inflates.
     */
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; getItemCount reads its size directly, so the owner must
     * notify the adapter after changing it.
     */
    private List<FriendBean> list;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called; onBindViewHolder checks it before wiring
     * row clicks.
     */
    private OnItemClickListener mOnItemClickListener;

    public FriendAdapter(Context mContext, List<FriendBean> list) {
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_friend, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        GlideUtil.setDrawableGlide(TKApplication.getContext(), R.drawable.logo_icon, holder.iv_friend_icon);
        // Despite the view's name, this line shows how many times the post was shared, not a time.
        holder.tv_time.setText("已分享" + list.get(position).getNumber() + "次");
        // The rendered Spanned text set here is what the share button later reads back as plain
        // text.
        holder.tv_content.setText(Html.fromHtml(list.get(position).getContent()));
        // Both branches set visibility so that a recycled row never keeps the previous item's
        // comment state.
        if (EmptyUtils.isEmpty(list.get(position).getComment1())) {
            holder.ll_comment1.setVisibility(View.GONE);
        } else {
            holder.ll_comment1.setVisibility(View.VISIBLE);
        }
        if (EmptyUtils.isEmpty(list.get(position).getComment2())) {
            holder.ll_comment2.setVisibility(View.GONE);
        } else {
            holder.ll_comment2.setVisibility(View.VISIBLE);
        }
        // 预估佣金 (shown again on a row that an earlier item hid it on)
        holder.commission_value.setVisibility(View.VISIBLE);
        // Worked example: systemDeduct "10", commissionRate "50", final price 100 and commission
        // rate "20" give (1 - 0.1) * (100 * 20 / 100) * 50 / 100 = 9.0, shown as "预估佣金￥9.00". With
        // the "0.00" defaults the result is 0, so the label is hidden. A non-numeric string or a
        // null rate throws, and the catch below hides the label instead.
        try {
            SharedPreferences userShare = CacheData.getLoadCache(mContext);
            float systemDeduct = Float.parseFloat(userShare.getString("systemDeduct", "0.00"));
            float commissionRate = Float.parseFloat(userShare.getString("commissionRate", "0.00"));
            float commission_price = (1 - systemDeduct / 100)
                    * (list.get(position).getFinal_price() * Float.parseFloat(list.get(position).getCommission_rate()) / 100)
                    * commissionRate / 100;
            // The text is still set after hiding, so the row stays hidden only until a later bind
            // makes it visible again.
            if (commission_price < 0.01) {
                holder.commission_value.setVisibility(View.GONE);
            }
            holder.commission_value.setText(String.format("预估佣金￥%.2f", commission_price));
        } catch (Exception e) {
            e.printStackTrace();
            holder.commission_value.setVisibility(View.GONE);
        }
        //未登录时不显示
        if (TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext())
                .getString("token", ""))) {
            holder.commission_value.setVisibility(View.GONE);
        }
        holder.tv_comment1.setText(Html.fromHtml(list.get(position).getComment1()));
        holder.tv_comment2.setText(Html.fromHtml(list.get(position).getComment2()));
        holder.tv_send_time.setText("建议发送时间\t" + list.get(position).getSend_time());
        // A fresh grid adapter is built on every bind from this post's image list.
        GridImageWebAdapter gridImageWebAdapter = new GridImageWebAdapter(mContext, list.get(position).getList(), 0);
        holder.gv_image.setAdapter(gridImageWebAdapter);
        // The tapped cell index becomes the preview's starting page, and the paths come from the
        // post's getArrayList.
        holder.gv_image.setOnItemClickListener((adapterView, view, i, l) -> {
            PhotoPreviewIntent intent = new PhotoPreviewIntent(mContext);
            intent.setCurrentItem(i);
            //设置图片路径
            intent.setPhotoPaths(list.get(position).getArrayList());
            intent.putExtra("is_clear", 0);
            mContext.startActivity(intent);
        });
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 plus the post's item id is what GoodsDetailActivity.newIntent receives to
                // pick the product.
                DetailBean detailBean = new DetailBean();
                detailBean.setType(1);
                detailBean.setItemId(list.get(position).getItem_id());
                mContext.startActivity(GoodsDetailActivity.newIntent(mContext, detailBean));
            }
        });
        holder.tv_copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty comment1 is acted on. It goes to the system clipboard as plain
                // text with a null label, and then an event carries the item id, the view name
                // "FragmentCircleJx" and the position to the listener.
                String comment1 = list.get(position).getComment1();
                if (EmptyUtils.isNotEmpty(comment1)) {
                    ClipboardManager cm = (ClipboardManager) TKApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText(null, comment1);
                    cm.setPrimaryClip(mClipData);
                    EventBusBean eventBusBean = new EventBusBean();
                    eventBusBean.setMessage(list.get(position).getItem_id());
                    eventBusBean.setView_name("FragmentCircleJx");
                    eventBusBean.setFlag(position);
                    EventBus.getDefault().post(eventBusBean);
                }
            }
        });
        // An empty comment2 does nothing. Otherwise it is handed to CacheData.copyContent and a
        // centred toast confirms the copy.
        holder.tv_copy2.setOnClickListener(v -> {
            if (EmptyUtils.isNotEmpty(list.get(position).getComment2())) {
                String comment2 = list.get(position).getComment2();
                CacheData.copyContent(mContext, comment2);
                ToastPlus.Companion.show(mContext, "复制评论成功", Gravity.CENTER, false);
            }
        });
        // The event's content is the rendered text of tv_content, so the HTML markup is already
        // stripped.
        holder.tv_share.setOnClickListener(v -> {
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.setFlag(position);
            eventBusBean.setView_name("FragmentCircleShare");
            eventBusBean.setContent(holder.tv_content.getText().toString());
            EventBus.getDefault().post(eventBusBean);
        });
        // Both listeners pass the bind-time position. The long click returns true, so the press
        // counts as handled.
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
     * Receives the adapter position of the clicked row.
     */
    public interface OnItemClickListener {
        void onClick(int i);

        void onLongClick(int i);
    }

    /**
     * Caches the child views once per inflated row so that binding avoids repeated findViewById
     * lookups.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private MyGridView gv_image;
        private ImageView iv_friend_icon;
        private TextView tv_friend_name, tv_time, tv_content, tv_share, tv_send_time, tv_comment1, tv_comment2,
                tv_copy1, tv_copy2, tv_pay, commission_value;
        private RelativeLayout ll_comment1, ll_comment2;

        public VideoViewHolder(View views) {
            super(views);
            gv_image = views.findViewById(R.id.gv_image);
            iv_friend_icon = views.findViewById(R.id.iv_friend_icon);
            tv_friend_name = views.findViewById(R.id.tv_friend_name);
            tv_time = views.findViewById(R.id.tv_time);
            tv_content = views.findViewById(R.id.tv_content);
            tv_share = views.findViewById(R.id.tv_share);
            tv_send_time = views.findViewById(R.id.tv_send_time);
            tv_comment1 = views.findViewById(R.id.tv_comment1);
            tv_comment2 = views.findViewById(R.id.tv_comment2);
            ll_comment1 = views.findViewById(R.id.ll_comment1);
            ll_comment2 = views.findViewById(R.id.ll_comment2);
            tv_copy1 = views.findViewById(R.id.tv_copy1);
            tv_copy2 = views.findViewById(R.id.tv_copy2);
            tv_pay = views.findViewById(R.id.tv_pay);
            commission_value = views.findViewById(R.id.commission_value);
        }
    }
}
