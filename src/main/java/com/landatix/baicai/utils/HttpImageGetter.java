/*
 * Html.ImageGetter that returns an empty placeholder at once and fills it when Glide finishes
 * loading the image.
 */
package com.landatix.baicai.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the images of HTML text from the network; the text is laid out again when each arrives,
 * scaled to the view's width.
 */
public class HttpImageGetter implements Html.ImageGetter {
    private final TextView mTextView;

    public HttpImageGetter(TextView textView) {
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        // Zero bounds let the text lay out with no space for the image until it arrives.
        holder.setBounds(0, 0, 0, 0);
        Glide.with(mTextView.getContext()).load(source).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource,
                                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Fits the image to the view's width and keeps its aspect ratio: a 600x400 image
                // in a view 1080 pixels wide becomes 1080x720. Before layout the view's width is
                // 0, so the image's own width is used.
                int width = mTextView.getWidth() > 0 ? mTextView.getWidth() : resource.getIntrinsicWidth();
                // A zero intrinsic width would divide by zero, so in that case the intrinsic
                // height is kept.
                int height = resource.getIntrinsicWidth() > 0
                        ? resource.getIntrinsicHeight() * width / resource.getIntrinsicWidth() : resource.getIntrinsicHeight();
                holder.addLevel(1, 1, resource);
                holder.setBounds(0, 0, width, height);
                holder.setLevel(1);
                // Setting the same text again makes the view lay out anew with the placeholder's
                // new bounds.
                mTextView.setText(mTextView.getText());
            }
        });
        return holder;
    }
}
