/*
 * Glide transformation that can centre-crop the bitmap to a fixed pixel size, then paints it
 * through a shader into a rounded rectangle on a transparent bitmap.
 */
package com.landatix.baicai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * 圆角图片: the image cropped to width x height (when given) with corners of radius dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float mRadius;
    private final int mWidth, mHeight;

    public GlideRoundTransform(Context context, int radius, int width, int height) {
        super(context);
        // The radius is given in dp and stored in pixels: radius 5 at density 3.0 becomes 15
        // pixels.
        mRadius = radius * context.getResources().getDisplayMetrics().density;
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping happens only when both width and height are positive; otherwise the rounded
        // image keeps its incoming size.
        Bitmap source = mWidth > 0 && mHeight > 0
                ? TransformationUtils.centerCrop(null, toTransform, mWidth, mHeight) : toTransform;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The rectangle covers the whole bitmap, so only the four corners lose pixels.
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Radius and size are part of the id Glide uses for caching, so results for different
        // settings are kept apart.
        return getClass().getName() + mRadius + "x" + mWidth + "x" + mHeight;
    }
}
