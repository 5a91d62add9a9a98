/*
 * Screen where the user types a command and submits it through the presenter; after success the
 * field is cleared and a long toast is shown. The presenter is built with this activity as its
 * view. Results come back through the ISubmitOrderView callbacks onExecuteSucceed and onShowToast,
 * so every message the screen shows goes through ToastUtils.
 */
package com.landatix.baicai.views

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView

import com.landatix.baicai.R
import com.landatix.baicai.models.SubmitOrderModel
import com.landatix.baicai.models.interfaces.ISubmitOrderModel
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.ISubmitOrderView
import com.valravel.soft.tbk.view.BView

class SubmitOrderView : BView<ISubmitOrderModel>(), ISubmitOrderView {
    private val presenter = SubmitOrderModel(this)

    override fun getPresenter(): ISubmitOrderModel {return presenter }

    override fun getContext(): Context = this

    override fun onInitView() {
        findViewById<ImageView>(R.id.imageView8).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.button2).setOnClickListener {
            requestSubmitOrder()
        }
    }

    /**
     * The text is passed as typed, with no trimming or empty check here, so an empty field still
     * reaches the presenter.
     */
    private fun requestSubmitOrder(){
        val cmdEdt = findViewById<EditText>(R.id.editText2)
        val cmd = cmdEdt.text.toString()
        presenter.requestSubmitOrder(cmd)
    }

    /**
     * Clearing the field after success means a second tap on button2 sends an empty string rather
     * than the same command again.
     */
    override fun onExecuteSucceed() {
        findViewById<EditText>(R.id.editText2).text.clear()
        onShowToast("操作成功!")
    }

    override fun onShowToast(message: String) {
        ToastUtils.showLongToast(this,message)
    }

    override fun onGetLayoutResId(): Int  = R.layout.activity_submit_order_view

    companion object {
        fun newIntent(cxt : Context):Intent = Intent(cxt,SubmitOrderView::class.java)
    }


}
