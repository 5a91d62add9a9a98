package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco 1.13. The real one is served (fresco, fbcore, drawee, imagepipeline,
 * imagepipeline-base 1.13.0, soloader 0.6.0, bolts-tasks 1.4.0), but under Robolectric its
 * initialize fails on x86 and Arm alike: SoLoader.init builds an ApplicationSoSource from
 * ApplicationInfo.nativeLibraryDir, which only an install on a device sets, and Robolectric leaves
 * null (NullPointerException in java.io.File). The app only initialises it and draws no image with it.
 */
public class Fresco {
    public static void initialize(Context context) {
    }
}
