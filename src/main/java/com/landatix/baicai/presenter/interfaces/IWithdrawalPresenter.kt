/*
 * Presenter contract for withdrawals: load account info, send an SMS code to a phone, then submit
 * name, phone, amount and that code.
 */
package com.landatix.baicai.presenter.interfaces

interface IWithdrawalPresenter {

    /**
     * 请求账户信息
     */
    fun requestMineInfo()

    /**
     * 发送验证码
     */
    fun sendSms(phoneno: String)

    /**
     * 提交提现申请
     */
    fun requestSubmit(realname: String, phone: String, value: Float, code: String)
}
