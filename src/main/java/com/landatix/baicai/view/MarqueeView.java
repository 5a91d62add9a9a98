/*
 * Replaces whatever it holds with one single-line TextView that scrolls the given text sideways
 * without end.
 */
package com.landatix.baicai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * A one-line notice that scrolls sideways while it is flipping.
 */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startWithText(String text) {
        // Clearing first keeps repeated calls from stacking text views in the flipper.
        removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        // A marquee only runs while its TextView is selected or focused, so this starts the
        // scroll; the -1 above repeats it forever.
        textView.setSelected(true);
        addView(textView);
    }
}
