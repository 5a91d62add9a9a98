/*
 * Shows a vertical list of fan entries inside a refresh layout. The list is filled with twenty
 * entries whose constructor arguments are all null. newInstance stores a type in the fragment's
 * arguments, while oldInstance returns one shared instance that has no arguments.
 */
package com.landatix.baicai.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landatix.baicai.adapter.FansAdapter;
import com.landatix.baicai.base.BaseFragment;
import com.landatix.baicai.bean.FanBean;
import com.landatix.huabanshenghuo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;

public class FragmentChildFans extends BaseFragment {
    public static final String BUNDLE_TYPE = "BUNDLE_TYPE";
    SmartRefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    int type = 0;

    /**
     * The instance returned by oldInstance is created on first use and kept in this static field.
     */
    static FragmentChildFans sHome;

    /**
     * Each call returns a new fragment. For example, newInstance(2) makes onInit read type 2.
     */
    public static FragmentChildFans newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_TYPE, type);

        FragmentChildFans fragmentFans = new FragmentChildFans();
        fragmentFans.setArguments(bundle);
        return fragmentFans;
    }

    /**
     * The first call creates the instance inside a lock on the class, and every later call returns
     * that same object.
     */
    public static FragmentChildFans oldInstance() {
        if (sHome == null) {
            synchronized (FragmentChildFans.class) {
                if (sHome == null) {
                    sHome = new FragmentChildFans();
                }
            }
        }
        return sHome;
    }

    @Override
    protected int onGetViewResId() {
        return com.landatix.baicai.R.layout.fragment_child_fans;
    }

    @Override
    protected void onGetInstance(View v) {
        // onInit uses mRecyclerView, so these lookups must run before it.
        mRefreshLayout = v.findViewById(R.id.refreshLayout);
        mRecyclerView = v.findViewById(R.id.recyclerView);

    }

    @Override
    protected void onInit(View v) {
        // Reads the value stored by newInstance; oldInstance stores none, which reads as 0.
        type = getArguments() == null ? 0 : getArguments().getInt(BUNDLE_TYPE);

        LinkedList<FanBean> listStore = new LinkedList<>();

        for (int i = 0; i < 20; i++) {
            listStore.add(new FanBean(null, null, null, null, null, null));
        }

        // LinearLayoutManager lays rows out vertically by default.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        FansAdapter fansAdapter = new FansAdapter(getContext(), listStore);

        mRecyclerView.setAdapter(fansAdapter);

    }

}
