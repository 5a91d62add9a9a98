/*
 * Builds a dialog around the image at imageUrl, which GlideUtil loads, and lets the caller attach
 * separate click actions to the image and to the close view; the constructor sets no click action
 * on either.
 */
package com.landatix.baicai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.landatix.baicai.R;
import com.landatix.baicai.utils.GlideUtil;

/**
 * An advertisement image with a close button.
 */
public class HomeImageDialog extends Dialog {
    private final ImageView iv_image;
    private final View iv_close;

    public HomeImageDialog(Context context, String imageUrl) {
        super(context, R.style.dialog);
        // Inflated with a null parent because setContentView below attaches it to the dialog's
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_image, null);
        iv_image = view.findViewById(R.id.iv_image);
        iv_close = view.findViewById(R.id.iv_close);
        GlideUtil.setGlide(context, imageUrl, iv_image);
        setContentView(view);
    }

    public void setImageShow(View.OnClickListener listener) {
        iv_image.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        iv_close.setOnClickListener(listener);
    }
}
