/*
 * Static shortcuts that start Glide loads into an ImageView, each with its own placeholder, error
 * image and transformation. Each load is tied to the lifecycle of the context passed to
 * Glide.with, except in setRoundGlide, which uses the application context.
 */
package com.landatix.baicai.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landatix.baicai.R;
import com.landatix.baicai.ui.TKApplication;

import java.io.File;

public class GlideUtil {

    public static void setGlide(Context context, String path, ImageView imageView) {
        // thumbnail(0.5f) shows a half-size version first while the full image loads.
        Glide.with(context)
                .load(path)
                .dontTransform()
                .thumbnail(0.5f)
                .centerCrop()
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading)
                .into(imageView);
    }

    public static void setRoundGlide(Context context, String path, ImageView imageView) {
        // The application context keeps this load alive past the calling screen; the given context
        // only builds the circle transform.
        Glide.with(TKApplication.getContext())
                .load(path)
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.round_icon)
                .error(R.drawable.round_icon)
                .into(imageView);
    }

    //圆角转换
    public static void setRoundJiaoGlide(Context context, String path, ImageView imageView, int radius, int margin, int corner) {
        // radius, margin and corner are passed to GlideRoundTransform unchanged.
        Glide.with(context)
                .load(path)
                .transform(new GlideRoundTransform(context, radius, margin, corner))
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading)
                .into(imageView);
    }

  public static void setLocalGlideAdd(Context context, Uri path, ImageView imageView) {
        // Loads a content Uri and shows add_image while loading and on failure.
        Glide.with(context)
                .load(path)
                .thumbnail(0.5f)
                .centerCrop()
                .placeholder(R.drawable.add_image)
                .error(R.drawable.add_image)
                .centerCrop()
                .into(imageView);
    }

    public static void setLocalGlide(Context context, String path, ImageView imageView, int height, int width) {
        // path is a local file path, wrapped in a File so Glide reads it from disk.
        File file = new File(path);
        Glide.with(context)
                .load(file)
                .thumbnail(0.5f)
                .centerCrop()
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading)
                .centerCrop()
                .into(imageView);
    }


    public static void setGifGlide(Context context, String path, ImageView imageView) {
        // asGif decodes the source as an animated GIF; this load has no placeholder or error
        // image.
        Glide.with(context)
                .load(path)
                .asGif()
                .into(imageView);
    }

    public static void setDrawableGlide(Context context, int id, ImageView imageView) {
        // id is a drawable resource id cropped to a circle; a failure shows round_icon.
        Glide.with(context)
                .load(id)
                .transform(new GlideCircleTransform(context))
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.round_icon)
                .into(imageView);
    }
    public static void setDrawableNotRoundGlide(Context context, int id, ImageView imageView) {
        Glide.with(context)
                .load(id)
                .dontTransform()
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.round_icon)
                .into(imageView);
    }
    public static void setInviGlide(Context context, String path, ImageView imageView, int roundIcon) {
        // The caller's drawable serves as both the placeholder and the error image.
        Glide.with(context)
                .load(path)
                .thumbnail(0.5f)
                .placeholder(roundIcon)
                .error(roundIcon)
                .into(imageView);
    }

}
