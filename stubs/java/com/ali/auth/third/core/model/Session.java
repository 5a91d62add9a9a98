package com.ali.auth.third.core.model;

/**
 * Stand-in for the Alibaba login SDK: the signed-in Taobao user; empty when nobody is signed in.
 */
public class Session {
    public String openId = "";
    public String nick = "";
}
