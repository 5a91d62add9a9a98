/*
 * Shows a dialog with two buttons and forwards each button's click to a listener set through the
 * two setters. Neither button dismisses the dialog, so the caller's listener must do that. A click
 * before its listener is set does nothing.
 */
package com.landatix.baicai.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.landatix.baicai.R
import com.landatix.baicai.listener.IOnClickListener

class DialogRelationAuth(context: Context) : Dialog(context, R.style.dialog) {
    private var mCancelClick: IOnClickListener<View>? = null
    private var mConfirmClick: IOnClickListener<View>? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_relation_view, null)
        // Each handler reads its listener field when tapped, so the setters work whether they are
        // called before or after show().
        view.findViewById<View>(R.id.button5).setOnClickListener {
            mCancelClick?.onClick(it)
        }
        view.findViewById<View>(R.id.textView37).setOnClickListener {
            mConfirmClick?.onClick(it)
        }
        super.setContentView(view)
    }

    fun setOnCancelClickListener(listener: IOnClickListener<View>) {
        mCancelClick = listener
    }

    fun setOnConfirmClickListener(listener: IOnClickListener<View>) {
        mConfirmClick = listener
    }
}
