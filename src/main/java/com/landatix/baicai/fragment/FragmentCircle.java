/*
 * Builds the circle screen: a TabLayout over a ViewPager with two FragmentChildCircle pages, types
 * 1 and 2. The BaseFragment hooks supply the layout id, bind the views, and then build the pager.
 * oldInstance hands out one lazily created shared instance.
 */
package com.landatix.baicai.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.adapter.JBPagerAdapter;
import com.landatix.baicai.base.BaseFragment;
import com.landatix.baicai.utils.MyScrollView;
import com.landatix.huabanshenghuo.R;

import java.util.ArrayList;
import java.util.List;

//圈子
public class FragmentCircle extends BaseFragment {

    TextView mTvTitle;
    ImageView mIvBack;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    View mTitleView;
    MyScrollView mScrollView;

    static FragmentCircle sHome;

    /**
     * Lazy single instance using double-checked locking on the class. Every caller after the first
     * gets the same fragment object.
     */
    public static FragmentCircle oldInstance() {
        if (sHome == null) {
            synchronized (FragmentCircle.class) {
                if (sHome == null) {
                    sHome = new FragmentCircle();
                }
            }
        }
        return sHome;
    }

    @Override
    protected void onGetInstance(View view) {
        mTvTitle = view.findViewById(R.id.tv_title_name);
        mIvBack = view.findViewById(R.id.iv_title_back);
        // The tab and pager views come from the baicai R class, while the title views come from
        // the R class imported at the top.
        mTabLayout = view.findViewById(com.landatix.baicai.R.id.circle_tabLayout);
        mViewPager = view.findViewById(com.landatix.baicai.R.id.circle_viewPager);
        mScrollView = view.findViewById(com.landatix.baicai.R.id.scrollView);
        mTitleView = view.findViewById(com.landatix.baicai.R.id.rl_title_view);
    }

    @Override
    protected void onInit(View view) {
        // The page fragments and their titles are matched by index, so both lists must stay the
        // same length and in the same order.
        List<Fragment> fragments = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        fragments.add(FragmentChildCircle.newInstance(1));
        fragments.add(FragmentChildCircle.newInstance(2));
        strings.add("精选单品");
        strings.add("好货专场");
        JBPagerAdapter adapter = new JBPagerAdapter(getChildFragmentManager(), getContext(), fragments, strings);
        mViewPager.setAdapter(adapter);
        // Linking the TabLayout to the pager creates one tab per adapter page and keeps tab
        // selection and swiping in sync.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int onGetViewResId() {
        return com.landatix.baicai.R.layout.fragment_circle;
    }
}
