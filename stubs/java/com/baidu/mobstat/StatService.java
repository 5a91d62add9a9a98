package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu mobile statistics (not served by Maven Central; an outside service):
 * records nothing.
 */
public class StatService {
    public static void autoTrace(Context context) {
    }
}
