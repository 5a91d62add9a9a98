package com.landatix.baicai.presenter.interfaces

/**
 * 我的界面相关接口
 */
interface IFMinePresenter {
    /**
     * 请求个人信息
     */
    fun requestMineInfo()

    /**
     * 请求团队信息
     */
    fun requestTeamInfo()
}
