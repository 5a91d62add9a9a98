/*
 * Runs a withdrawal screen: it loads the user's profile through the presenter, checks the entered
 * name, phone, code and amount before asking the presenter to submit, and runs a countdown on the
 * SMS-code label. The presenter reports back through onInitMineInfo and the onSendCode callbacks.
 * The label is disabled when tapped and enabled again either when sending fails or when the
 * countdown reaches zero. Timer, task and counter are shared by the callbacks and the task itself.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.bean.MineInfoBean
import com.landatix.baicai.fragment.FragmentMine
import com.landatix.baicai.presenter.WithdrawalPresenter
import com.landatix.baicai.presenter.interfaces.IWithdrawalPresenter
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.WithdrawalDetailActivity
import com.landatix.baicai.views.interfaces.IWithdrawalView
import com.valravel.soft.tbk.view.BView

import kotlinx.android.synthetic.main.activity_withdrawal.*

import java.util.Timer
import java.util.TimerTask

class WithdrawalActivity : BView<IWithdrawalPresenter>(), IWithdrawalView {

    /**
     * Stays null until onInitMineInfo runs, so a submit before then sees a balance of 0.
     */
    var mInfoBean: MineInfoBean? = null

    /**
     * The presenter gets this activity as its view, so its results arrive through the
     * IWithdrawalView callbacks below.
     */
    private val presenter: IWithdrawalPresenter = WithdrawalPresenter(this)

    override fun getPresenter(): IWithdrawalPresenter = this.presenter

    override fun getContext(): Context = this

    override fun onInitView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            startActivity(WithdrawalDetailActivity.newIntent(this))
        }

        findViewById<TextView>(R.id.textView82).setOnClickListener {
            // Blocks repeated taps while a request is in flight; onSendCodeFailed or the end of
            // the countdown makes it tappable again.
            findViewById<TextView>(R.id.textView82).isClickable = false
            presenter.sendSms(this.ed_phone.text.toString())
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val realname = this.editText.text.toString()
            val phone = this.ed_phone.text.toString()
            val code = this.ed_code.text.toString()

            // A blank field gives 0 and so does text such as "abc", while "12.5" gives 12.5.
            val count = if (editText3.text.toString().isNullOrEmpty().not()) {
                editText3.text.toString().toFloatOrNull() ?: 0f
            } else {
                0f
            }

            // A profile not loaded yet or a missing credit1 leaves 0 to withdraw, and an amount
            // that is no number counts as 0, so the range check below refuses either.
            val remaining = mInfoBean?.credit1?.toFloat() ?: 0f

            // The checks run in order (name, phone, code, amount), and only the first one that
            // fails shows its toast; nothing is sent unless all of them pass.
            when {
                realname.isNullOrBlank().not() ->
                    when {
                        // Only length is checked, so any text of at least 11 characters passes,
                        // including 12 characters or letters.
                        phone.isNullOrBlank().not() && phone.length >= 11 ->
                            when {
                                code.isNullOrBlank().not() -> when {
                                    // Both bounds are inclusive: with a balance of 100, amounts
                                    // from 5 up to 100 are sent.
                                    count >= 5f && count <= remaining -> presenter.requestSubmit(realname, phone, count, code)
                                    else -> ToastUtils.showShortToast(this, "输入提现金额不能小于5元且不能大于可提现金额!")
                                }
                                else -> ToastUtils.showShortToast(this, "验证码不能为空!")
                            }
                        else -> ToastUtils.showShortToast(this, "手机号码格式错误!")
                    }
                else -> ToastUtils.showShortToast(this, "真实姓名不能为空!")
            }



        }

        // Runs after the listeners are set, so the profile callback can fill in fields that
        // already have handlers.
        this.presenter.requestMineInfo()
    }

    override fun onInitMineInfo(bean: MineInfoBean) {
        mInfoBean = bean
        this.editText.setText(bean.realname)
        this.textView52.text = bean.credit1

        this.textView81.text = "可提现金额${bean.credit1}"

        // Set here, so the shortcut that copies the shown balance into the amount field works only
        // once the profile has arrived.
        this.textView80.setOnClickListener {
            this.editText3.setText(this.textView52.text)
        }

        // Example: money "12.3" and balance "4" show "16.30"; if either value fails to parse, the
        // exception is caught and textView65 keeps its old text.
        try {
            val money: Float = FragmentMine.money.toFloat()
            val balance: Float = FragmentMine.balance.toFloat()
            val total: Float = money + balance
            textView65.text = String.format("%.2f", total)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        this.textView72.text = FragmentMine.LastMonthCommission

    }

    override fun onSendCodeSucceed(msg: String) {
        // A cancelled Timer or an already scheduled TimerTask can't be scheduled again
        this.mTimer.cancel()
        this.mTimer = Timer()
        this.mTimerTask = newCountdownTask()
        // The first tick comes after one second and the next ones follow every second. Starting
        // from 60, the label shows 60 down to 1, then the next tick resets it.
        this.mTimer.schedule(mTimerTask, 1000, 1000)
        ToastUtils.showLongToast(this, msg)
    }

    override fun onSendCodeFailed(msg: String) {
        this.textView82.isClickable = true
        ToastUtils.showLongToast(this, msg)
    }

    companion object {
        fun newIntent(cxt: Context): Intent = Intent(cxt, WithdrawalActivity::class.java)
    }

    override fun onGetLayoutResId(): Int = R.layout.activity_withdrawal

    var mTimer: Timer = Timer()
        private set

    var counter: Int = 60

    var mTimerTask: TimerTask = newCountdownTask()
        private set

    // Counts the resend label down on the UI thread and re-enables it when done
    private fun newCountdownTask(): TimerTask = object : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (counter > 0) {
                    // Post-decrement shows the current value and then lowers it, so the first
                    // label shows 60.
                    findViewById<TextView>(R.id.textView82).text = "${counter--}秒后重试"
                } else {
                    // Stops this timer for good; the next successful send creates a new one.
                    mTimer.cancel()
                    counter = 60
                    findViewById<TextView>(R.id.textView82).text = "获取验证码"
                    findViewById<TextView>(R.id.textView82).isClickable = true
                }
            }
        }
    }
}
