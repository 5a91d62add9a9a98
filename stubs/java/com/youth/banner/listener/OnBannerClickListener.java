package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.4: the older tap listener, counted from 1.
 */
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
