/*
 * Loads an icon of any type T into an ImageView using a Context.
 */
package com.belvilin.widget

import android.content.Context
import android.widget.ImageView

interface ImageLoader<T> {
    fun load(context: Context, icon: T, imageView: ImageView)
}
