package com.alibaba.baichuan.android.trade.model;

/**
 * Stand-in for the Alibaba Baichuan trade SDK: the result of a paid order.
 */
public class TradeResult {
}
