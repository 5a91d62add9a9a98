/*
 * Loads the profile screen's data with two independent GET requests that send no parameters: one
 * for user statistics plus chart data, and one for team data. Each reply is parsed with
 * JSONObject, nested JSON text is mapped to beans with Gson, and the beans are pushed to the
 * IFMineView. Parse errors and network failures become long toasts.
 */
package com.landatix.baicai.presenter

import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.ChartBean
import com.landatix.baicai.bean.MineInfoBean
import com.landatix.baicai.bean.TeamBean
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.presenter.interfaces.IFMinePresenter
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IFMineView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

class FMinePresenter(private val view: IFMineView) : IFMinePresenter
{
    override fun requestMineInfo()
    {
        HttpRequest.BeginGet("https://api.shop.example/v4/user/statistics",null
                ,object : IReceivedListener<String>
        {
            override fun onSucceed(result: String)
            {
                try
                {
                    val resp = JSONObject(result)
                    // Both 'data' and 'user' must be JSON objects; if either is missing,
                    // optJSONObject yields null, the chained call throws, and the catch below
                    // shows the exception message.
                    val data=resp.optJSONObject("data").optJSONObject("user").optString("data")
                    val chart=resp.optJSONObject("data").optString("chart")
                    val bean=Gson().fromJson(data,MineInfoBean::class.java)
                    val chartBean=Gson().fromJson(chart,ChartBean::class.java)
                    // The view's loading state is closed before the view is filled; onFailed also
                    // closes it, so a dropped request still ends loading.
                    view.onLoadFinish()
                    view.onInitMineInfo(bean)
                    view.onInitChartInfo(chartBean)
                }
                catch (e: Exception)
                {
                    ToastUtils.showLongToast(view.context,e.message)
                }
            }

            override fun onFailed()
            {
                view.onLoadFinish()
                ToastUtils.showLongToast(view.context,R.string.net_request_failed)
            }

        })
    }

    override fun requestTeamInfo() {
        HttpRequest.BeginGet("https://api.shop.example/v4/user/group",null
                ,object : IReceivedListener<String>
        {
            override fun onSucceed(result: String)
            {
                try
                {
                    val resp = JSONObject(result)
                    // optString returns the whole 'data' object as JSON text for Gson; the reply
                    // code is not read here.
                    val team=resp.optString("data")
                    val teamBean=Gson().fromJson(team,TeamBean::class.java)

                    view.onInitTeamInfo(teamBean)
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                    ToastUtils.showLongToast(view.context,e.message)
                }
            }

            override fun onFailed()
            {
                ToastUtils.showLongToast(view.context,R.string.net_request_failed)
            }

        })
    }
}
