/*
 * Shows a list of GoodsBean items as RecyclerView rows inflated from item_goods_lv, each with a
 * product image sized to the column width given to the constructor. Binding puts a small icon
 * before the title as an image span, fills in coupon, sales, selling, original and commission
 * prices, and hides the commission line when that price parses to zero. The list is read by
 * reference and is not changed here. Taps and long presses on a row go to the listener set through
 * setOnItemClickListener, together with the row's bound position.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.VideoViewHolder> {

    private Context mContext;
    private List<GoodsBean> list;
    private LayoutInflater inflater;
    /**
     * Side length in pixels, used both for the image view's layout size and for the image load
     * request.
     */
    private int columnWidth;

    public MyCollectionAdapter(Context mContext, List<GoodsBean> list, int columnWidth) {
        this.mContext = mContext;
        this.list = list;
        this.columnWidth = columnWidth;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_goods_lv, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {
        // Loads the image through GlideUtil, passing 6 and columnWidth for both size arguments, so
        // the request matches the view size set in the holder.
        GlideUtil.setRoundJiaoGlide(mContext, list.get(position).getImg(), holder.iv_goods_img, 6,
                columnWidth, columnWidth);
        Drawable drawable = null;
        if (list.get(position).getType()==1) {//淘宝
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        } else if (list.get(position).getType()==2){//京东
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        } else {//拼多多
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        }
        //取得Drawable的长和宽
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The seven characters of "[smile]" only reserve room: the span set on characters 0 to 7
        // draws the icon in their place, so the title starts right after the icon.
        SpannableString spannableString = new SpannableString("[smile]" + list.get(position).getTitle());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // The drawable's bounds, set just above from its intrinsic size, decide how large the icon
        // is drawn; a drawable with empty bounds would draw nothing.
        spannableString.setSpan(span, 0, 7,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_goods_name.setText(spannableString);
        holder.tv_discount.setText(list.get(position).getCoupon());
        holder.tv_sales_num.setText(list.get(position).getPerson_num());
        holder.tv_discount_price.setText(list.get(position).getSelling_price());
        holder.tv_income.setText("预估佣金\t\u00a5" + list.get(position).getOther_price());
        holder.tv_price.setText("\u00a5\t" + list.get(position).getPrice());
        holder.tv_price_line.setText("\u00a5\t" + list.get(position).getPrice());
        // getOther_price must hold a number. An item whose commission parses to 0, for example
        // "0.00", gets its commission line hidden, and the else branch shows it again because this
        // holder may have been bound to such an item before.
        if (Double.parseDouble(list.get(position).getOther_price()) == 0) {
            holder.tv_income.setVisibility(View.GONE);
        } else {
            holder.tv_income.setVisibility(View.VISIBLE);
        }

        // Row listeners are attached only if one was set before this bind. Each one captures the
        // position at bind time, so it reports the index the row had then, not after later list
        // changes.
        if (mOnItemClickListener != null) {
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
                    // Returning true marks the long press as handled, so no click is fired after
                    // it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * An inner, non-static class, so its constructor can read the adapter's columnWidth.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name;
        private TextView tv_sales_num;
        private TextView tv_discount_price;
        private TextView tv_price;
        private TextView tv_price_line;
        private TextView tv_income;
        private TextView tv_discount;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_goods_img = itemView.findViewById(R.id.iv_goods_img);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_sales_num = itemView.findViewById(R.id.tv_sales_num);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_price_line = itemView.findViewById(R.id.tv_price_line);
            tv_income = itemView.findViewById(R.id.tv_income);
            // Gives the image a columnWidth-by-columnWidth size. The new RelativeLayout params
            // replace whatever the layout file set, so the image's parent has to be a
            // RelativeLayout.
            iv_goods_img.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth,columnWidth));
        }
    }

    ////定义一个接口
///要想监听一个view被点击了 就要给它设置点击监听器
    public interface OnItemClickListener {
        void onLongClick(int pos);

        void onClick(int pos);
    }

    ///定义一个实际的监听器对象
    private OnItemClickListener mOnItemClickListener;

    ///提供set监听器的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
