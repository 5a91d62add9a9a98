package com.landatix.baicai.utils;

import android.app.Application;

/**
 * Holds the application for code that runs without a context of its own.
 */
public class Utils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
