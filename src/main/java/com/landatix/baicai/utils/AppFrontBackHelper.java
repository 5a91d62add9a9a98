/*
 * Counts the app's activities that are started and not yet stopped, through lifecycle callbacks on
 * the Application. The count rising from 0 to 1 fires onFront, and falling from 1 to 0 fires
 * onBack.
 */
package com.landatix.baicai.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (its first started activity) and goes to the back (its
 * last activity stopped).
 */
public class AppFrontBackHelper {
    /**
     * Activities between onStart and onStop; every callback registered through this instance
     * shares this count.
     */
    private int mStarted;

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public void register(Application application, final OnAppStatusListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the start that lifts the count
                // from 0 fires onFront.
                if (mStarted++ == 0) listener.onFront();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement compares the new value, so only the stop that brings the count to
                // 0 fires onBack.
                if (--mStarted == 0) listener.onBack();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
