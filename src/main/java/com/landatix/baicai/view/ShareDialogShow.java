/*
 * Builds a dialog pinned to the bottom edge with WeChat friend, Moments, save and cancel entries,
 * and the caller attaches the action for each. Cancel dismisses by default. The save label reads
 * "保存海报" only when type is 1 and "保存图片" for any other type, e.g. the 0 that HaoHuoShareDialogShow
 * passes.
 */
package com.landatix.baicai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.R;

/**
 * Bottom sheet to share to a WeChat friend or Moments, or to save; type 1 saves a poster.
 */
public class ShareDialogShow extends Dialog {
    private final View ll_wechat, ll_moments, ll_save, tv_cancel;

    public ShareDialogShow(Context context, int type) {
        super(context, R.style.ShowDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_show, null);
        ll_wechat = view.findViewById(R.id.ll_wechat);
        ll_moments = view.findViewById(R.id.ll_moments);
        ll_save = view.findViewById(R.id.ll_save);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        ((TextView) view.findViewById(R.id.tv_save)).setText(type == 1 ? "保存海报" : "保存图片");
        // This default closes the sheet even if setCancel is never called; setCancel replaces it,
        // so a caller's cancel action has to dismiss the dialog itself.
        tv_cancel.setOnClickListener(v -> dismiss());
        setContentView(view);
        // Set after the content so the sheet sits at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setWechatDialog(View.OnClickListener listener) {
        ll_wechat.setOnClickListener(listener);
    }

    /**
     * Despite its name, this attaches to the Moments entry; the friend entry is set through
     * setWechatDialog.
     */
    public void setWechatFriendDialog(View.OnClickListener listener) {
        ll_moments.setOnClickListener(listener);
    }

    public void setSaveDialog(View.OnClickListener listener) {
        ll_save.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }
}
