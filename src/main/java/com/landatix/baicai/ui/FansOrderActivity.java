/*
 * Two-tab fan order screen. onGetInstance binds the pager, tabs and title bar and sets the title.
 * onInit then creates one FragmentChildFans per tab and attaches them through a JBPagerAdapter,
 * which the TabLayout follows.
 */
package com.landatix.baicai.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.JBPagerAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.fragment.FragmentChildFans;

import java.util.ArrayList;
import java.util.List;

public class FansOrderActivity extends BaseActivity {

    /**
     * These fields are bound in onGetInstance and used in onInit, so onGetInstance must run first.
     */
    ImageView mBack;
    TextView mTitle;
    ViewPager mViewPager;
    TabLayout mTabLayout;

    @Override
    protected void onGetInstance() {
        super.onGetInstance();
        mViewPager = findViewById(R.id.viewPager);
        mTabLayout = findViewById(com.landatix.huabanshenghuo.R.id.tabLayout);
        mBack = findViewById(com.landatix.huabanshenghuo.R.id.iv_title_back);
        mTitle = findViewById(com.landatix.huabanshenghuo.R.id.tv_title_name);
        mTitle.setText("粉丝订单");
        mBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onInit() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The integer argument distinguishes the tabs. The lists are filled in the same order,
        // pairing argument 1 with the first title and 2 with the second.
        fragments.add(FragmentChildFans.newInstance(1));
        fragments.add(FragmentChildFans.newInstance(2));
        titles.add("粉丝自购");
        titles.add("粉丝分享");
        JBPagerAdapter pagerAdapter = new JBPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        // The TabLayout takes its tabs from the pager and follows its page changes.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_fans_order;
    }
}
