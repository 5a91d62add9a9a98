/*
 * Shows a row of pictures, one per map. For each map, the "img" value is passed as a string to
 * GlideUtil.setGlide along with the row's iv_bg view from add_view_fragment_home3. Clicks and long
 * clicks are sent by position through the nested OnItemClickListener, which is attached only to
 * rows bound after it has been set.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landatix.baicai.R;
import com.landatix.baicai.utils.GlideUtil;

import java.util.LinkedList;
import java.util.Map;

public class RecyclerHorizShowImageAdapter extends RecyclerView.Adapter<RecyclerHorizShowImageAdapter.RecyclerHorizViewHold> {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * The list is held by reference, so callers must notify the adapter after changing it for
     * getItemCount and binding to see the new contents.
     */
    private LinkedList<Map<String, Object>> linkedList;

    public RecyclerHorizShowImageAdapter(Context context, LinkedList<Map<String, Object>> linkedList) {
        this.mContext = context;
        this.linkedList = linkedList;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.add_view_fragment_home3, parent, false);
        return new RecyclerHorizViewHold(view);
    }


    @Override
    public void onBindViewHolder(RecyclerHorizViewHold holder, final int position) {
        // Each map must carry a non-null "img" value, because calling toString on a missing one
        // throws NullPointerException.
        GlideUtil.setGlide(mContext, linkedList.get(position).get("img").toString(), holder.iv_goods_img);

        // A listener set later takes effect on a row only when that row is bound again, for
        // example after notifyDataSetChanged.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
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
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }


    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder {

        private ImageView iv_goods_img;

        public RecyclerHorizViewHold(View view) {
            super(view);
            iv_goods_img = view.findViewById(R.id.iv_bg);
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
}
