/*
 * Shows a paged list of goods fetched from a URL passed in the launching intent, with
 * pull-to-refresh and load-more. refreshData requests mArgs as given, replaces mCollection with
 * the parsed items and installs a new NewGoodsLvAdapter. loadMore rewrites the page parameter to
 * mPage, appends to the same mCollection and tells the existing adapter which range was inserted.
 * Both paths share mCollection, and loadMore's adapter cast needs an adapter already set by a
 * successful refreshData. Item clicks read the position from the view tag and open
 * GoodsDetailActivity.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.adapter.NewGoodsLvAdapter
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.GoodsBean
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.utils.DetailBean
import com.landatix.baicai.utils.ToastUtils
import com.valravel.soft.tbkcommon.network.HttpRequest
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.json.JSONObject

import java.util.LinkedList

class HotSalesActivity : AppCompatActivity() {

    /**
     * URL of the list, read from the "args" extra in onCreate; refreshData uses it unchanged and
     * loadMore only substitutes the page number.
     */
    var mArgs = ""
    /**
     * Backing list shared with the adapter and the click handlers; each successful refresh clears
     * it and each successful load-more extends it.
     */
    var mCollection = LinkedList<GoodsBean>()
    /**
     * Page number for loadMore; it is reset to 1 on pull-to-refresh and incremented before each
     * load-more request, so the first load-more after a refresh asks for page 2.
     */
    var mPage = 1

    companion object {
        /**
         * args is the URL of the first page with its page parameter, e.g. "...&page=0&...";
         * loadMore puts mPage in its place.
         */
        fun newIntent(cxt: Context, title:String, args: String): Intent {
            val intent = Intent(cxt, HotSalesActivity::class.java)
            // These extra keys are the ones onCreate reads back.
            intent.putExtra("title", title)
            intent.putExtra("args", args)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_sales)
        // The launching intent must carry "args", as newIntent sets it, because mArgs is a
        // non-null String.
        mArgs = intent.getStringExtra("args")
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_title_name).text = title
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener{
            finish()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // The increment happens before the request, so mPage names the page being fetched;
                // a failed request does not roll it back.
                mPage ++
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                mPage = 1
                refreshData()
            }

        })
        // Initial load when the screen opens.
        refreshData()
    }

    fun refreshData() {
        // Ends any refresh or load-more animation before the request starts, so the indicator does
        // not wait for the response.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

        // The parameter map is empty because the whole query is already in mArgs.
        HttpRequest.BeginGet(mArgs, mapOf<String, String>(), object:
                IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val json = JSONObject(result)
                    val code = json.optInt("code")
                    val message = json.optString("message")

                    // Any other code shows the server message as a long toast and leaves the list
                    // unchanged.
                    if(code == Code.CODE_OK.value) {
                        val data = json.optJSONObject("data")
                        val dataArray = data.optJSONArray("data")

                        // The layout manager is set here, on every successful refresh, rather than
                        // in onCreate.
                        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)

                        val size = dataArray.length()
                        // Clearing only after the response arrives keeps the old items visible
                        // while the request is pending.
                        mCollection.clear()
                        for(i in 0 until size) {
                            val item = dataArray.optJSONObject(i)
                            val bean = GoodsBean()
                            bean.item_id = item.optString("item_id")
                            bean.person_num = item.optString("volume")
                            bean.title = item.optString("title")
                            // toFloat throws NumberFormatException on an empty or non-numeric
                            // rate; the catch below then drops the rest of the response, leaving
                            // mCollection holding only the items parsed so far, and no new adapter
                            // is set.
                            bean.commission_rate = item.optString("commission_rate").toFloat()
                            bean.coupon = item.optString("coupon_price")
                            bean.img = item.optString("pic_url")
                            bean.price = item.optString("price")
                            bean.selling_price = item.optString("final_price")
                            mCollection.add(bean)
                        }
                        // Each refresh creates a new adapter over the same mCollection instance.
                        val adapter = NewGoodsLvAdapter(this@HotSalesActivity, mCollection)
                        adapter.setOnClickListener(object: View.OnClickListener {
                            override fun onClick(v: View?) {
                                // the clicked view's tag holds the item position
                                val goods = mCollection.get(v?.tag as Int)
                                val detail = DetailBean()
                                detail.itemId = "${goods.item_id}"
                                detail.img = "${goods.img}"
                                startActivity(GoodsDetailActivity.newIntent(this@HotSalesActivity, detail))
                            }
                        })
                        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                        adapter.notifyDataSetChanged()
                    }else {
                        ToastUtils.showLongToast(baseContext, message)
                    }
                }catch(e: Exception) {
                    // Parse errors are only logged; no toast is shown.
                    e.printStackTrace()
                }
            }

            override fun onFailed() {
                // Network failures show a fixed string resource and leave the list as it was.
                ToastUtils.showLongToast(baseContext, R.string.net_request_failed)
            }

        })
    }

    /**
     * Appends page mPage; for example mArgs with "page=0" and mPage 3 requests "page=3".
     */
    fun loadMore() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        // mArgs carries a page parameter, which takes the page number
        var url = mArgs.replace(Regex("page=\\d*"), "page=$mPage")
        HttpRequest.BeginGet(url, mapOf<String, String>(), object: IReceivedListener<String>{
            override fun onSucceed(result: String) {
                try {
                    val json = JSONObject(result)
                    val code = json.optInt("code")
                    val message = json.optString("message")
                    if(code == Code.CODE_OK.value) {
                        val data = json.optJSONObject("data")
                        val dataArray = data.optJSONArray("data")
                        // The size before appending is the start index for
                        // notifyItemRangeInserted: with 20 items already shown and 20 new ones,
                        // positions 20 to 39 are announced.
                        val total = mCollection.size
                        val size = dataArray.length()
                        for(i in 0 until size) {
                            val item = dataArray.optJSONObject(i)
                            val bean = GoodsBean()
                            bean.item_id = item.optString("item_id")
                            bean.person_num = item.optString("volume")
                            bean.title = item.optString("title")
                            bean.commission_rate = item.optString("commission_rate").toFloat()
                            bean.coupon = item.optString("coupon_price")
                            bean.img = item.optString("pic_url")
                            bean.price = item.optString("price")
                            bean.selling_price = item.optString("final_price")
                            mCollection.add(bean)
                        }
                        // Casts the adapter installed by refreshData; if none exists yet, the cast
                        // throws and the catch below handles it.
                        var adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as NewGoodsLvAdapter
                        // The listener is set again for each page and reads mCollection at click
                        // time, so it covers appended items too.
                        adapter.setOnClickListener(object: View.OnClickListener {
                            override fun onClick(v: View?) {
                                // the clicked view's tag holds the item position
                                val goods = mCollection.get(v?.tag as Int)
                                val detail = DetailBean()
                                detail.itemId = "${goods.item_id}"
                                detail.img = "${goods.img}"
                                startActivity(GoodsDetailActivity.newIntent(this@HotSalesActivity, detail))
                            }
                        })
                        adapter.notifyItemRangeInserted(total, size)
                    }else {
                        ToastUtils.showLongToast(baseContext, message)
                    }
                }catch(e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(baseContext, R.string.net_request_failed)
            }
        })
    }

}
