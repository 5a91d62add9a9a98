/*
 * Serves as the base activity: it sets the subclass's layout, then calls onInitView, and offers
 * one loading dialog that is created lazily and toggled by showLoading and hideLoading.
 */
package com.valravel.soft.tbk.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.landatix.baicai.utils.DialogCreator;

/**
 * Base of the MVP screens: sets the layout, then onInitView; T is the screen's presenter.
 */
public abstract class BView<T> extends AppCompatActivity {
    private Dialog mLoading;

    public abstract T getPresenter();

    public abstract int onGetLayoutResId();

    public abstract void onInitView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onGetLayoutResId());
        onInitView();
    }

    public void showLoading() {
        // Created on first use and reused after that; show is skipped while the activity is
        // finishing, so no dialog is shown for a screen that is going away.
        if (mLoading == null) mLoading = DialogCreator.createLoadingDialog(this, "加载中...");
        if (!isFinishing()) mLoading.show();
    }

    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) mLoading.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog's window is not left attached to a destroyed
        // activity.
        hideLoading();
        super.onDestroy();
    }
}
