/*
 * Shows the apply-for-store-manager screen: a title bar with a back action and an HTML-styled list
 * of income shares. Views are looked up in onGetInstance and filled in onInit, so onInit depends
 * on that lookup having run first; onGetResId supplies the layout both rely on.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.landatix.baicai.base.BaseActivity
import com.landatix.huabanshenghuo.R

class ApplyBossActivity: BaseActivity() {
    lateinit var mTitleBack: View
    lateinit var mTitleName: TextView
    lateinit var mDescription: TextView
    lateinit var mBtnSubmit: Button

    /**
     * Caches the title and body views in lateinit fields; reading any of them before this runs
     * throws UninitializedPropertyAccessException.
     */
    override fun onGetInstance() {
        super.onGetInstance()
        mTitleBack = findViewById(R.id.iv_title_back)
        mTitleName = findViewById(R.id.tv_title_name)
        // Title views use ids from the huabanshenghuo R, and body views use ids from
        // com.landatix.baicai.R.
        mDescription = findViewById(com.landatix.baicai.R.id.description)
        mBtnSubmit = findViewById(com.landatix.baicai.R.id.button)
    }

    override fun onInit() {
        mTitleBack.setOnClickListener { finish() }
        mTitleName.text = "申请店长"
        // Each percentage sits in a colored span and items are split by br tags, because
        // Html.fromHtml collapses the plain newlines and indentation into spaces.
        val des = "1. 自身订单收入的<span style='color:#E18E30'>60%</span><br/>\n" +
                "        2. 直接邀请的合伙人订单收入的<span style='color:#E18E30'>20%</span><br/>\n" +
                "        3. 团队所有订单收入的<span style='color:#E18E30'>20%</span><br/>\n" +
                "        4. 补贴团队所有订单收入的<span style='color:#E18E30'>20%</span><br/>\n" +
                "        5. 可配置专属联盟推广位"
        val html = Html.fromHtml(des)
        mDescription.text = html!!
        mBtnSubmit.setOnClickListener {

        }
    }

    override fun onGetResId(): Int {
        return com.landatix.baicai.R.layout.activity_apply_boss
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ApplyBossActivity::class.java)
        }
    }
}
