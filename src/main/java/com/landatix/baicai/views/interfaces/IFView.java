/*
 * Exposes only an Android Context to code that holds this interface.
 */
package com.landatix.baicai.views.interfaces;

import android.content.Context;

public interface IFView {
    Context getContext();
}
