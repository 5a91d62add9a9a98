/*
 * Fetches the user's team info with a GET through HttpRequest and passes it to the view. When the
 * response code equals Code.CODE_OK, Gson parses the data field into a TeamBean for
 * onInitTeamInfo. Any other code shows the server message as a long toast, and a network failure
 * shows the net_request_failed string.
 */
package com.landatix.baicai.models

import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.TeamBean
import com.landatix.baicai.models.interfaces.ITeamModel
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.ITeamView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

/**
 * The user's inviter and team counts (user/group).
 */
class TeamModel(private val view: ITeamView) : ITeamModel {

    override fun requestTeamInfo() {
        HttpRequest.BeginGet("https://api.shop.example/v4/user/group", null, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val json = JSONObject(result)
                    // optInt and optString give 0 or an empty string for a missing key instead of
                    // throwing.
                    if (json.optInt("code") == Code.CODE_OK.value) {
                        view.onInitTeamInfo(Gson().fromJson(json.optString("data"), TeamBean::class.java))
                    } else {
                        ToastUtils.showLongToast(view.context, json.optString("message"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Failures from Gson parsing land here, and their message is toasted.
                    ToastUtils.showLongToast(view.context, e.message)
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.context, R.string.net_request_failed)
            }
        })
    }
}
