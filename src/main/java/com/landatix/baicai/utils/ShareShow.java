/*
 * Builds a OnekeyShare with the image URL and the text and shows it from the given activity.
 */
package com.landatix.baicai.utils;

import android.app.Activity;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares an image to a WeChat friend through ShareSDK.
 */
public class ShareShow {

    public static void shareImageWeChat(Activity activity, String imageUrl, String text) {
        OnekeyShare oks = new OnekeyShare();
        // setPlatform sends the share straight to WeChat friends instead of letting the user pick
        // a platform.
        oks.setPlatform(Wechat.NAME);
        oks.setImageUrl(imageUrl);
        oks.setText(text);
        oks.show(activity);
    }
}
