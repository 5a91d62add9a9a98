/*
 * Base fragment that inflates the layout chosen by the subclass. Once the view exists, it calls
 * two subclass hooks in a fixed order, onGetInstance then onInit, each given the inflated root
 * view.
 */
package com.landatix.baicai.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragement 的基类
 */

public abstract class BaseFragment extends Fragment{

    @LayoutRes
    protected abstract int onGetViewResId();

    protected abstract void onGetInstance(View view);

    protected abstract void onInit(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; onGetViewResId must return a layout resource.
        View view = inflater.inflate(onGetViewResId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onGetInstance runs first, so onInit can rely on whatever it set up.
        onGetInstance(view);
        onInit(view);
    }
}
