/*
 * Shows the confirm-payment screen for one shop that is passed in as a Serializable ShopBean
 * extra. newIntent stores the bean under EXTRA_SHOP, and onInit reads it back, sets the title and
 * back action, and loads the shop thumbnail and name into header views. Those views are found in
 * onGetInstance, so onInit depends on that lookup having run first.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.base.BaseActivity
import com.landatix.baicai.bean.ShopBean
import com.landatix.baicai.utils.GlideUtil
import com.landatix.huabanshenghuo.R

class ConfirmPayActivity: BaseActivity() {
    lateinit var mTitleBack: View
    lateinit var mTitleName: TextView
    lateinit var mHeadImage: ImageView
    lateinit var mShopName: TextView
    lateinit var mAmount: EditText
    lateinit var mLeaveMsg: EditText
    lateinit var mBtnConfirm: Button

    /**
     * Assigned in onInit from the intent extra; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mShopBean: ShopBean

    override fun onGetInstance() {
        super.onGetInstance()
        mTitleBack = findViewById(R.id.iv_title_back)
        mTitleName = findViewById(R.id.tv_title_name)
        mHeadImage = findViewById(com.landatix.baicai.R.id.headImage)
        mShopName = findViewById(com.landatix.baicai.R.id.shopName)
        mAmount = findViewById(com.landatix.baicai.R.id.amount)
        mLeaveMsg = findViewById(com.landatix.baicai.R.id.leaveMsg)
        mBtnConfirm = findViewById(com.landatix.baicai.R.id.btnConfirm)
    }

    override fun onInit() {
        // The cast is to a non-null type, so it throws if the extra is missing or is not a
        // ShopBean; start this screen only through newIntent.
        mShopBean = intent.getSerializableExtra(EXTRA_SHOP) as ShopBean
        mTitleName.text = "确认付款"
        mTitleBack.setOnClickListener { finish() }
        // GlideUtil loads the shop thumbnail URL into the header image using the base context.
        GlideUtil.setGlide(baseContext, mShopBean.thumb, mHeadImage)
        mShopName.text = mShopBean.name
    }

    override fun onGetResId(): Int {
        return com.landatix.baicai.R.layout.activity_confirm_pay
    }

    companion object {
        /**
         * Public getter with a private setter, so other classes can read this key but only this
         * class can reassign it.
         */
        var EXTRA_SHOP = "EXTRA_1"
            private set

        fun newIntent(context: Context, shopBean: ShopBean): Intent {
            val intent = Intent(context, ConfirmPayActivity::class.java)
            intent.putExtra(EXTRA_SHOP, shopBean)
            return intent
        }
    }
}
