/*
 * Callbacks receiving mine info and team info beans, the same pair of methods that IFMineView
 * declares.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.MineInfoBean
import com.landatix.baicai.bean.TeamBean

/**
 * name ITeamView
 * package com.landatix.baicai.views.interfaces
 *
 */
interface ITeamView : IView {

    fun onInitMineInfo(bean: MineInfoBean)

    fun onInitTeamInfo(bean: TeamBean)
}
