/*
 * Shows the user's team members in a pull-to-refresh list and the team size, loading through a
 * FanModel presenter that reports back via onInitFanInfo. A pull-down refresh, the first load and
 * an Enter press in the phone field all request a fresh first page; scrolling to the bottom
 * requests more with loadMore set to true. onInitFanInfo either replaces the list and installs a
 * new adapter or appends to the same list and notifies the existing adapter. mCollection is the
 * one list shared by the activity, the adapter and the item click handler.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.adapter.MyFansAdapter
import com.landatix.baicai.bean.FanBean
import com.landatix.baicai.models.FanModel
import com.landatix.baicai.models.interfaces.IFanModel
import com.landatix.baicai.views.interfaces.IFanView
import com.valravel.soft.tbk.view.BView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MyFansActivity : BView<IFanModel>(), IFanView {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MyFansActivity::class.java)
        }
    }

    /**
     * The adapter is given this same list instance, so clearing or appending here changes what it
     * shows once it is notified.
     */
    var mCollection = ArrayList<FanBean>()

    /**
     * Built with this activity as its view, so request results arrive through onInitFanInfo.
     */
    private val presenter : IFanModel = FanModel(this)

    override fun getPresenter(): IFanModel = presenter

    override fun getContext(): Context = this

    override fun onInitView() {
        findViewById<View>(R.id.imageView30).setOnClickListener{
            this.finish()
        }

        // First load asks for a full page (loadMore false) with an empty search string.
        presenter.requestFanInfo(false,"")

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                presenter.requestFanInfo(false,"")
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(layout: RefreshLayout?) {
                // loadMore true makes onInitFanInfo append to the current list instead of
                // replacing it.
                presenter.requestFanInfo(true,"")
            }
        })

        findViewById<View>(com.landatix.huabanshenghuo.R.id.et_phone).setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (event!=null){
                    // Matching only ACTION_UP sends one request per Enter press instead of one for
                    // the key-down and one for the key-up; returning false still lets the field
                    // handle the key normally.
                    if (event.keyCode == KeyEvent.KEYCODE_ENTER&&event.action==KeyEvent.ACTION_UP){
                        presenter.requestFanInfo(false,findViewById<EditText>(R.id.et_phone).text.toString())
                    }
                }
                return false
            }

        })
    }

    /**
     * Handles every request type, so it closes both the load-more and refresh indicators whichever
     * one is running.
     */
    override fun onInitFanInfo(bean: List<FanBean>, teamCount: Int, loadMore: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        if (loadMore){
            // An empty load-more page leaves the list and adapter untouched.
            if (bean.isNotEmpty()){
                // The cast below depends on an earlier full load having installed a MyFansAdapter
                // on the RecyclerView.
                mCollection.addAll(bean)
                (findViewById<RecyclerView>(R.id.recyclerView).adapter as MyFansAdapter).notifyDataSetChanged()
            }
        }else{
            // Clearing and refilling keeps mCollection as the same object that the new adapter and
            // the click handler read.
            mCollection.clear()
            mCollection.addAll(bean)
            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
            val adapter =  MyFansAdapter(this,mCollection)
            adapter.setOnItemClickListener(object :MyFansAdapter.OnItemClickListener{
                override fun onLongClick(position: Int) {
                }

                override fun onClick(position: Int) {
                    // Ignores positions outside the list, for example a tap that arrives after a
                    // reload has shrunk it.
                    if (position<0||position>=mCollection.size){
                        return
                    }
                    val bean = mCollection[position]
                    MyFansItemActivity.start(this@MyFansActivity,bean)
                }
            })
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }

        // Shows the team count sent with the current response, labelled as the team size.
        findViewById<TextView>(R.id.tv_fans_num).text = "团队人数: " + teamCount
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_my_fans
    }
}
