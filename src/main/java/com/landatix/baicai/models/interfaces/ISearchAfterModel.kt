package com.landatix.baicai.models.interfaces

/**
 * Searches goods by keyword; sort 1 综合, 2 volume, 4/5 price up/down, 6 commission.
 */
interface ISearchAfterModel {
    fun requestGoods(keyword: String, sort: Int, onlyCoupon: Boolean, loadMore: Boolean)
}
