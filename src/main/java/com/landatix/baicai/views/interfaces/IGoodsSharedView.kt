/*
 * Callback that delivers a SharedBean through onReceivedShareQRCode.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.SharedBean

interface IGoodsSharedView : IView{

    fun onReceivedShareQRCode(bean: SharedBean)
}
