/*
 * Holds image URLs paired with scale types for a recycler view, loads each one through Glide when
 * it is bound and counts finished loads, failures included. When the count reaches the list size,
 * the load listener is called, either by the last finishing load or at once by setLoadListener if
 * loading is already done.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.landatix.baicai.R;
import com.landatix.baicai.listener.IOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Images of the share poster, each with its scale type. The load listener hears once every image
 * added so far has finished loading.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context mContext;
    private final List<Pair<String, ImageView.ScaleType>> list = new ArrayList<>();
    private IOnClickListener<ImageAdapter> mLoadListener;
    /**
     * Counts loads finished since the last removeAll, successes and failures alike, and is
     * compared with the list size to decide when all are done.
     */
    private int mLoaded;

    public ImageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Resets the count together with the list, so a new set of images starts from zero finished
     * loads.
     */
    public void removeAll() {
        list.clear();
        mLoaded = 0;
    }

    public void add(Pair<String, ImageView.ScaleType> image) {
        list.add(image);
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Calls the listener at once if every image has already loaded, which also holds for an empty
     * list since 0 is not below 0.
     */
    public void setLoadListener(IOnClickListener<ImageAdapter> loadListener) {
        mLoadListener = loadListener;
        if (mLoaded >= list.size() && mLoadListener != null) mLoadListener.onClick(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.iv_img.setScaleType(list.get(position).second);
        Glide.with(mContext).load(list.get(position).first).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // A failed load counts as finished, so the listener is still reached when an image
                // cannot be fetched.
                loaded();
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                loaded();
                return false;
            }
        }).into(holder.iv_img);
    }

    private void loaded() {
        // Each finished load raises the count; with 3 images the third finish makes it 3 and fires
        // the listener, and any later finish, such as a rebind of a scrolled row, fires it again.
        if (++mLoaded >= list.size() && mLoadListener != null) mLoadListener.onClick(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
