/*
 * Callback receiving a list of fan beans, a team count and a loadMore flag.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.FanBean

interface IFanView : IView {

    fun onInitFanInfo(bean: List<FanBean>, teamCount: Int, loadMore: Boolean)

}
