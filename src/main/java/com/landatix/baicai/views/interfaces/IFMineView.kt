/*
 * Callbacks that hand a screen its mine, team and chart data, tell it that login is needed, and
 * signal that loading has finished.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.ChartBean
import com.landatix.baicai.bean.MineInfoBean
import com.landatix.baicai.bean.TeamBean

interface IFMineView : IFView {

    fun onInitMineInfo(bean: MineInfoBean)

    fun onInitTeamInfo(bean: TeamBean)

    fun onNeedLogin()

    fun onInitChartInfo(bean: ChartBean)

    fun onLoadFinish()
}
