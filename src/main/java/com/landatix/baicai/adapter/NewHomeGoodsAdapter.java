/*
 * Shows one goods card per list entry in a grid: a square rounded image, a title led by a platform
 * icon, the coupon amount, the selling price, the original price, the sales count and an estimated
 * commission. getView builds every row from scratch and reads two percentages and the login token
 * from CacheData's SharedPreferences. It uses those to work out the commission line, or to hide
 * it. A click on a row hands that row's GoodsBean to the IOnClickListener, but only if the
 * listener was set before the row was built.
 */
package com.landatix.baicai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.listener.IOnClickListener;
import com.landatix.baicai.ui.TKApplication;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

public class NewHomeGoodsAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    private List<GoodsBean> list;

    IOnClickListener<GoodsBean> mOnItemClickListener;

    View.OnClickListener mOnClickListener;

    private int flag = 0; //不同的gridview

    ViewHolder holder;

    /**
     * Pixel size passed to the image loader as both width and height, so each goods image is
     * loaded as a square of the column width.
     */
    private int columnWidth;

    public NewHomeGoodsAdapter(Context context, List<GoodsBean> list, int flag, int columnWidth) {
        this.mContext = context;
        this.list = list;
        this.flag = flag;
        this.columnWidth = columnWidth;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call whatever convertView holds, so the holder is rebuilt
        // each time and the shared holder field is only meaningful during this call.
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.item_new_home_goods, parent, false);
        holder.iv_goods_img = convertView.findViewById(R.id.iv_goods_img);
        holder.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
        holder.tv_discount = convertView.findViewById(R.id.tv_discount);
        holder.tv_discount_price = convertView.findViewById(R.id.tv_discount_price);
        holder.tv_price = convertView.findViewById(R.id.tv_price);
        holder.tv_sales_num = convertView.findViewById(R.id.tv_sell_num);
        holder.tv_commission_price = convertView.findViewById(R.id.tv_commission_price);

        final GoodsBean goodsBean = list.get(position);

        // The row position is kept as the view's tag; the click lambda reads it back to find the
        // bean that was clicked.
        convertView.setTag(position);
        GlideUtil.setRoundJiaoGlide(mContext, list.get(position).getImg(), holder.iv_goods_img, 4, columnWidth, columnWidth);

        Drawable drawable;
        // Type 1 picks the tb icon when shop_type is 1 and the tm icon otherwise. Type 2 picks the
        // jd icon, and every other type falls back to the pd icon.
        if (list.get(position).getType() == 1) {
            if (list.get(position).getShop_type() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);
            }
        } else if (list.get(position).getType() == 2) {
            drawable = mContext.getResources().getDrawable(R.drawable.jd_small_icon);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.pd_small_icon);
        }

        // ImageSpan draws the drawable inside its bounds, so without setting them to the intrinsic
        // size the icon would take up no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // The seven-character "[smile]" prefix is only a placeholder: the span over characters 0
        // to 7 draws the platform icon in its place, so the title text appears right after the
        // icon.
        String text = "[smile]" + list.get(position).getTitle();
        SpannableString richText = new SpannableString(text);
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        int length = 7;//表情符号的字符长度
        richText.setSpan(imageSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_goods_name.setText(richText);//标题
        try {
            String coupon = goodsBean.getCoupon();
            //如果是小数去掉小数点后多余的0
            if (coupon.indexOf(".") > 0) {
                coupon = coupon.replaceAll("0+?$", "");//去掉多余的0
                coupon = coupon.replaceAll("[.]$", "");//如果最后一位是.则去掉
            }
            holder.tv_discount.setText(String.format("%s元劵", coupon));
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.tv_discount.setVisibility(View.GONE);
        }
        try {
            // If the selling price is missing or not a number, the exception is swallowed and the
            // view keeps its layout text; it is not hidden.
            holder.tv_discount_price.setText(String.format("￥%.2f", Float.parseFloat(list.get(position).getSelling_price())));
        } catch (Exception ex) {
        }
        //预估是否显示，是否超过0.01
        try {
            // The estimate is selling price × commission_rate/100 × (1 − systemDeduct/100) ×
            // commissionRate/100. For example 50 × 20% = 10, less a 10% deduction = 9, times a 50%
            // share = 4.5, shown as "预估佣金￥4.50". When the stored percentages are absent they
            // default to "0.00", which makes the result 0.
            SharedPreferences sp = CacheData.getLoadCache(mContext);
            String systemDeduct = sp.getString("systemDeduct", "0.00");//系统抽成比例
            float system = Float.parseFloat(systemDeduct);
            String commissionRateText = sp.getString("commissionRate", "0.00");//会员佣金占比
            float commissionRate = Float.parseFloat(commissionRateText);
            float sellingPrice = Float.parseFloat(goodsBean.getSelling_price());
            float commission_rate = goodsBean.getCommission_rate();//佣金比例#####单位%
            float price = sellingPrice * commission_rate / 100;

            price = price * (1 - system / 100);//预估佣金*（1-系统抽成）

            price = price * commissionRate / 100;//预估佣金*会员占比

            // Below one cent the view is hidden, but the text is still set. Any parse failure in
            // this block also hides it through the catch.
            if (price < 0.01) {
                holder.tv_commission_price.setVisibility(View.GONE);
            }
            holder.tv_commission_price.setText(String.format("预估佣金￥%.2f", price));
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_commission_price.setVisibility(View.GONE);
        }
        // Without a saved token the commission line is hidden regardless of the amount computed
        // above.
        SharedPreferences sharedPreferences = CacheData.getLoadCache(TKApplication.getContext());
        String token = sharedPreferences.getString("token", "");
        if (TextUtils.isEmpty(token)) {
            holder.tv_commission_price.setVisibility(View.GONE);
        }
        holder.tv_sales_num.setText(list.get(position).getPerson_num());//已售多少件
        holder.tv_price.setText("¥"+list.get(position).getPrice());
        holder.tv_goods_name.setTag(position);
        // The listener is checked when the row is built, so setting it later only affects rows
        // built afterwards.
        if (mOnItemClickListener != null) convertView.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            final GoodsBean clickedBean = list.get(pos);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(clickedBean);
            }
        });

        return convertView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnItemClickListener(IOnClickListener<GoodsBean> listener) {
        this.mOnItemClickListener = listener;
    }

    public class ViewHolder {

        private TextView
                tv_discount_price,
                tv_goods_name, tv_discount,
                tv_price, tv_sales_num,tv_commission_price;

        private ImageView
                iv_goods_img;

    }
}
