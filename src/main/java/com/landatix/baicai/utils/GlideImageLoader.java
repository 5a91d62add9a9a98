/*
 * Lets the banner library load its images through GlideUtil.setGlide; path must be non-null
 * because its toString is used.
 */
package com.landatix.baicai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtil.setGlide(context,path.toString(),imageView);
    }

}
