package com.landatix.baicai.models;

import android.view.View;

/**
 * What a failed load shows: a message and a retry button with its text and action.
 */
public class SkeletonModel {
    private final String buttonText;
    private final View.OnClickListener retry;
    private final String message;

    public SkeletonModel(String buttonText, View.OnClickListener retry, String message) {
        this.buttonText = buttonText;
        this.retry = retry;
        this.message = message;
    }

    public String getButtonText() {
        return buttonText;
    }

    public View.OnClickListener getRetry() {
        return retry;
    }

    public String getMessage() {
        return message;
    }
}
