package com.landatix.baicai.wxapi;

/**
 * The app's WeChat open platform id, registered in TKApplication and used for WeChat Pay.
 */
public class Constants {
    public static final String APP_ID = "wx0000000000000000";
}
