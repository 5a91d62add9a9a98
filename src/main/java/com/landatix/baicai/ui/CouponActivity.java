/*
 * Builds a three-tab coupon screen. onInit wires the title bar and fills one FragmentCoupon per
 * tab with locally generated sample coupons. It then hands parallel fragment and title lists to a
 * JBPagerAdapter, and the TabLayout follows that adapter.
 */
package com.landatix.baicai.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.landatix.baicai.adapter.JBPagerAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.CouponBean;
import com.landatix.baicai.fragment.FragmentCoupon;
import com.landatix.huabanshenghuo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity {

    @Override
    protected void onInit() {
        TextView tvTitleName = findViewById(R.id.tv_title_name);
        tvTitleName.setText("优惠劵");
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        TabLayout mTabLayout = findViewById(R.id.tabLayout);
        ViewPager mViewPager = findViewById(com.landatix.baicai.R.id.viewPager);
        // Both lists are filled in the same order, so each index from 0 to 2 holds one tab's
        // fragment and its title.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // createCoupons runs once per tab, so each fragment gets its own list and bean objects
        // rather than a shared one.
        fragments.add(FragmentCoupon.newInstance(createCoupons()));
        fragments.add(FragmentCoupon.newInstance(createCoupons()));
        fragments.add(FragmentCoupon.newInstance(createCoupons()));
        // The counts in the titles are fixed numbers, not the sizes of the lists, which each hold
        // 20 entries.
        titles.add("未使用(" + 12 + ")");
        titles.add("使用记录(" + 17 + ")");
        titles.add("已过期(" + 5 + ")");
        JBPagerAdapter pagerAdapter = new JBPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Returns 20 sample coupons numbered 0 to 19, with prices growing linearly: i = 0 gives 10.24
     * and i = 19 gives 20 * 10.24 = 204.8.
     */
    ArrayList<CouponBean> createCoupons() {
        ArrayList<CouponBean> carts = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            CouponBean couponBean = new CouponBean();
            couponBean.setTitle("标题" + i);
            couponBean.setPrice((i + 1) * 10.24f);
            couponBean.setValidTime("2019.11.11");
            carts.add(couponBean);
        }
        return carts;
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_coupon;
    }
}
