/*
 * Posts an order number with the cached login token and reports the outcome to the view:
 * onExecuteSucceed when the response code equals Code.CODE_OK, otherwise the server's message as a
 * toast.
 */
package com.landatix.baicai.models

import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.UrlBean
import com.landatix.baicai.models.interfaces.ISubmitOrderModel
import com.landatix.baicai.okhttp.HttpRequestModel
import com.landatix.baicai.okhttp.RequestCallBack
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.views.interfaces.ISubmitOrderView
import com.lzy.okgo.model.HttpParams
import org.json.JSONObject

/**
 * Submits an order number (taoke/order/submit); the server's message tells why it was refused.
 */
class SubmitOrderModel(private val view: ISubmitOrderView) : ISubmitOrderModel {

    override fun requestSubmitOrder(orderNum: String) {
        val params = HttpParams()
        params.put("ordernum", orderNum)
        // A missing token is sent as an empty string.
        params.put("token", CacheData.getLoadCache(view.context).getString("token", ""))
        HttpRequestModel.getInstance().onPostHttpOkGo(view.context, UrlBean.SUBMIT_ORDER, params, object : RequestCallBack {
            override fun onSuccess(result: String) {
                try {
                    val json = JSONObject(result)
                    // A body that is not JSON, or has no code or message, throws from getInt or
                    // getString and ends in the 数据异常 toast.
                    if (json.getInt("code") == Code.CODE_OK.value) view.onExecuteSucceed() else view.onShowToast(json.getString("message"))
                } catch (e: Exception) {
                    view.onShowToast("数据异常")
                }
            }

            // A network error tells the view nothing.
            override fun onError(result: String?) {
            }
        })
    }
}
