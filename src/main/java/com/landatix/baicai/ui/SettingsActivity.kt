/*
 * Settings screen that shows profile fields passed in the Intent, the app version, an Alibaba
 * Baichuan login switch, a cache-clear button and an app sign-out button. Callers build the Intent
 * with newIntent, which stores five strings under the companion keys that onCreate reads back.
 * mSwitchIsOff links onCreate, the switch click listener and the login and logout callbacks. It is
 * set from the current session at startup and decides whether a tap calls login or logout. Only a
 * successful callback flips it and swaps the switch image, so a failed attempt leaves the switch
 * as it was.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ali.auth.third.login.callback.LogoutCallback
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback
import com.landatix.baicai.R
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.DataCleanManager
import com.landatix.baicai.utils.GlideUtil
import com.landatix.baicai.utils.ToastUtils

class SettingsActivity : AppCompatActivity() {
    /**
     * Looks up this app's own package info and returns its versionName, or an empty string if the
     * lookup throws.
     */
    fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    companion object {
        /**
         * All values are nullable; a null here is stored as a null extra, and onCreate shows it as
         * described there.
         */
        fun newIntent(context: Context,inviter:String?,invite_code:String?,phoneno:String?,bindWechat:String?,headUrl:String?):Intent{
            val i = Intent(context, SettingsActivity::class.java)
            i.putExtra(EXTRAS_INVITER,inviter)
            i.putExtra(EXTRAS_INVITER_CODE,invite_code)
            i.putExtra(EXTRAS_PHONENO,phoneno)
            i.putExtra(EXTRAS_BIND_WECHAT,bindWechat)
            i.putExtra(EXTRAS_HEAD_URL,headUrl)
            return i
        }

        /**
         * These keys must match the ones onCreate reads; a mismatch yields null extras rather than
         * an error.
         */
        val EXTRAS_INVITER = "EXTRA_INVITER"
        val EXTRAS_INVITER_CODE="EXTRA_INVITER_CODE"
        val EXTRAS_PHONENO="EXTRAS_PHONENO"
        val EXTRAS_BIND_WECHAT = "EXTRAS_BIND_WECHAT"
        val EXTRAS_HEAD_URL = "EXTRAS_HEAD_URL"
    }

    /**
     * 退出登陆
     */
    fun logout() {
        AlibcLogin.getInstance().logout(this,object : LogoutCallback{
            override fun onSuccess() {
                // Marks the switch as off so the next tap calls login instead of logout.
                mSwitchIsOff = true
                findViewById<ImageView>(R.id.textView127).setBackgroundResource(R.mipmap.h4_set_button_turnof)
                Toast.makeText(this@SettingsActivity,"退出登录成功",Toast.LENGTH_SHORT).show()
            }
            override fun onFailure(code: Int, msg: String) {
                // The failure toast includes the SDK's error code and message; the switch state is
                // not changed.
                Toast.makeText(this@SettingsActivity,"退出登录失败 "+code+msg,Toast.LENGTH_SHORT).show()
            }

        })
    }
    //开关是否为关闭
    var mSwitchIsOff = false

    /**
     * 登陆
     */
    fun login() {
        AlibcLogin.getInstance().showLogin(this,object : AlibcLoginCallback{
            override fun onSuccess() {
                // Marks the switch as on so the next tap calls logout.
                mSwitchIsOff = false
                findViewById<ImageView>(R.id.textView127).setBackgroundResource(R.mipmap.h4_set_button_open)
                Toast.makeText(this@SettingsActivity,"登录成功 ",Toast.LENGTH_LONG).show()
                // The safe call avoids a crash when there is no session; the log then shows the
                // text "null".
                Log.i("ali","获取淘宝用户信息: "+ AlibcLogin.getInstance().session?.nick)
            }

            override fun onFailure(code: Int, msg: String) {
                Toast.makeText(this@SettingsActivity,"登录失败 ",Toast.LENGTH_LONG).show()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        findViewById<ImageView>(R.id.imageView11).setOnClickListener{
            finish()
        }

        // Each extra is null if the activity was started without newIntent or the caller passed
        // null.
        val headUrl = intent.getStringExtra(EXTRAS_HEAD_URL)
        val inviter = intent.getStringExtra(EXTRAS_INVITER)
        val invite_Code = intent.getStringExtra(EXTRAS_INVITER_CODE)
        val phoneno = intent.getStringExtra(EXTRAS_PHONENO)
        val wechat = intent.getStringExtra(EXTRAS_BIND_WECHAT)

        val headImg =  findViewById<ImageView>(R.id.imageView17)
        GlideUtil.setRoundGlide(this,headUrl,headImg)

        // isEmpty treats both null and "" as missing and shows the placeholder for none, which the
        // phone and WeChat fields do not do.
        findViewById<TextView>(R.id.textView51).text = if(TextUtils.isEmpty(inviter)) "无" else inviter
        findViewById<TextView>(R.id.textView57).text = if(TextUtils.isEmpty(invite_Code)) "无" else invite_Code
        findViewById<TextView>(R.id.textView60).text = phoneno
        findViewById<TextView>(R.id.textView66).text = wechat
        findViewById<TextView>(R.id.textView50).text = getVersionName(this)

        //根据登陆状态显示开关状态  未登陆:关闭  已登陆:打开
        try {
            // No session, or a session with an empty openId, counts as logged out and sets the
            // switch to off; any other session counts as logged in. If this throws, for example on
            // a null openId, the exception is caught and mSwitchIsOff stays false, so the next tap
            // calls logout.
            val userInfo = AlibcLogin.getInstance().session
            if (userInfo!=null){
                if (userInfo.openId.length == 0) {
                    //未登陆
                    mSwitchIsOff = true
                    findViewById<ImageView>(R.id.textView127).setBackgroundResource(R.mipmap.h4_set_button_turnof)
                } else {
                    //已登陆
                    mSwitchIsOff = false
                    findViewById<ImageView>(R.id.textView127).setBackgroundResource(R.mipmap.h4_set_button_open)
                }
            }else{
                //未登陆
                mSwitchIsOff = true
                findViewById<ImageView>(R.id.textView127).setBackgroundResource(R.mipmap.h4_set_button_turnof)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        findViewById<ImageView>(R.id.textView127).setOnClickListener {
            // Login or logout is chosen from the flag, not from the image, so both must be kept in
            // step.
            if (mSwitchIsOff){
                login()
            }else{
                logout()
            }
        }

        findViewById<TextView>(R.id.btn_clear).setOnClickListener{
            // Clears the cache and then shows a success toast without checking any result.
            DataCleanManager.clearAllCache(this)
            ToastUtils.showShortToast(this,"清除缓存成功")
        }

        findViewById<Button>(R.id.button3).setOnClickListener{
            // Removes only these six keys from the cached preferences, and apply writes them in
            // the background; all other stored values stay.
            CacheData.getLoadCache(this).edit()
                    .remove("token")
                    .remove("tag")
                    .remove("group_tag")
                    .remove("bind_phone")
                    .remove("bind_inviter")
                    .remove("inviter")
                    .apply()
            // Opens the login screen and finishes this one, so Back does not return to settings.
            startActivity(Intent(this,LoginActivity::class.java))
            finish()
        }
    }
}
