/*
 * A progress dialog whose onCreate replaces the standard content with a custom layout sized to
 * wrap its content.
 */
package com.landatix.baicai.dialogs

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.landatix.baicai.R

class XProgressDialog : ProgressDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置是否可以取消
        setCancelable(true)

        // The back key still cancels the dialog (set just above), but a tap outside it does not.
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.view_progress_dialog)

        // The window is sized here after setContentView, so the dialog shrinks to the custom
        // layout.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度

        window!!.attributes = lp
    }
}
