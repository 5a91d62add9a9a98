/*
 * Activity that shows search results for the keyword passed in the "q" extra, in two RecyclerViews
 * fed the same results: lv_list as a vertical list and hr_list as a two-column grid, with iv_tab6
 * switching which one is visible. Typing, pull-to-refresh, load-more, the coupon switch and the
 * sort tabs each read the current EditText text and call presenter.requestGoods with the companion
 * fields mSort and mOnlyCouponShow. The presenter answers through onReceivedGoods, which either
 * rebuilds both adapters or appends to them depending on the loadMore flag. The sort tabs also
 * forward to onClick, which recolors the tab labels through setSelected.
 */
package com.landatix.baicai.views

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.adapter.GoodsItemAdapter
import com.landatix.baicai.adapter.NewGoodsLvAdapter
import com.landatix.baicai.bean.GoodsBean
import com.landatix.baicai.models.SearchAfterModel
import com.landatix.baicai.models.interfaces.ISearchAfterModel
import com.landatix.baicai.ui.GoodsDetailActivity
import com.landatix.baicai.utils.DetailBean
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.ISearchAfterView
import com.valravel.soft.tbk.view.BView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.LinkedList

/**
 * 搜索结果
 */

class SearchAfterView : BView<ISearchAfterModel>(), ISearchAfterView, View.OnClickListener {

    /**
     * The presenter is built with this view so that results come back through onReceivedGoods.
     */
    private val presenter: ISearchAfterModel = SearchAfterModel(this)

    override fun getPresenter() = presenter

    override fun getContext() = this

    override fun onShowToast(message: String) {
        ToastUtils.showLongToast(this, message)
    }

