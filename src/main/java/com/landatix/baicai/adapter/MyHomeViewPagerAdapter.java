/*
 * Pages a fixed list of prebuilt views in a ViewPager set up as a loop, and reports taps on the
 * visible page through EventBus. The constructor registers the adapter as the pager's page-change
 * listener, so onPageSelected keeps scrollIndex in step with the selection. The list is expected
 * to hold copies at both ends: landing on the first or last slot jumps, without animation, to the
 * matching inner page.
 */
package com.landatix.baicai.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.landatix.baicai.bean.EventBusBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyHomeViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<View> listView;//View的集合
    private ViewPager viewPager;
    private int scrollIndex;

    public MyHomeViewPagerAdapter(List<View> listView, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.listView = listView;
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return listView == null ? 0 : listView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = listView.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the page that is currently selected posts an event, with that
                // index as its flag and "HomeScrolledBtn" as the view name.
                if (position == scrollIndex) {
                    EventBusBean eventBusBean = new EventBusBean();
                    eventBusBean.setFlag(scrollIndex);
                    eventBusBean.setView_name("HomeScrolledBtn");
                    EventBus.getDefault().post(eventBusBean);
                }
            }
        });
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(listView.get(position));//销毁页卡
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.scrollIndex = position;
        // With five views, selecting slot 0 jumps to slot 3 and selecting slot 4 jumps to slot 1,
        // so paging never stops on an end copy.
        if (position == 0) {
            viewPager.setCurrentItem(listView.size() - 2, false);
        } else if (position == listView.size() - 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
