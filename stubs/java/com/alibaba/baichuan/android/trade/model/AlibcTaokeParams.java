package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba Baichuan trade SDK: the affiliate parameters of a trade page.
 */
public class AlibcTaokeParams {
}
