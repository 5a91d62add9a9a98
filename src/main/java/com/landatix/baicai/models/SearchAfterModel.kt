/*
 * Runs a keyword goods search against UrlBean.SEARCH and turns each returned row into a GoodsBean.
 * The list and the loadMore flag then go to ISearchAfterView. Only the page number is kept between
 * calls; keyword, sort and the coupon filter arrive with every call, so load-more must repeat
 * them. Messages reach the view through onShowToast. onReceivedGoods is called once per response,
 * with an empty list on network failure.
 */
package com.landatix.baicai.models

import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.GoodsBean
import com.landatix.baicai.bean.UrlBean
import com.landatix.baicai.models.interfaces.ISearchAfterModel
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.views.interfaces.ISearchAfterView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

/**
 * Keyword search (v3 taoke/search). It keeps its own page: a new search starts at 1, load more asks
 * for the next one. A failure shows why and hands over no goods.
 */
class SearchAfterModel(private val view: ISearchAfterView) : ISearchAfterModel {
    private var page = 1

    override fun requestGoods(keyword: String, sort: Int, onlyCoupon: Boolean, loadMore: Boolean) {
        page = if (loadMore) page + 1 else 1
        val params = LinkedHashMap<String, String>()
        // type is fixed at 1 for every request.
        params["type"] = "1"
        params["q"] = keyword
        params["sort"] = sort.toString()
        params["page"] = page.toString()
        // Boolean.toString sends the literal text true or false.
        params["is_coupon"] = onlyCoupon.toString()
        params["token"] = CacheData.getLoadCache(view.context).getString("token", "")!!
        HttpRequest.BeginGet(UrlBean.SEARCH, params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                val goods = ArrayList<GoodsBean>()
                try {
                    val json = JSONObject(result)
                    if (json.optInt("code") == Code.CODE_OK.value) {
                        val data = json.getJSONObject("data").getJSONArray("data")
                        for (i in 0 until data.length()) {
                            val item = data.getJSONObject(i)
                            val bean = GoodsBean()
                            // id, coupon_price, volume and type are optional. A row missing
                            // item_id, title, pic_url, price or final_price throws, which stops
                            // parsing and delivers only the rows before it.
                            bean.id = item.optString("id")
                            bean.item_id = item.getString("item_id")
                            bean.title = item.getString("title")
                            bean.img = item.getString("pic_url")
                            bean.price = CacheData.deleteZeor(item.getString("price"))
                            bean.selling_price = CacheData.deleteZeor(item.getString("final_price"))
                            bean.coupon = item.optString("coupon_price")
                            // Stored with its display prefix, so a volume of 120 becomes 月销120.
                            bean.person_num = "月销" + item.optString("volume")
                            bean.type = item.optInt("type")
                            bean.shop_type = item.optInt("shop_type")
                            // A missing rate becomes 0.0, and the value is narrowed to Float, so
                            // 12.5 stays 12.5f.
                            bean.commission_rate = item.optDouble("commission_rate", 0.0).toFloat()
                            goods.add(bean)
                        }
                        // An empty page on load-more is reported as the end of the results; an
                        // empty fresh search gets no message.
                        if (loadMore && goods.isEmpty()) view.onShowToast("没有更多数据")
                    } else {
                        view.onShowToast(json.optString("message"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    view.onShowToast("数据异常")
                }
                // Runs after every response, including a non-OK code or a parse failure, with the
                // goods parsed so far.
                view.onReceivedGoods(goods, loadMore)
            }

            override fun onFailed() {
                view.onShowToast(view.context.getString(R.string.net_request_failed))
                // Passes the caller's loadMore through, with no goods.
                view.onReceivedGoods(ArrayList(), loadMore)
            }
        })
    }
}
