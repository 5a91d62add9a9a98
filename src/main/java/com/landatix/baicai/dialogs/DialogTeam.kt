/*
 * Shows an image dialog whose confirm button runs a caller-supplied handler without dismissing.
 * The setter returns the dialog, so calls chain, e.g.
 * DialogTeam(ctx).setOkClickListener(l).show().
 */
package com.landatix.baicai.dialogs

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.landatix.baicai.R

class DialogTeam(mContext: Context) : Dialog(mContext, R.style.dialog) {
    private val mView: View = LayoutInflater.from(getContext()).inflate(R.layout.dialog_team_image, null)
    private val mBtnConfirm: View = mView.findViewById(R.id.button7)

    init {
        super.setContentView(mView)
    }

    fun setOkClickListener(listener: View.OnClickListener) : DialogTeam {
        mBtnConfirm.setOnClickListener(listener)
        return this
    }
}
