/*
 * Shows a vertical list of coupons passed in as fragment arguments. newInstance packs an ArrayList
 * of CouponBean into a Bundle. onGetInstance looks up the RecyclerView, which onInit needs already
 * set when it reads the list back and binds it through CouponAdapter.
 */
package com.landatix.baicai.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landatix.baicai.R;
import com.landatix.baicai.adapter.CouponAdapter;
import com.landatix.baicai.base.BaseFragment;
import com.landatix.baicai.bean.CouponBean;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentCoupon extends BaseFragment {

    private RecyclerView mRecyclerView;
    public static final String BUNDLE_COUPONS = "BUNDLE_COUPONS";

    /**
     * The list goes into the Bundle as a Serializable, so it must be an ArrayList whose CouponBean
     * elements can be serialized when the arguments are saved.
     */
    public static FragmentCoupon newInstance(ArrayList<CouponBean> dataList) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_COUPONS, dataList);
        FragmentCoupon fragment = new FragmentCoupon();
        fragment.setArguments(args);
        return fragment;
    }

    static FragmentCoupon sHome;

    /**
     * Lazily builds one instance shared through sHome. It checks once before taking the class lock
     * and once inside it, so only the first caller constructs it.
     */
    public static FragmentCoupon oldInstance() {
        if (sHome == null) {
            synchronized (FragmentCoupon.class) {
                if (sHome == null) {
                    sHome = new FragmentCoupon();
                }
            }
        }
        return sHome;
    }

    @Override
    protected void onGetInstance(View mView) {
        // Stored here because onInit dereferences this RecyclerView when binding the adapter.
        mRecyclerView = mView.findViewById(R.id.coupon_recyclerView);
    }

    @Override
    protected void onInit(View mView) {
        // Expects the list stored by newInstance under BUNDLE_COUPONS; oldInstance stores none,
        // which shows no coupons. The cast is unchecked.
        ArrayList<CouponBean> dataList = getArguments() == null ? new ArrayList<>()
                : (ArrayList<CouponBean>) getArguments().getSerializable(BUNDLE_COUPONS);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // With false, item 0 sits at the top and the list grows downward.
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        CouponAdapter adapter = new CouponAdapter(getActivity(),dataList);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int onGetViewResId() {
        return R.layout.fragment_coupon;
    }
}
