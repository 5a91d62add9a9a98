package com.landatix.baicai.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.R;

public class LoadingProgress {
    /**
     * Static so dismissDialog can close it without an instance; each new LoadingProgress replaces
     * the shared dialog.
     */
    private static Dialog loadingDialog;
    private Context context;

    public LoadingProgress(Context context) {
        this.context = context;
        loadingDialog = new Dialog(context, R.style.loading_dialog);
    }

    public void showDialog(String tip) {
        // dismissDialog drops the shared dialog; showing again builds a new one.
        if (loadingDialog == null) loadingDialog = new Dialog(context, R.style.loading_dialog);
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout linearlayout = loadingView.findViewById(R.id.dialog_view);//对话框布局
        ImageView iv = loadingView.findViewById(R.id.img);//图片
        TextView tv = loadingView.findViewById(R.id.tipTextView);//提示文字
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_progress);//加载动画
        iv.startAnimation(animation);//使用ImageView显示动画
        tv.setText(tip);//设置加载信息
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);//屏幕外点击不消失
        loadingDialog.setContentView(linearlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    /**
     * Nulls the shared dialog after dismissing it, so repeated calls do nothing until a dialog is
     * shown again.
     */
    public static void dismissDialog() {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
