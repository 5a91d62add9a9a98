package com.dpizarro.autolabel.library;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for AutoLabelUI's label (not served by Maven Central): one text tag.
 */
public class Label extends android.widget.LinearLayout {
    private final TextView mText;

    Label(Context context, String text) {
        super(context);
        mText = new TextView(context);
        mText.setText(text);
        addView(mText);
    }

    TextView getTextView() {
        return mText;
    }

    public String getText() {
        return mText.getText().toString();
    }
}
