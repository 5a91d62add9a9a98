/*
 * Labels go left to right and wrap to a new row when the next one would cross the right padding,
 * unless it is first in its row; the horizontal label padding also serves as the gap between
 * labels and between rows. onMeasure and onLayout walk the children the same way, so positions
 * match the measured height. The padding, colour, background, size and cross settings reach only
 * labels added after they are set, and with the cross shown a tap removes the label instead of
 * calling the listener.
 */
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AutoLabelUI, as the app's modified copy of it is called (not served by Maven
 * Central): text labels laid out in rows that wrap, up to a maximum count, each drawn checked or
 * unchecked and reporting taps.
 */
public class AutoLabelUI extends ViewGroup {
    private boolean mShowCross;
    private int mMaxLabels = Integer.MAX_VALUE;
    private int mCheckBackground, mUncheckBackground;
    private int mPaddingVertical, mPaddingHorizontal;
    private int mTextSize;
    private int mCheckTextColor, mUncheckTextColor;
    private OnLabelClickListener mListener;

    public interface OnLabelClickListener {
        void onClickLabel(Label label);
    }

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        removeAllViews();
    }

    public void setShowCross(boolean showCross) {
        mShowCross = showCross;
    }

    public void setMaxLabels(int maxLabels) {
        mMaxLabels = maxLabels;
    }

    public void setIsCheck(int drawableRes) {
        mCheckBackground = drawableRes;
    }

    public void setNoCheck(int drawableRes) {
        mUncheckBackground = drawableRes;
    }

    public void setLabelPadding(int verticalDimenRes, int horizontalDimenRes) {
        mPaddingVertical = getResources().getDimensionPixelSize(verticalDimenRes);
        mPaddingHorizontal = getResources().getDimensionPixelSize(horizontalDimenRes);
    }

    public void setTextSize(int dimenRes) {
        mTextSize = getResources().getDimensionPixelSize(dimenRes);
    }

    public void setCheck_text_color(int colorRes) {
        mCheckTextColor = colorRes;
    }

    public void setUncheck_text_color(int colorRes) {
        mUncheckTextColor = colorRes;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mListener = listener;
    }

    /** Adds a label unless the maximum is reached; isChoose 1 draws it checked. */
    public boolean addLabel(String text, String strId, int isChoose) {
        if (getChildCount() >= mMaxLabels) return false;
        final Label label = new Label(getContext(), mShowCross ? text + " ×" : text);
        label.setTag(strId);
        boolean checked = isChoose == 1;
        int background = checked ? mCheckBackground : mUncheckBackground;
        if (background != 0) label.setBackgroundResource(background);
        int color = checked ? mCheckTextColor : mUncheckTextColor;
        if (color != 0) label.getTextView().setTextColor(ContextCompat.getColor(getContext(), color));
        if (mTextSize != 0) label.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        label.setPadding(mPaddingHorizontal, mPaddingVertical, mPaddingHorizontal, mPaddingVertical);
        label.setOnClickListener(v -> {
            if (mShowCross) {
                removeView(label);
            } else if (mListener != null) {
                mListener.onClickLabel(label);
            }
        });
        addView(label, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = mPaddingHorizontal;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int gap = mPaddingHorizontal;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
