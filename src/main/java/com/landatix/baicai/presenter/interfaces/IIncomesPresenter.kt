/*
 * Presenter contract for requesting income history filtered by a date type string.
 */
package com.landatix.baicai.presenter.interfaces

interface IIncomesPresenter {
    /**
     * 请求收入明细
     */
    fun requestHistory(date_type: String)
}
