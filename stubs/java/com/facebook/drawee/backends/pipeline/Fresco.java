package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco 1.13 (served, but its SoLoader needs the native library folder of an Android
 * install, which this host does not give): the app only initialises it and draws no image with it.
 */
public class Fresco {
    public static void initialize(Context context) {
    }
}
