/*
 * Withdrawal history list: a LinkedList owned by the activity backs a WithdrawalDetailAdapter. The
 * presenter is asked for history at setup and on each pull-to-refresh. Each result replaces the
 * list's contents before the adapter is told to redraw. The adapter holds the same list object, so
 * the list must be changed in place and never reassigned.
 */
package com.landatix.baicai.views

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import java.util.LinkedList

import com.landatix.baicai.R
import com.landatix.baicai.bean.WithdrawalDetailBean
import com.landatix.baicai.presenter.WithdrawalDetailPresenter
import com.landatix.baicai.views.interfaces.IWithdrawalDetailPresenter
import com.landatix.baicai.views.interfaces.IWithdrawalDetailView
import com.malinskiy.superrecyclerview.SuperRecyclerView
import com.valravel.soft.tbk.view.BView

class WithdrawalDetailActivity : BView<IWithdrawalDetailPresenter>(),IWithdrawalDetailView {

    /**
     * This single instance is shared with the adapter; clear and refill it rather than replacing
     * it.
     */
    private val collection = LinkedList<WithdrawalDetailBean>()
    private val presenter = WithdrawalDetailPresenter(this)

    /**
     * Returns the live list itself, so changes made through it appear in the adapter after the
     * next notifyDataSetChanged.
     */
    fun getCollection(): LinkedList<WithdrawalDetailBean> = collection

    override fun getPresenter(): IWithdrawalDetailPresenter {return presenter }

    override fun getContext(): Context = this

    override fun onInitView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        val layoutManager = LinearLayoutManager(getContext())
        findViewById<SuperRecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        // The adapter is attached before the first request, so onInitWithdrawalHistory always
        // finds the adapter it casts to.
        findViewById<SuperRecyclerView>(R.id.recyclerView).adapter =
                WithdrawalDetailAdapter(getContext(),collection)

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.requestWithdrawalHistory()
        }

        presenter.requestWithdrawalHistory()
    }

    override fun onInitWithdrawalHistory(items: List<WithdrawalDetailBean>) {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        // Clear-then-add replaces rather than appends: a refresh that returns 3 items after an
        // earlier 5 leaves exactly 3 rows.
        collection.clear()
        collection.addAll(items)
        (findViewById<SuperRecyclerView>(R.id.recyclerView)
                .adapter as WithdrawalDetailAdapter).notifyDataSetChanged()
    }

    override fun onGetLayoutResId(): Int = R.layout.activity_withdrawal_detail

    companion object {
        fun newIntent(cxt : Context): Intent = Intent(cxt,WithdrawalDetailActivity::class.java)
    }
}
