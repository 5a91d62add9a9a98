/*
 * Shows income history by period: a tab row selects one of five period tags, and each tab
 * selection or pull-to-refresh asks the presenter for that period's history. The presenter answers
 * through onInitHistory, which stops the refresh indicator, shows the order money and hands the
 * bean, together with the current mType, to the fragment in mContent. mType is the state shared
 * between tab clicks, refresh and the callback.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.bean.IncomeHistoryBean
import com.landatix.baicai.fragment.incomes.Fragment_content
import com.landatix.baicai.presenter.IncomesPresenter
import com.landatix.baicai.presenter.interfaces.IIncomesPresenter
import com.landatix.baicai.views.interfaces.IIncomesView
import com.valravel.soft.tbk.view.BView

class IncomesActivity : BView<IIncomesPresenter>(), IIncomesView {

    companion object {
        fun newIntent(cxt: Context): Intent {
            return Intent(cxt, IncomesActivity::class.java)
        }
    }

    /**
     * Set by replaceView, which onInitView calls before it makes any history request.
     */
    lateinit var mContent: Fragment_content
    /**
     * Tag of the selected tab; it is sent to the presenter and passed on to the fragment.
     */
    lateinit var mType: String
    private val presenter: IIncomesPresenter = IncomesPresenter(this)

    override fun getPresenter(): IIncomesPresenter {
        return presenter
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_incomess
    }

    override fun onInitView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener{
            finish()
        }
        // The tab tags, not the labels, become mType: today, yesterday, week, month, lastMonth.
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("今日").setTag("today"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("昨日").setTag("yesterday"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("近七天").setTag("week"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("本月").setTag("month"))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setText("上月").setTag("lastMonth"))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(mOnTabSelectedListener)
        // The listener was added after the tabs, so the default selection of the first tab does
        // not fire it; mType is set here by hand to that tab's tag.
        mType = "today"
        replaceView()

        findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getPresenter().requestHistory(mType)
            }
        })

        getPresenter().requestHistory(mType)
    }

    override fun getContext(): Context {
        return this
    }

    override fun onInitHistory(bean: IncomeHistoryBean) {
        findViewById<SwipeRefreshLayout>(R.id.mySwipeRefreshLayout).isRefreshing = false
        // The string template prints "null" when order or money is null.
        findViewById<TextView>(R.id.textView90).text = "${bean.order?.money}"
        mContent.onInitHistory(bean, mType)
    }

    val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            // replaceView runs before mType is updated, so the fragment it sets learns the new
            // type only through onInitHistory.
            replaceView()
            mType = "${tab.tag}"
            getPresenter().requestHistory(mType)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

    }

    fun replaceView() {
        val fragmentManager = supportFragmentManager
        mContent = Fragment_content.oldInstance()
        // The fragment is added to R.id.container only when it is not already added.
        if(!mContent.isAdded) {
            var mFragmentTransaction = fragmentManager.beginTransaction()
            mFragmentTransaction.add(R.id.container, mContent)
            mFragmentTransaction.commit()
        }
    }

}
