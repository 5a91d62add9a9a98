/*
 * Builds a cancelable loading dialog from the dialog_loading_view layout, with a running frame
 * animation and a message line; the caller shows and dismisses it.
 */
package com.landatix.baicai.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatix.baicai.R;

/**
 * 描述：dialog
 */
public class DialogCreator {

    public static Dialog mLoadingDialog;

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout and view ids are looked up by name through IdHelper instead of R constants.
        View v = inflater.inflate(IdHelper.getLayout(context, "dialog_loading_view"), null);// 得到加载view
        RelativeLayout layout = v.findViewById(IdHelper.getViewID(context, "dialog_view"));
        // 加载动画的ImageView
        ImageView loadingImage = v.findViewById(IdHelper.getViewID(context, "loading_img"));
        TextView tipTextView = v.findViewById(IdHelper.getViewID(context, "loading_txt"));// 提示文字
        // 加载动画
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        // The content passed is the inner dialog_view layout, not the inflated root.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }
}
