/*
 * Requests one page of the user's fans from UrlBean.FANS_TAB. It hands the parsed FanBean list,
 * the total count and the loadMore flag to IFanView. The page counter and the search text persist
 * between calls. A fresh request resets the page to 1 and records the keyword, while load-more
 * advances the page and reuses the recorded keyword. total keeps its last value when a response
 * fails.
 */
package com.landatix.baicai.models

import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.FanBean
import com.landatix.baicai.bean.UrlBean
import com.landatix.baicai.models.interfaces.IFanModel
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IFanView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

/**
 * The user's team (user/friends), page by page, with the team size; a keyword filters by phone,
 * and load-more keeps the keyword of the first page.
 * A failure shows why and hands over no fans, so the view stops loading.
 */
class FanModel(private val view: IFanView) : IFanModel {
    private var page = 1
    private var total = 0
    private var search = ""

    override fun requestFanInfo(loadMore: Boolean, keyword: String) {
        // Example: a fresh call followed by three load-more calls requests pages 1, 2, 3 and 4.
        page = if (loadMore) page + 1 else 1
        // Load-more ignores its keyword argument, so later pages stay within the first page's
        // filter.
        if (!loadMore) search = keyword
        val params = LinkedHashMap<String, String>()
        params["token"] = CacheData.getLoadCache(view.context).getString("token", "")!!
        params["page"] = page.toString()
        // With an empty keyword the parameter is left out. Otherwise it is sent prefixed, so 138
        // goes as phone:138.
        if (search.isNotEmpty()) params["search"] = "phone:$search"
        HttpRequest.BeginGet(UrlBean.FANS_TAB, params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                val fans = ArrayList<FanBean>()
                try {
                    val json = JSONObject(result)
                    if (json.optInt("code") == Code.CODE_OK.value) {
                        val data = json.getJSONObject("data")
                        val rows = data.getJSONArray("data")
                        for (i in 0 until rows.length()) {
                            fans.add(Gson().fromJson(rows.getString(i), FanBean::class.java))
                        }
                        // Read after all rows are parsed. If parsing fails partway, the earlier
                        // total is kept and the fans parsed so far are still delivered.
                        total = data.getJSONObject("meta").getJSONObject("pagination").optInt("total")
                    } else {
                        ToastUtils.showShortToast(view.context, json.optString("message"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShortToast(view.context, "数据异常")
                }
                // Called after every response, even a non-OK code or a parse failure, with
                // whatever fans were parsed.
                view.onInitFanInfo(fans, total, loadMore)
            }

            override fun onFailed() {
                ToastUtils.showShortToast(view.context, R.string.net_request_failed)
                // Reports loadMore as true whatever the request was, with an empty list and the
                // previous total.
                view.onInitFanInfo(ArrayList(), total, true)
            }
        })
    }
}
