/*
 * Lists goods as RecyclerView rows from item_new_goods_lv and lets callers grow or shrink the
 * list, with a full notifyDataSetChanged after each change. The adapter keeps the caller's list
 * object, so add, addAll, removeAt and removeAll change that list too. One click listener and one
 * long-click listener are shared by all rows, and each row's root view is tagged with its position
 * so a handler can tell which item was hit. Binding shows the prices, a trimmed coupon amount,
 * sales, and an estimated earning computed from two saved rates; the earning is shown only when a
 * login token is stored.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class NewGoodsLvAdapter extends RecyclerView.Adapter<NewGoodsLvAdapter.ViewHolder> {
    List<GoodsBean> mGoodsBeans;
    Context mContext;
    View.OnClickListener mOnClickListener;
    View.OnLongClickListener mOnLongClickListener;


    public NewGoodsLvAdapter(Context context, List<GoodsBean> goodsBeans) {
        this.mContext = context;
        this.mGoodsBeans = goodsBeans;
    }

    public void add(GoodsBean goodsBean) {
        mGoodsBeans.add(goodsBean);
        super.notifyDataSetChanged();
    }

    public void addAll(List<GoodsBean> goodsBeans) {
        mGoodsBeans.addAll(goodsBeans);
        super.notifyDataSetChanged();
    }

    public void removeAt(int position) {
        // An index outside the list throws IndexOutOfBoundsException before any refresh happens.
        mGoodsBeans.remove(position);
        super.notifyDataSetChanged();
    }

    public void removeAll() {
        // Removing the list from itself empties it.
        mGoodsBeans.removeAll(mGoodsBeans);
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_new_goods_lv, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Shared listeners read this tag to find the item; it holds the position at bind time.
        viewHolder.root.setTag(position);

        // A listener set after a row was bound reaches that row only on its next bind.
        if (mOnClickListener != null)
            viewHolder.root.setOnClickListener(mOnClickListener);
        if (mOnLongClickListener != null)
            viewHolder.root.setOnLongClickListener(mOnLongClickListener);
        GoodsBean goodsBean = mGoodsBeans.get(position);
        GlideUtil.setGlide(mContext, goodsBean.getImg(), viewHolder.iv_goods_img);//设置图片
        Drawable drawable;//设置平台图标
        if (goodsBean.getType()==1){//淘宝
            if (goodsBean.getShop_type()==1){
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            }else{
                drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);

            }
        } else if (goodsBean.getType()==2){//京东
            drawable = mContext.getResources().getDrawable(R.drawable.jd_small_icon);
        } else {//拼多多
            drawable = mContext.getResources().getDrawable(R.drawable.pd_small_icon);
        }

        viewHolder.tv_goods_name.setText(goodsBean.getTitle());//设置标题
        viewHolder.tv_price.setText(String.format("￥%s", goodsBean.getPrice()));//设置原价

        //设置优惠、判断是否有优惠显示 (a recycled row shows it again until this item hides it)
        viewHolder.tv_discount.setVisibility(View.VISIBLE);
        // Any failure in this block, such as a null coupon, hides the coupon view and lets the
        // rest of the bind go on.
        try {
            String coupon = goodsBean.getCoupon();
            String coupon_str = "";//展示优惠金额
            // Trailing zeros are cut only when a dot appears after the first character. For
            // example, "5.00" becomes "5." and then "5", "5.50" becomes "5.5", and "10", which has
            // no dot, keeps its zero.
            if (coupon.indexOf(".") > 0) {
                //正则表达
                coupon = coupon.replaceAll("0+?$", "");//去掉多余的0
                coupon_str = coupon.replaceAll("[.]$", "");//去掉最后一个小数点
            }else {
                coupon_str = coupon;
            }
            // Any yen sign in the value is removed, because the format below adds its own unit
            // text.
            coupon_str = coupon_str.replace("\u00a5", "");
            viewHolder.tv_discount.setText(String.format("%s元劵", coupon_str));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.tv_discount.setVisibility(View.GONE);
        }

        viewHolder.tv_sales_num.setText(String.format("%s", goodsBean.getPerson_num()));//淘宝月销商品和商品数量
        viewHolder.tv_discount_price.setText(String.format("￥%s", goodsBean.getSelling_price()));
        //计算预计赚 注意判断方式
        viewHolder.tv_commission_price.setVisibility(View.VISIBLE);
        try {
            SharedPreferences preferences = CacheData.getLoadCache(mContext);
            // Both rates are stored as strings in the load cache and default to "0.00". With the
            // defaults the earning is 0, so the line is hidden.
            float commissionFee = Float.parseFloat(preferences.getString("systemDeduct", "0.00"));//扣除百分比
            float fee = Float.parseFloat(preferences.getString("commissionRate", "0.00"));//手续费比例
            // earning = (1 - systemDeduct/100) * (selling price * commission rate / 100) *
            // commissionRate / 100. For example, with systemDeduct 10, commissionRate 50, selling
            // price 100 and rate 20, this is 0.9 * 20 * 0.5 = 9.00.
            float earning = (1 - commissionFee / 100) * (Float.parseFloat(goodsBean.getSelling_price()) * goodsBean.getCommission_rate() / 100) * fee / 100;//计算预计赚
            // Amounts under one cent hide the line; the text is still set on the next line either
            // way.
            if (earning < 0.01) {
                viewHolder.tv_commission_price.setVisibility(View.GONE);
            }
            viewHolder.tv_commission_price.setText(String.format("预计赚￥%.2f", earning));//预计赚
        } catch (Exception e) {
            // A selling price or stored rate that does not parse ends up here and hides the line.
            e.printStackTrace();
            viewHolder.tv_commission_price.setVisibility(View.GONE);
        }
        //判断是否登录
        if (TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))) {
            viewHolder.tv_commission_price.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mGoodsBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public View root;

        public ImageView iv_goods_img;//商品图片
        public TextView tv_goods_name;//商品名称
        public TextView tv_price;//原价
        public TextView tv_discount;//优惠金额
        public TextView tv_sales_num;//月销量
        public TextView tv_discount_price;//优惠后价格
        public TextView tv_commission_price;//预计赚


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            iv_goods_img = itemView.findViewById(R.id.iv_goods_img);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            tv_sales_num = itemView.findViewById(R.id.tv_sell_num);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_commission_price = itemView.findViewById(R.id.tv_commission_price);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }
}
