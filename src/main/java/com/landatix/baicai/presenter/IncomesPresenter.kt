/*
 * Fetches order income history for a date type, sending the cached token with it, and passes the
 * parsed IncomeHistoryBean to the IIncomesView. Other reply codes, parse errors and network
 * failures are shown as long toasts.
 */
package com.landatix.baicai.presenter

import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.IncomeHistoryBean
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.presenter.interfaces.IIncomesPresenter
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IIncomesView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

class IncomesPresenter(private val view:IIncomesView):IIncomesPresenter {

    override fun requestHistory(date_type:String) {
        // mapOf builds a read-only map; when no token is cached, the empty default is sent.
        val map=mapOf("token" to CacheData.getLoadCache(view.context).getString("token",""),
                "date_type" to date_type)
        HttpRequest.BeginGet("https://api.shop.example/v4/taoke/chart/order",map
                ,object : IReceivedListener<String>
        {
            override fun onSucceed(result: String) {
                try {
                    val json=JSONObject(result)
                    val code=json.optInt("code")
                    val msg=json.optString("message")
                    // Only Code.CODE_OK leads to parsing; a reply with any other code shows its
                    // code and message in a toast instead.
                    if(code==Code.CODE_OK.value)
                    {
                        val data=json.optString("data")
                        val history=Gson().fromJson(data,IncomeHistoryBean::class.java)
                        view.onInitHistory(history)
                    }
                    else
                        ToastUtils.showLongToast(view.context,"错误码:$code,$msg")
                }catch (e:Exception){
                    e.printStackTrace()
                    ToastUtils.showLongToast(view.context,e.message!!)
                }
            }
            override fun onFailed() {
                // Here the message is resolved to a string first instead of being passed as a
                // resource id.
                ToastUtils.showLongToast(view.context,view.context.getString(R.string.net_request_failed))
            }
        })
    }
}
