/*
 * Loads the user's withdrawal log with the cached token and turns the nested array into a list of
 * WithdrawalDetailBean for the IWithdrawalDetailView. A non-OK reply code is shown with its
 * message, and parse or network errors become long toasts.
 */
package com.landatix.baicai.presenter

import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.WithdrawalDetailBean
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IWithdrawalDetailPresenter
import com.landatix.baicai.views.interfaces.IWithdrawalDetailView
import com.valravel.soft.tbkcommon.network.HttpRequest
import java.util.ArrayList
import org.json.JSONObject

class WithdrawalDetailPresenter(private val view:IWithdrawalDetailView):IWithdrawalDetailPresenter {
    override fun requestWithdrawalHistory() {
        val map=mapOf("token" to CacheData.getLoadCache(view.context).getString("token",""))
        HttpRequest.BeginGet("https://api.shop.example/v4/user/withdrawLog",map
                ,object :IReceivedListener<String>{
            override fun onSucceed(result: String) {
                try {
                    val json=JSONObject(result)
                    val code=json.optInt("code")
                    val msg=json.optString("message")
                    if(code==Code.CODE_OK.value) {
                        // The records sit at data.data; if either level is missing or has the
                        // wrong type, a null results, and the loop below throws into the catch.
                        val data=json.optJSONObject("data").optJSONArray("data")
                        val list=ArrayList<WithdrawalDetailBean>()
                        // Each element is read back as JSON text and mapped on its own, keeping
                        // server order; an empty array gives an empty list that is still sent to
                        // the view.
                        for(i in 0 until data.length())
                        {
                            val history=data.optString(i)
                            list.add(Gson().fromJson(history,WithdrawalDetailBean::class.java))
                        }
                        view.onInitWithdrawalHistory(list)
                    }
                    else
                        ToastUtils.showLongToast(view.context,"错误码:$code,$msg")
                }catch (e:Exception){
                    e.printStackTrace()
                    ToastUtils.showLongToast(view.context,e.message)
                }

            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.context,R.string.net_request_failed)
            }

        })
    }
}
