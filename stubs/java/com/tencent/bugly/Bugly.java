package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Bugly crash reporting (an outside service; the served 1.5.23 takes over crash
 * handling and the network): reports nothing.
 */
public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
