/*
 * Callbacks that report a successful execution or a toast message to show.
 */
package com.landatix.baicai.views.interfaces

/**
 * name ISubmitOrderView
 * package com.landatix.baicai.views.interfaces
 *
 */
interface ISubmitOrderView:IView{

    fun onExecuteSucceed()

    fun onShowToast(message: String)
}
