package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.4: a tap on a slide, counted from 0.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
