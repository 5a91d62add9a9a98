/*
 * A ViewPager page transformer that shrinks side pages to no less than 85% and turns them about
 * the Y axis by 20 degrees per page of offset, in opposite directions on each side.
 */
package com.landatix.baicai.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 描述：画廊效果
 */
public class GallyPageTransformer implements ViewPager.PageTransformer {
    private static final float min_scale = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // At position -0.1 a page scales to 0.9 and turns 2 degrees; from 0.15 away onward the
        // scale stays at 0.85.
        float scaleValue = Math.max(min_scale, 1 - Math.abs(position));
        float rotate = 20 * Math.abs(position);



        // Pages left of -1 keep their last transform. Pages at 1 or beyond are still set, so
        // position 2 gives scale 0.85 and -40 degrees.
        if (position < -1) {
            // [-Infinity,-1)
            // 这个页面是看不到的,不做处理.
        }
        else if (position < 0) {
            // [-1,0)
            // 用户从右向左滑动，对左边页面的一些进行处理

            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
            page.setRotationY(rotate);

        }
        else if (position >= 0 && position < 1) {
            // [0,1)
            // 用户从左向右滑动，对右边页面的一些东西进行处理

            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
            page.setRotationY(-rotate);

        }
        else if (position >= 1) {
            // [1,+Infinity)
            // 页面是看不到的

            page.setScaleX(scaleValue);
            page.setScaleY(scaleValue);
            page.setRotationY(-rotate);

        }
    }
}
