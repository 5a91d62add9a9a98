/*
 * Drives the withdrawal screen through three independent requests: loading the user's account info
 * with the cached token, asking the server to send an SMS code to a phone number, and posting a
 * withdrawal. Each reply is read as JSON with a code and message, and Code.CODE_OK counts as
 * success. Account info reaches the IWithdrawalView as a MineInfoBean, and SMS outcomes go to the
 * view's success or failure callbacks. Withdrawal results and all errors are shown as toasts.
 */
package com.landatix.baicai.presenter

import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.MineInfoBean
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.presenter.interfaces.IWithdrawalPresenter
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IWithdrawalView
import com.valravel.soft.tbkcommon.network.HttpRequest
import java.util.LinkedHashMap
import org.json.JSONObject

class WithdrawalPresenter(private val view: IWithdrawalView) : IWithdrawalPresenter
{
    override fun requestMineInfo()
    {
        val map = LinkedHashMap<String,String>()
        val token= CacheData.getLoadCache(view.context).getString("token","")
        map.put("token",token)
        HttpRequest.BeginGet("https://api.shop.example/v4/user",map
                ,object : IReceivedListener<String>
        {
            override fun onSucceed(result: String)
            {
                try {
                    val json=JSONObject(result)
                    val code=json.optInt("code")
                    val msg=json.optString("message")
                    if(code==Code.CODE_OK.value) {
                        // The account fields are nested at data.data; a missing 'data' object
                        // makes the call throw into the catch.
                        val data=json.optJSONObject("data").optString("data")
                        val mine=Gson().fromJson(data,MineInfoBean::class.java)
                        view.onInitMineInfo(mine)
                    }
                    else
                        ToastUtils.showLongToast(view.context,"错误码:$code,$msg")
                }catch (e: Exception){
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

    override fun sendSms(phoneno: String) {

        // Only the phone number is sent; no token is attached to this request.
        HttpRequest.BeginGet("https://api.shop.example/v4/sms",mapOf("phone" to phoneno)
                ,object : IReceivedListener<String>
        {
            override fun onSucceed(result: String) {
              try {
                  val json=JSONObject(result)
                  val code=json.optInt("code")
                  val msg=json.optString("message")
                  if(code==Code.CODE_OK.value)
                  {
                      // Both branches hand the server's message to the view, which decides how to
                      // show it.
                      view.onSendCodeSucceed(msg)
                  }
                  else
                      view.onSendCodeFailed(msg)
              }catch (e:Exception){
                  e.printStackTrace()
                  ToastUtils.showLongToast(view.context,e.message)
              }
            }

            override fun onFailed() {
               ToastUtils.showLongToast(view.context,view.context.getString(R.string.net_request_failed))
            }

        })
    }

    override fun requestSubmit(realname: String, phone: String, value: Float, code: String) {
        val map = LinkedHashMap<String,String>()
        map.put("realname",realname)
        map.put("phone",phone)
        // Float.toString formats the amount, e.g. 12.5f becomes '12.5' and 100f becomes '100.0'.
        map.put("money",value.toString())
        // credit_type is always sent as "1".
        map.put("credit_type","1")
        map.put("code",code)
        val token= CacheData.getLoadCache(view.context).getString("token","")
        map.put("token",token)
        // Unlike the other calls, this one is a POST.
        HttpRequest.BeginPost("https://api.shop.example/v4/user/withdraw",map,object :IReceivedListener<String>
        {
            override fun onSucceed(result: String) {
                try {
                    val json=JSONObject(result)
                    // This local code shadows the code parameter, so below it means the reply
                    // code, not the submitted value.
                    val code=json.optInt("code")
                    val msg=json.optString("message")
                    // Success and failure both toast the server message; only the toast length
                    // differs.
                    if(code==Code.CODE_OK.value)
                        ToastUtils.showShortToast(view.context,msg)
                    else
                        ToastUtils.showLongToast(view.context,msg)
                }catch (e: Exception){
                    e.printStackTrace()
                    ToastUtils.showLongToast(view.context,e.message)
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.context,view.context.getString(R.string.net_request_failed))
            }

        })
    }
}
