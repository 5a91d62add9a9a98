/*
 * Shows the given text in a dialog and hands each of its three buttons a click action from the
 * caller. The constructor wires none of them, so the caller decides what search, convert and
 * cancel do, including whether they dismiss the dialog.
 */
package com.landatix.baicai.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.R;

/**
 * Shows the text found on the clipboard with three choices: search it, convert its code, cancel.
 */
public class JqbDialog extends Dialog {
    private final View tv_search, tv_swap, tv_cancel;

    public JqbDialog(Activity activity, String text) {
        super(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_jqb, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(text);
        tv_search = view.findViewById(R.id.tv_search);
        tv_swap = view.findViewById(R.id.tv_swap);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        setContentView(view);
    }

    public void setTbDialog(View.OnClickListener listener) {
        tv_search.setOnClickListener(listener);
    }

    public void setSwapLink(View.OnClickListener listener) {
        tv_swap.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }

    /**
     * GONE takes the button out of the layout, so the other buttons close the gap; a listener set
     * earlier stays attached and works again once the button is visible.
     */
    public void setSwapButtonVisible(boolean visible) {
        tv_swap.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
