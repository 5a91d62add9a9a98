package com.ali.auth.third.core;

/**
 * Stand-in for the Alibaba login SDK (not served by Maven Central).
 */
public class MemberSDK {
    public static void turnOnDebug() {
    }
}
