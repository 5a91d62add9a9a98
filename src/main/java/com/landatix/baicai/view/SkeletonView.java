/*
 * Lays a loading state over the page, hides itself when loading finishes, or shows a message and a
 * retry button set up from a SkeletonModel when loading fails. loading and loadFailed each set
 * both inner states, so the calls can come in any order, e.g. loading again after a failure.
 */
package com.landatix.baicai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.models.SkeletonModel;

/**
 * Covers the page while it loads (its first state), goes away when the load is done, and shows
 * the failure with a retry button when it failed.
 */
public class SkeletonView extends FrameLayout {
    private final View mLoading, mFailed;
    private final TextView mMessage;
    private final Button mRetry;

    public SkeletonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_skeleton, this);
        mLoading = findViewById(R.id.skeleton_loading);
        mFailed = findViewById(R.id.skeleton_failed);
        mMessage = findViewById(R.id.skeleton_message);
        mRetry = findViewById(R.id.skeleton_retry);
        // A clickable view consumes the touches it gets, so the page below can't be used while the
        // overlay shows.
        setClickable(true);
    }

    public void loading() {
        setVisibility(VISIBLE);
        mLoading.setVisibility(VISIBLE);
        mFailed.setVisibility(GONE);
    }

    public void loadFinish() {
        // Only the outer view is hidden; the inner states keep what was last set, and the next
        // loading or loadFailed call sets both again.
        setVisibility(GONE);
    }

    public void loadFailed(SkeletonModel model) {
        setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mFailed.setVisibility(VISIBLE);
        mMessage.setText(model.getMessage());
        mRetry.setText(model.getButtonText());
        // The retry action comes from the model and replaces any earlier one; tapping it does not
        // switch this view back to loading by itself.
        mRetry.setOnClickListener(model.getRetry());
    }
}
