package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (not served by Maven Central): ShareSDK needs no set-up here.
 */
public class MobSDK {
    public static void init(Context context) {
    }
}
