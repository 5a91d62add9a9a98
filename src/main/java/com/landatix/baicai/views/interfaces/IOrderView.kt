/*
 * Callback receiving a list of orders together with a more flag.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.OrderBean

interface IOrderView : IView {

    fun onInitOrders(orders: List<OrderBean>, more: Boolean)
}
