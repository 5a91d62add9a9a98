package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba Baichuan trade SDK: open a page in the Taobao app or as a web page.
 */
public enum OpenType {
    Auto, Native, H5
}
