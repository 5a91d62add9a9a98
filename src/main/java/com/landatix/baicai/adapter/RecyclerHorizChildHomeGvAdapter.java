/*
 * Lists rows in which each row is a grid of category tiles, built from one SuperCatRightBean's
 * list by FragmentChildHomeGvShowImgAdapter. The constructor works out one column width for all of
 * those grids. Tapping a tile opens one of two goods tab screens, passing the tile's title, image
 * and time. Row taps and long presses go by position to an optional OnItemClickListener.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.landatix.baicai.R;
import com.landatix.baicai.bean.GoodsBean;
import com.landatix.baicai.bean.SuperCatRightBean;
import com.landatix.baicai.ui.NewGoodsTabActivity;
import com.landatix.baicai.ui.NewGoodsTabTwoActivity;
import com.landatix.baicai.utils.MyGridView;

import java.util.List;

public class RecyclerHorizChildHomeGvAdapter extends RecyclerView.Adapter<RecyclerHorizChildHomeGvAdapter.RecyclerHorizViewHold> {
    private Context mContext;
    private List<SuperCatRightBean> linkedList;
    private LayoutInflater inflater;
    private String imageUrl;
    private ImageView imageView;
    private int columnWidth;

    private OnItemClickListener mOnItemClickListener;

    public RecyclerHorizChildHomeGvAdapter(Context mContext, List<SuperCatRightBean> linkedList,ImageView imageView,String imageUrl) {
        this.mContext = mContext;
        this.linkedList = linkedList;
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        inflater = LayoutInflater.from(this.mContext);
        // Two columns share the screen width minus three padding10 gaps. For example, 1080 px wide
        // with a 30 px padding gives (1080 − 90) / 2 = 495 px per column.
        columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels - mContext.getResources().getDimensionPixelOffset(R.dimen.padding10) * 3) / 2;
    }

    @Override
    public RecyclerHorizViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_fragment_child_home, parent, false);
        return new RecyclerHorizViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHorizViewHold hold, final int position) {
        // A fresh grid adapter is created on every bind from that row's list, so the grid always
        // reflects the list as it stands at bind time.
        FragmentChildHomeGvShowImgAdapter adapter = new FragmentChildHomeGvShowImgAdapter(mContext, linkedList.get(position).getList(),columnWidth);
        hold.myGridView.setAdapter(adapter);
        hold.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                // Type 1 tiles open NewGoodsTabActivity and all others open
                // NewGoodsTabTwoActivity. Both get "name" from the title, "img" from img_item and
                // "pamer" from the time field.
                if (linkedList.get(position).getList().get(itemPosition).getType() == 1){
                    mContext.startActivity(new Intent(mContext, NewGoodsTabActivity.class)
                            .putExtra("name",linkedList.get(position).getList().get(itemPosition).getTitle())
                            .putExtra("img",linkedList.get(position).getList().get(itemPosition).getImg_item())
                            .putExtra("pamer",linkedList.get(position).getList().get(itemPosition).getTime()));
                }else {
                    mContext.startActivity(new Intent(mContext, NewGoodsTabTwoActivity.class)
                            .putExtra("name",linkedList.get(position).getList().get(itemPosition).getTitle())
                            .putExtra("img",linkedList.get(position).getList().get(itemPosition).getImg_item())
                            .putExtra("pamer",linkedList.get(position).getList().get(itemPosition).getTime()));
                }
            }
        });
        // Row listeners are only attached when a listener is set at bind time. A long press
        // returns true, so it is consumed.
        if (mOnItemClickListener != null){
            hold.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });
            hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnItemClickListener.onLongClick(position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }

    public class RecyclerHorizViewHold extends RecyclerView.ViewHolder{
        private MyGridView myGridView;
        public RecyclerHorizViewHold(View view) {
            super(view);
            myGridView = view.findViewById(R.id.gv_item);

        }
    }

    public interface OnItemClickListener{
        void onClick(int pos);
        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}
