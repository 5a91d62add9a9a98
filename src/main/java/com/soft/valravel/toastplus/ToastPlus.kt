package com.soft.valravel.toastplus

import android.content.Context
import android.widget.Toast

/**
 * A toast at the given gravity; long when isLong is set.
 */
class ToastPlus {
    companion object {
        fun show(context: Context, msg: String, gravity: Int, isLong: Boolean) {
            val toast = Toast.makeText(context, msg, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }
}
