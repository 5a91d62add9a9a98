package com.landatix.baicai.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.landatix.baicai.R;
import com.landatix.baicai.utils.DialogCreator;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 所有Activity的基类: sets the layout, the status bar and the soft input mode, then binds the
 * views (onGetInstance) and starts the screen (onInit). It also holds the loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected DecimalFormat decimalFormat;
    private Dialog mLoadingDialog;

    @LayoutRes
    protected abstract int onGetResId();

    protected abstract void onInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        setContentView(onGetResId());
        setStatusBarColor(R.color.colorPrimaryDark);
        justPanBottomMenu();
        onGetInstance();
        onInit();
    }

    protected void onGetInstance() {
    }

    protected void setStatusBarColor(int colorId) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorId));
    }

    /**
     * The soft keyboard pans the window instead of resizing it, so bottom menus stay in place.
     */
    protected void justPanBottomMenu() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    protected void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Width of one of n columns across the screen, less padding6 on both sides.
     */
    protected int getWh(int n) {
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding6);
        return (getResources().getDisplayMetrics().widthPixels - padding * 2) / n;
    }

    protected void createDialog() {
        mLoadingDialog = DialogCreator.createLoadingDialog(this, "加载中...");
    }

    protected void showDialog() {
        if (mLoadingDialog != null && !isFinishing()) mLoadingDialog.show();
    }

    protected void dimissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        dimissDialog();
        super.onDestroy();
    }
}
