package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's WeChat platform (not served by Maven Central).
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
