/*
 * Supplies rows to a list-style widget through BaseAdapter, inflating item_new_goods_lv_two only
 * when no view is offered for reuse and otherwise taking the holder stored in the view's tag. Each
 * row loads the image at the column width, puts a platform icon before the title as an image span,
 * and fills in sales, selling price, a struck-through original price, the coupon and the
 * commission text. The count follows the list size; getItem and getItemId give no per-item data.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.utils.GlideUtil;

import java.util.List;

public class NewGoodsLvTwoAdapter extends BaseAdapter {
    private Context mContext;
    private List<GoodsBean> list;
    private int flag;
    private int columnWidth;//一列的宽度

    private LayoutInflater inflater;
    /**
     * Holds the holder of the row built by the latest getView call and is overwritten on every
     * call.
     */
    ViewHolder holder;

    public NewGoodsLvTwoAdapter(Context mContext, List<GoodsBean> list, int flag, int columnWidth) {
        this.mContext = mContext;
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
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new view has its child lookups done once and cached in its tag; a recycled view reuses
        // them, so findViewById runs only for views created here.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_new_goods_lv_two, viewGroup, false);
            holder.iv_goods_img = view.findViewById(R.id.iv_goods_img);
            holder.tv_goods_name = view.findViewById(R.id.tv_goods_name);
            holder.tv_sales_num = view.findViewById(R.id.tv_sales_num);
            holder.tv_discount_price = view.findViewById(R.id.tv_discount_price);
            holder.tv_sourcePrice = view.findViewById(R.id.tv_sourcePrice);
            holder.tv_coupon = view.findViewById(R.id.tv_coupon);
            holder.tv_commission = view.findViewById(R.id.tv_commission);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GlideUtil.setRoundJiaoGlide(mContext, list.get(position).getImg(), holder.iv_goods_img, 6
        , columnWidth, columnWidth);
        Drawable drawable = null;
        // Icon choice: type 1 with shop type 1 uses tb_small_icon, type 1 with any other shop type
        // uses tm_small_icon, type 2 uses jd_small_icon, and any other type uses pd_small_icon.
        if (list.get(position).getType()==1) {//淘宝
            if (list.get(position).getShop_type()==1){
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            }else{
                drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);

            }
        } else if (list.get(position).getType()==2){//京东
            drawable = mContext.getResources().getDrawable(R.drawable.jd_small_icon);
        } else {//拼多多
            drawable = mContext.getResources().getDrawable(R.drawable.pd_small_icon);
        }

        //取得Drawable的长和宽
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span on characters 0 to 7 covers exactly the "[smile]" prefix. The icon is drawn
        // there at the bounds set just above, and the title follows it.
        SpannableString spannableString = new SpannableString("[smile]" + list.get(position).getTitle());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 7,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_goods_name.setText(spannableString);//设置商品标题

        holder.tv_sales_num.setText(list.get(position).getPerson_num());//设置销量
        holder.tv_discount_price.setText("￥"+list.get(position).getSelling_price());//设置优惠后价格
        //中划线
        String sourcePrice="<span><s>￥"+list.get(position).getPrice()+"</s></span>";
        // The s tag in the built HTML makes Html.fromHtml render the original price, after the yen
        // sign, struck through.
        holder.tv_sourcePrice.setText(Html.fromHtml(sourcePrice));
        holder.tv_coupon.setText(list.get(position).getCoupon());//优惠金额
        //预估佣金
        String finalCommission = list.get(position).getOther_price();
        // The commission value is appended as returned, after the label and a percent sign, with
        // no parsing or formatting.
        String commission_price = "预估佣金%"+finalCommission;
        holder.tv_commission.setText(commission_price);

        return view;
    }

    public class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name;
        private TextView tv_sales_num;
        private TextView tv_discount_price;
        private TextView tv_sourcePrice;
        private TextView tv_coupon;
        private TextView tv_commission;




    }
}
