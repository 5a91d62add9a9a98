/*
 * An EditText that always replaces its input filters with a single AmountFilter, whatever a layout
 * or caller passes in.
 */
package com.landatix.baicai.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 描述：金额输入框，输入过滤固定为AmountFilter
 */
@SuppressLint("AppCompatCustomView")
public class AmountEditText extends EditText {

    private Context mContext;

    public AmountEditText(Context context) {
        super(context);
        init(context);
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Drops the passed array, so filters set by callers, such as a max length, are lost and only
     * AmountFilter stays in effect.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(new InputFilter[]{new AmountFilter()});
    }

}
