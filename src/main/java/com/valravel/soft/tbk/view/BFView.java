package com.valravel.soft.tbk.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the MVP fragments: inflates the layout, then onInitView; T is the fragment's presenter.
 */
public abstract class BFView<T> extends Fragment {

    public abstract T getPresenter();

    public abstract int onGetLayoutResId();

    public abstract void onInitView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(onGetLayoutResId(), container, false);
        onInitView(view);
        return view;
    }
}
