/*
 * Requests income chart data for one date type and hands the server reply to a listener attached
 * to that single GET call; the presenter keeps only the IContentView it was built with.
 */
package com.landatix.baicai.presenter

import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.presenter.interfaces.IContentPresenter
import com.landatix.baicai.views.interfaces.IContentView
import com.valravel.soft.tbkcommon.network.HttpRequest

class ContentPresenter(private val view: IContentView):IContentPresenter {

    override fun requestIncomeInfo(date_type: String) {
        // The query holds only date_type; no token is added here.
        val params=HashMap<String,String>()
        params["date_type"]=date_type
        HttpRequest.BeginGet("https://api.shop.example/v4/taoke/chart/member",params
                ,object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                TODO("not implemented")
            }

            override fun onFailed() {
                TODO("not implemented")
            }

        })
    }
}
