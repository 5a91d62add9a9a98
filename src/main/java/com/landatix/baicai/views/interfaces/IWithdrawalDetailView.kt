/*
 * Callback that receives the withdrawal history as a list of WithdrawalDetailBean, with no paging
 * flag.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.WithdrawalDetailBean

/**
 * name IWithdrawalDetailView
 * package com.landatix.baicai.views.interfaces
 *
 */
interface IWithdrawalDetailView : IView {

    fun onInitWithdrawalHistory(items: List<WithdrawalDetailBean>)
}
