/*
 * Shows a row of shareable images from a LinkedList of SharedImageBean, each with a check icon
 * that mirrors the bean's checked flag. Tapping an image flips that flag on the bean itself and
 * redraws every row. It then reports the checked beans, minus the first of them, through
 * IOnClickListener. The first item cannot be unchecked: tapping it while it is checked only shows
 * a short toast. Long presses are reported by position through the nested OnItemClickListener.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landatix.baicai.R;
import com.landatix.baicai.bean.SharedImageBean;
import com.landatix.baicai.listener.IOnClickListener;
import com.landatix.baicai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecyclerHorizGoodsShareAdapter extends RecyclerView.Adapter<RecyclerHorizGoodsShareAdapter.RecyclerHorizViewHold> {

    private Context mContext;

    private LayoutInflater inflater;

    private LinkedList<SharedImageBean> linkedList;

    public RecyclerHorizGoodsShareAdapter(Context mContext, LinkedList<SharedImageBean> linkedList) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.linkedList = linkedList;
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_goods_share, parent, false);
        return new RecyclerHorizViewHold(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerHorizViewHold holder, final int position) {
        // The check icon is picked from the bean's flag on every bind, so a recycled holder always
        // matches its current item.
        final SharedImageBean bean = linkedList.get(position);
        String img = bean.getImg();
        Glide.with(mContext).load(img).into(holder.iv_goods_img);
        if (!bean.getChecked()) {
            holder.iv_check.setImageResource(R.drawable.goods_share_uncheck);
        } else {
            holder.iv_check.setImageResource(R.drawable.goods_share_check);
        }
        holder.iv_goods_img.setOnClickListener(view -> {
            // The bean is read again from the list at tap time, using the position captured when
            // the row was bound.
            SharedImageBean clickedBean = linkedList.get(position);
            // Positions start at 0, so this test holds only for the first item while it is
            // checked. That item stays selected, and the toast is shown instead of a toggle.
            if (clickedBean.getChecked() && position < 1) {
                ToastUtils.showShortToast(mContext, "最少选择一张!");
            } else {
                clickedBean.setChecked(!clickedBean.getChecked());
                // Rebinds all rows so the changed check icon is redrawn.
                notifyDataSetChanged();
                // getSelectedIndex returns null rather than an empty list when nothing is checked,
                // hence the null test before building the list.
                List<Integer> indexes = getSelectedIndex();
                if (indexes != null && indexes.size() > 0) {
                    // Beans are gathered in list order and then the first is dropped. For example,
                    // with items 0, 2 and 3 checked, the listener receives the beans at 2 and 3.
                    // With a single checked item it receives an empty list.
                    List<SharedImageBean> datas = new ArrayList<>();
                    for (int i = 0; i < indexes.size(); i++) {
                        datas.add(linkedList.get(indexes.get(i)));
                    }
                    datas.remove(0);
                    if (mOnClickListener != null)
                        mOnClickListener.onClick(datas);
                }
            }
        });
        holder.itemView
                .setOnLongClickListener(
                        view -> {
                            // The listener is looked up when the press happens, so it can be set
                            // after rows are bound.
                            if (mOnItemClickListener != null) mOnItemClickListener.onLongClick(position);
                            return true;
                        });

    }

    /**
     * Scans the whole list and returns the positions of checked beans in ascending order, or null
     * when none is checked.
     */
    public List<Integer> getSelectedIndex() {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < linkedList.size(); i++) {
            if (linkedList.get(i).getChecked()) {
                indexes.add(i);
            }
        }
        return indexes.size() <= 0 ? null : indexes;
    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }


    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder {

        private ImageView iv_goods_img;
        private ImageView iv_check;

        public RecyclerHorizViewHold(View view) {
            super(view);
            iv_goods_img = view.findViewById(R.id.iv_img);
            iv_check = view.findViewById(R.id.iv_check);
        }
    }


    //1、定义一个接口并声明接口中的方法
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    //2、定义一个OnItemClickListener 的成员变量
    private OnItemClickListener mOnItemClickListener;

    //3、定义设置点击监听的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the checked beans, minus the first, after each toggle made by the image tap
     * handler.
     */
    IOnClickListener<List<SharedImageBean>> mOnClickListener;

    public void setOnClickListener(IOnClickListener<List<SharedImageBean>> onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
