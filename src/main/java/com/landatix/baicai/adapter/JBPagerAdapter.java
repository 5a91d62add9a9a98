/*
 * Backs a view pager with a fixed list of fragments and a parallel list of titles. The page count
 * is the number of fragments, and each page's title is the string at the same index.
 */
package com.landatix.baicai.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, titled by the string at the same index (the tabs of a TabLayout).
 */
public class JBPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private List<Fragment> fragments;
    private List<String> titles;

    public JBPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mContext = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have at least as many entries as there are fragments, or this throws for the
        // later pages.
        return titles.get(position);
    }
}
