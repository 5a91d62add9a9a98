/*
 * Shows a full-width dialog anchored to the bottom of the screen, with two action rows and a
 * cancel label. The constructor inflates the layout and looks up the rows, so callers can attach
 * click handlers through the two setters right after construction. Cancel only dismisses. The
 * window width and gravity are applied in show, each time the dialog appears.
 */
package com.landatix.baicai.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.R;

public class ShareDialog extends Dialog {

    private Context context;
    private LinearLayout ll_btn1;
    private LinearLayout ll_btn2;
    private TextView tv_cancel;

    public ShareDialog(Context context) {
        super(context, R.style.ShowDialog);
        this.context = context;
        setShowDialog();
    }

    @Override
    public void show() {//重写show方法
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);//底部弹出
        // The changed attributes are written back before super.show, so they take effect for this
        // showing.
        window.setAttributes(params);
        super.show();
    }

    private void setShowDialog() {//自定义布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        ll_btn1 = contentView.findViewById(R.id.ll_btn1);
        ll_btn2 = contentView.findViewById(R.id.ll_btn2);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(view -> dismiss());
        super.setContentView(contentView);
    }

    /**
     * The dialog does not dismiss itself when this row is clicked, so the listener must call
     * dismiss if it should close.
     */
    public void setWechatDialog(View.OnClickListener onClickListener) {
        ll_btn1.setOnClickListener(onClickListener);
    }

    public void setWechatFriendDialog(View.OnClickListener onClickListener) {
        ll_btn2.setOnClickListener(onClickListener);
    }
}
