package com.landatix.baicai.models.interfaces

/**
 * Submits an order number so the order is credited to the user.
 */
interface ISubmitOrderModel {
    fun requestSubmitOrder(orderNum: String)
}
