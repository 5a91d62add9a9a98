/*
 * Reports whether a URL contains any entry of the adUrls string-array resource as a substring; the
 * first match returns true.
 */
package com.landatix.baicai.utils;

import android.content.Context;

import com.landatix.baicai.R;

public class AdFilterTool {

    public static boolean isAd(Context context, String url) {
        String[] adUrls = context.getResources().getStringArray(R.array.adUrls);
        for (String adUrl : adUrls) {
            if (url.contains(adUrl)) {
                return true;
            }
        }
        return false;
    }
}
