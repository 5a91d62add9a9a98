package com.landatix.baicai.views.interfaces

/**
 * name IWithdrawalDetailPresenter
 * package com.landatix.baicai.views.interfaces
 *
 */
interface IWithdrawalDetailPresenter {


    /**
     * Takes no arguments and returns nothing, so results must come back another way.
     */
    fun requestWithdrawalHistory()
}
