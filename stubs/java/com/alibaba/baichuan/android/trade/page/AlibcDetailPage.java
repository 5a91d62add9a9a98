package com.alibaba.baichuan.android.trade.page;

/**
 * Stand-in for the Alibaba Baichuan trade SDK: one item's page.
 */
public class AlibcDetailPage extends AlibcBasePage {
    private final String mItemId;

    public AlibcDetailPage(String itemId) {
        mItemId = itemId;
    }

    @Override
    public String getUrl() {
        return "https://item.taobao.com/item.htm?id=" + mItemId;
    }
}
