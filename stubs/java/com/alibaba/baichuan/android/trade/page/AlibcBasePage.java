package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba Baichuan trade SDK: a Taobao page, by its web address.
 */
public abstract class AlibcBasePage {
    public abstract String getUrl();
}
