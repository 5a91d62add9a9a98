/*
 * Callbacks for showing a toast message and for receiving goods with a loadMore flag.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.GoodsBean

interface ISearchAfterView : IView {

    fun onShowToast(message: String)

    fun onReceivedGoods(collection: List<GoodsBean>, loadMore: Boolean)
}
