/*
 * Turns GoodsBean products into item_new_home_goods rows. Each row shows an image, a title
 * prefixed with a platform icon, a price, the coupon amount, an estimated commission, the sales
 * count and the after-coupon price. add and addAll append to the list held by the adapter and then
 * refresh every row. One click listener is shared by all rows, and each row's root view carries
 * its position as a tag so the listener can tell which item was tapped. The commission uses the
 * same cached-rate formula as the circle adapters, but with the selling price as its base.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

public class GoodsItemAdapter extends RecyclerView.Adapter<GoodsItemAdapter.ViewHolder> {

    Context mContext;
    /**
     * Applied only during binding, so rows bound before setOnClickListener stay without a listener
     * until they are bound again.
     */
    View.OnClickListener mOnClickListener;
    /**
     * The constructor stores the caller's list itself, so add and addAll grow that same list.
     */
    List<GoodsBean> mGoodsBeans;

    public GoodsItemAdapter(Context context, List<GoodsBean> goodsBeans) {
        this.mContext = context;
        this.mGoodsBeans = goodsBeans;
    }

    /**
     * notifyDataSetChanged rebinds every visible row even though only one item was appended.
     */
    public void add(GoodsBean goodsBean) {
        mGoodsBeans.add(goodsBean);
        super.notifyDataSetChanged();
    }

    public void addAll(List<GoodsBean> goodsBeans) {
        mGoodsBeans.addAll(goodsBeans);
        super.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_home_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag is set even without a listener, so the shared listener can read getTag() to find
        // the tapped item.
        holder.root.setTag(position);
        if (mOnClickListener != null)
            holder.root.setOnClickListener(mOnClickListener);
        GoodsBean goodsBean = mGoodsBeans.get(position);
        GlideUtil.setGlide(mContext, goodsBean.getImg(), holder.iv_goods_img);

        Drawable drawable;
        // Type 1 chooses between two icons by shop_type. Type 2 has its own icon, and any other
        // type, 0 included, falls to pd_small_icon.
        if (goodsBean.getType() == 1) {
            if (goodsBean.getShop_type() == 1) {
                //设置淘宝小图标
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            } else {
                //设置天猫小图标
                drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);
            }
        } else if (goodsBean.getType() == 2) {
            //设置京东小图标
            drawable = mContext.getResources().getDrawable(R.drawable.jd_small_icon);

        } else {
            //设置拼多多小图标
            drawable = mContext.getResources().getDrawable(R.drawable.pd_small_icon);

        }
        // An ImageSpan draws nothing sensible without bounds, so the drawable's intrinsic size is
        // used.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The placeholder "[smile]" is exactly seven characters, matching the span range 0 to 7,
        // so the icon replaces it. Changing the placeholder means changing that end index too.
        SpannableString spannableString = new SpannableString("[smile]" + goodsBean.getTitle());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_goods_name.setText(spannableString);
        holder.tv_price.setText(String.format("￥%s", goodsBean.getPrice()));
        //优惠券 (a recycled row shows it again until this item hides it)
        holder.tv_discount.setVisibility(View.VISIBLE);
        // A null coupon throws a NullPointerException here, and the catch hides the label.
        try {
            String coupon = goodsBean.getCoupon();
            String couponStr;
            //含小数点时去掉末尾的0和小数点,eg:50.00截为50
            if (coupon.indexOf(".") > 0) {
                couponStr = coupon.replaceAll("0+?$", "").replaceAll("\\.$", "");
            } else {
                couponStr = coupon;
            }
            holder.tv_discount.setText(String.format("%s元劵", couponStr));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_discount.setVisibility(View.GONE);
        }
        // 预估佣金
        holder.tv_commission_price.setVisibility(View.VISIBLE);
        // Worked example: systemDeduct "10", commissionRate "50", selling price "80" and
        // commission rate 25 give 0.9 * (80 * 25 / 100) * 0.5 = 9.0, shown as "预计赚￥9.00". A
        // non-numeric string throws, and the catch hides the label.
        try {
            SharedPreferences userShare = CacheData.getLoadCache(mContext);
            float systemDeduct = Float.parseFloat(userShare.getString("systemDeduct", "0.00"));
            float commissionRate = Float.parseFloat(userShare.getString("commissionRate", "0.00"));
            float commission_price = (1 - systemDeduct / 100)
                    * (Float.parseFloat(goodsBean.getSelling_price()) * goodsBean.getCommission_rate() / 100)
                    * commissionRate / 100;
            if (commission_price < 0.01) {
                holder.tv_commission_price.setVisibility(View.GONE);
            }
            //保留2位小数，如4.2111保留为4.21
            holder.tv_commission_price.setText(String.format("预计赚￥%.2f", commission_price));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_commission_price.setVisibility(View.GONE);
        }
        //未登录时不显示
        if (TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext())
                .getString("token", ""))) {
            holder.tv_commission_price.setVisibility(View.GONE);
        }
        //销量
        holder.tv_sales_num.setText(String.format("%s", goodsBean.getPerson_num()));
        //券后价
        holder.tv_discount_price.setText(String.format("￥%s", goodsBean.getSelling_price()));
    }

    @Override
    public int getItemCount() {
        return mGoodsBeans.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * root is the whole item view; it holds the position tag and the shared click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView iv_goods_img;
        public TextView tv_goods_name, tv_price, tv_discount, tv_sales_num, tv_discount_price, tv_commission_price;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            iv_goods_img = itemView.findViewById(R.id.iv_goods_img);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            tv_sales_num = itemView.findViewById(R.id.tv_sell_num);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_commission_price = itemView.findViewById(R.id.tv_commission_price);
        }
    }
}
