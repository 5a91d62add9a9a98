/*
 * Presenter contract for requesting income details filtered by a date type string.
 */
package com.landatix.baicai.presenter.interfaces

interface IContentPresenter {
    /**
     * 请求收入明细
     */
    fun requestIncomeInfo(date_type: String)
}
