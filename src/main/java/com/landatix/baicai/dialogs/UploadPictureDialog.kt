/*
 * Presents a photo-source dialog with take-photo, choose-from-album and cancel entries. Each entry
 * calls the caller's optional listener with the tapped view and then always dismisses the dialog,
 * so listeners never need to close it. show() stretches the window to full screen width and places
 * it at the bottom edge.
 */
package com.landatix.baicai.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.landatix.baicai.R

/**
 * 上传照片对话框
 */
class UploadPictureDialog(context: Context) : Dialog(context, R.style.ShowDialog) {

    var mTakePhoto: TextView?
    var mFromAlbum: TextView?
    var mCancel: View?

    var mTakePhotoClickListener: View.OnClickListener? = null
    var mFromAlbumClickListener: View.OnClickListener? = null
    var mCancelClickListener: View.OnClickListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_picture, null)
        mTakePhoto = view.findViewById<TextView>(R.id.tv_take_photo)
        mFromAlbum = view.findViewById<TextView>(R.id.tv_from_album)
        mCancel = view.findViewById(R.id.tv_cancel)

        // The listener is read at tap time, so one set after construction is still used; with no
        // listener the tap only dismisses.
        mTakePhoto!!.setOnClickListener { view ->
            mTakePhotoClickListener?.onClick(view)

            dismiss()
        }
        mFromAlbum!!.setOnClickListener { view ->
            mFromAlbumClickListener?.onClick(view)

            dismiss()
        }
        mCancel!!.setOnClickListener { view ->
            mCancelClickListener?.onClick(view)

            dismiss()
        }

        super.setContentView(view)
    }

    fun setTakePhotoClickListener(listener: View.OnClickListener) {
        mTakePhotoClickListener = listener
    }

    fun setFromAlbumClickListener(listener: View.OnClickListener) {
        mFromAlbumClickListener = listener
    }

    fun setCancelClickListener(listener: View.OnClickListener) {
        mCancelClickListener = listener
    }

    override fun show() {
        super.show()

        // This runs after super.show(), so it changes the window of the dialog already on screen;
        // alpha 1.0 keeps it fully opaque.
        val window = window

        val layoutParams = window!!.attributes
        layoutParams.alpha = 1.0f
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT

        window.setGravity(Gravity.BOTTOM)
        window.attributes = layoutParams
    }
}
