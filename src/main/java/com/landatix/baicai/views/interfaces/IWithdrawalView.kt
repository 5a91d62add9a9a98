/*
 * Callbacks receiving mine info and the success or failure message of sending a code.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.MineInfoBean

interface IWithdrawalView : IView {

    fun onInitMineInfo(bean: MineInfoBean)

    fun onSendCodeSucceed(msg: String)

    fun onSendCodeFailed(msg: String)

}