    /**
     * These fields live in the companion object, so every instance of this activity shares them
     * and their values carry over to later launches in the same process.
     */
    companion object {
        var mGridNine = false
        var mOnlyCouponShow = false
        /**
         * Starts at 0; the tabs set it to 1, 6, 2, or 4/5, and each value is passed unchanged to
         * requestGoods.
         */
        var mSort = 0
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
         * Activity.
         */
        fun newIntent(cxt: Context, keyword: String): Intent {
            val intent = Intent(cxt, SearchAfterView::class.java)
            intent.putExtra("q", keyword)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }

    /**
     * Runs when an existing instance is handed a new intent. setText fires the TextWatcher added
     * in onInitView, which also calls requestGoods when the text is non-empty, so this path can
     * issue two requests for the same keyword.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val et_search = findViewById<EditText>(R.id.et_search)
        // The !! throws if the intent is null.
        et_search.setText(intent!!.getStringExtra("q"))
        val text = intent.getStringExtra("q")
        getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
    }

    override fun onInitView() {
        val lv_list = findViewById<RecyclerView>(R.id.lv_list)
        lv_list.setNestedScrollingEnabled(false)

       // The text is put into the field before the TextWatcher is attached, so this setText
       // triggers no request; the first request is made at the end of onInitView.
       val text = intent.getStringExtra("q")

        val et_search = findViewById<EditText>(R.id.et_search)
        et_search.setText(text)

        findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        // Any edit that leaves non-empty text starts a fresh (non-loadMore) search, and clearing
        // the field sends nothing.
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (s.toString().length > 0) {
                    getPresenter().requestGoods(s.toString(),mSort,mOnlyCouponShow,false)
                }
            }
        })

        // Refresh and load-more both re-read the field rather than a cached keyword. Refresh
        // passes loadMore=false to replace the results, while load-more passes true so that
        // onReceivedGoods appends.
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text,mSort, mOnlyCouponShow, true)
            }

        })

        // Toggles the coupon-only filter and its icon, then re-queries the current text with the
        // new flag.
        findViewById<View>(R.id.iv_switch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mOnlyCouponShow) {
                    findViewById<ImageView>(R.id.iv_switch).setBackgroundResource(R.mipmap.h4_set_button_turnof)
                    mOnlyCouponShow = false
                } else {
                    findViewById<ImageView>(R.id.iv_switch).setBackgroundResource(R.mipmap.h4_set_button_open)
                    mOnlyCouponShow = true
                }
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
            }
        })

        // Each tab sets mSort, re-queries, then calls the activity's onClick so the matching label
        // is highlighted.
        findViewById<View>(R.id.ll_tab1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mSort = 1
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
                this@SearchAfterView.onClick(view)
            }
        })
        findViewById<View>(R.id.ll_tab2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mSort = 6
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
                this@SearchAfterView.onClick(view)
            }
        })
        findViewById<View>(R.id.ll_tab3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mSort = 2
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
                this@SearchAfterView.onClick(view)
            }
        })
        findViewById<View>(R.id.ll_tab4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // mPriceAsc belongs to the instance: the first tap turns false into true and sends
                // 4, the second sends 5, and so on alternately.
                mPriceAsc = !mPriceAsc
                mSort = if (mPriceAsc) 4 else 5
                val et_search = findViewById<EditText>(R.id.et_search)
                val text = et_search.text.toString()
                getPresenter().requestGoods(text, mSort, mOnlyCouponShow, false)
                this@SearchAfterView.onClick(view)
            }
        })
        // Swaps visibility between the two lists without a new request, because both adapters
        // already hold the same results. mGridNine true means hr_list is showing.
        findViewById<View>(R.id.iv_tab6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mGridNine) {
                    findViewById<RecyclerView>(R.id.hr_list).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.lv_list).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.lv_list).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.hr_list).visibility = View.VISIBLE
                }
                mGridNine = !mGridNine
            }
        })

        // Removes every literal "20%" from the initial keyword only; later requests send the field
        // text as it stands.
        val keyword = et_search.text.toString()
                .replace("20%", "")

        getPresenter().requestGoods(keyword, mSort, mOnlyCouponShow, false)
    }

    var mPriceAsc: Boolean = false

    /**
     * Assigned only by a non-loadMore result, so a loadMore result must never arrive before the
     * first full one. The click handlers index into this list.
     */
    lateinit var mCollection:LinkedList<GoodsBean>

    override fun onReceivedGoods(collection: List<GoodsBean>, loadMore: Boolean) {
        // Both indicators are finished whichever one triggered the request.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).let {
            it.finishLoadMore()
            it.finishRefresh()
        }

        // Appends to the list adapter and to mCollection, so that click positions beyond the first
        // page still resolve; the grid adapter is only notified.
        if (loadMore) {
            (findViewById<RecyclerView>(R.id.lv_list)).let {
                (it.adapter as NewGoodsLvAdapter).addAll(collection)
            }

            (findViewById<RecyclerView>(R.id.hr_list)).let {
                (it.adapter as GoodsItemAdapter).notifyDataSetChanged()
            }

            mCollection.addAll(collection)

        } else {

            // A new LinkedList replaces the old one, so positions from the click handlers refer to
            // the new result set. The adapters themselves receive `collection` directly.
            mCollection = LinkedList<GoodsBean>()
            mCollection.addAll(collection)

            val adapter = NewGoodsLvAdapter(this, collection)
            adapter.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    // The adapter is expected to store the row position as an Int tag. The bounds
                    // check ignores out-of-range positions: with 10 items, a tag of 10 does
                    // nothing.
                    val position = view.tag as Int
                    if (position >= 0 && position < mCollection.size) {
                        val goodsBean = mCollection[position]
                        val detailBean = DetailBean()
                        detailBean.setType(1)
                        detailBean.setImg(goodsBean.img)
                        detailBean.setItemId(goodsBean.item_id.toString())
                        // Opens the detail screen with the image and item id of the tapped goods.
                        startActivity(GoodsDetailActivity.newIntent(baseContext, detailBean))
                    }
                }
            })
            (findViewById<RecyclerView>(R.id.lv_list)).let {
                // A new layout manager and adapter are installed on each full reload, which
                // discards the previous scroll state.
                it.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                it.setAdapter(adapter)
                adapter.notifyDataSetChanged()
            }

            // Same data and click handling as the list adapter, shown in a two-column grid.
            val gridAdapter = GoodsItemAdapter(this,collection)
            gridAdapter.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    val position = view.tag as Int
                    if (position >= 0 && position < mCollection.size) {
                        val goodsBean = mCollection[position]
                        val detailBean = DetailBean()
                        detailBean.setType(1)
                        detailBean.setImg(goodsBean.img)
                        detailBean.setItemId(goodsBean.item_id.toString())
                        startActivity(GoodsDetailActivity.newIntent(baseContext, detailBean))
                    }
                }
            })
            (findViewById<RecyclerView>(R.id.hr_list)).let {
                it.setLayoutManager(GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false))
                it.setAdapter(gridAdapter)
                gridAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps each tab container to its label. The tab listeners call this after setting mSort, so
     * the highlight follows the chosen sort.
     */
    override fun onClick(view: View) {
        when (view.getId()) {
          R.id.ll_tab1 -> {
              setSelected(R.id.tv_tab1)
          }
            R.id.ll_tab2 -> {
                setSelected(R.id.tv_tab2)
            }
            R.id.ll_tab3 -> {
                setSelected(R.id.tv_tab3)
            }
            R.id.ll_tab4 -> {
                setSelected(R.id.tv_tab4)
            }
        }
    }

    fun setSelected(resId: Int) {
        // Context.getColor(int) exists only from API 23, so below that the labels keep their
        // current colors.
        if (Build.VERSION.SDK_INT >= 23) {
            // Every label is reset to black first, so that exactly one label, resId, ends up in
            // the selected color.
            findViewById<TextView>(R.id.tv_tab1).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.tv_tab2).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.tv_tab3).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.tv_tab4).setTextColor(getColor(R.color.black))
            val view = findViewById<TextView>(resId)
            view.setTextColor(getColor(R.color.tab_selected_color))
        }
    }

    override fun onGetLayoutResId() = R.layout.activity_search_after
}
