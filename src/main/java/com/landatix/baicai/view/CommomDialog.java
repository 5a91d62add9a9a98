/*
 * Dialog with a message, an optional title, and cancel and confirm buttons that report to a
 * listener.
 */
package com.landatix.baicai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.R;

/**
 * A question with cancel and confirm; the listener hears which one was tapped.
 */
public class CommomDialog extends Dialog {
    private TextView tv_title;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int theme, String content, final OnCloseListener listener) {
        super(context, theme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commom, null);
        // Kept so that setTitle can change the title after construction.
        tv_title = view.findViewById(R.id.tv_title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        // Cancel tells the listener and then closes the dialog itself.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onClick(this, false);
            dismiss();
        });
        view.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            // Confirm does not close the dialog; the listener receives the dialog and must dismiss
            // it when done.
            if (listener != null) listener.onClick(this, true);
        });
        setContentView(view);
    }

    public CommomDialog setTitle(String title) {
        tv_title.setText(title);
        // Returns the dialog so calls can be chained, for example new
        // CommomDialog(...).setTitle(...).show().
        return this;
    }
}
