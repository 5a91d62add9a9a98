/*
 * Team statistics screen: it asks the presenter for team info when the view is set up and again on
 * each pull-to-refresh. It then fills an inviter card and ten count fields from the returned
 * TeamBean. Both onInitTeamInfo and onInitMineInfo stop the refresh spinner, so either callback
 * ends a refresh. All ten frame tiles share one listener that opens the same fans list.
 */
package com.landatix.baicai.views

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.bean.MineInfoBean
import com.landatix.baicai.bean.TeamBean
import com.landatix.baicai.models.TeamModel
import com.landatix.baicai.models.interfaces.ITeamModel
import com.landatix.baicai.ui.MyFansActivity
import com.landatix.baicai.utils.GlideUtil
import com.landatix.baicai.views.interfaces.ITeamView
import com.valravel.soft.tbk.view.BView

class TeamView : BView<ITeamModel>(),ITeamView {

    private val presenter = TeamModel(this)

    override fun getPresenter(): ITeamModel = presenter

    override fun getContext(): Context {return this}

    override fun onInitView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
        // mOnClickListener ignores which view was tapped, so each of the ten tiles starts the same
        // MyFansActivity intent.
        findViewById<FrameLayout>(R.id.frameLayout1).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout2).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout3).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout4).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout5).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout6).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout7).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout8).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout9).setOnClickListener(mOnClickListener)
        findViewById<FrameLayout>(R.id.frameLayout10).setOnClickListener(mOnClickListener)

        // The first load happens here. The refresh listener below repeats the same request, so the
        // initial load and pull-to-refresh share one path.
        presenter.requestTeamInfo()

        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter.requestTeamInfo()
        }
    }

    override fun onInitTeamInfo(bean: TeamBean) {
        // The spinner is stopped before any field is filled, so it stops even if filling one of
        // them fails.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        // A user without an inviter gets an empty inviter card and still sees the team counts.
        GlideUtil.setRoundGlide(this,bean.inviter?.headimgurl, findViewById<ImageView>(R.id.imageView29))
        // nickname and phone may be null when there is no inviter; TextView.setText treats null as
        // empty text.
        findViewById<TextView>(R.id.textView117).text = bean.inviter?.nickname
        // Without the elvis, a missing inviter or tag would render as "邀请码：null"; with it the
        // label ends in an empty string.
        findViewById<TextView>(R.id.textView118).text = "邀请码：${bean.inviter?.tag ?: ""}"
        findViewById<TextView>(R.id.textView119).text = bean.inviter?.phone
        // Each count gets the 人 (people) suffix, so a groupSum of 12 shows as "12人". The fields
        // below pair inviter and group figures for today, yesterday, this month and last month.
        findViewById<TextView>(R.id.textView107).text = "${bean.groupSum}人"
        findViewById<TextView>(R.id.textView108).text = "${bean.member}人"
        findViewById<TextView>(R.id.textView109).text = "${bean.inviterToday}人"
        findViewById<TextView>(R.id.textView110).text = "${bean.groupToday}人"
        findViewById<TextView>(R.id.textView111).text = "${bean.inviterYesterday}人"
        findViewById<TextView>(R.id.textView112).text = "${bean.groupYesterday}人"
        findViewById<TextView>(R.id.textView113).text = "${bean.inviterMonth}人"
        findViewById<TextView>(R.id.textView114).text = "${bean.groupMonth}人"
        findViewById<TextView>(R.id.textView115).text = "${bean.inviterLastMonth}人"
        findViewById<TextView>(R.id.textView116).text = "${bean.groupLastMonth}人"
    }

    /**
     * Here this only ends the refresh; nothing from MineInfoBean is displayed.
     */
    override fun onInitMineInfo(bean: MineInfoBean) {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    val mOnClickListener = View.OnClickListener {
        startActivity(MyFansActivity.newIntent(this))
    }

    override fun onGetLayoutResId(): Int = R.layout.activity_team

    companion object {
        fun newIntent(context: Context): Intent = Intent(context,TeamView::class.java)
    }
}
