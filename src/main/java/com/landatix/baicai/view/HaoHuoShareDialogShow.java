package com.landatix.baicai.view;

import android.app.Activity;

/**
 * The share sheet of the 好货 posts: their images are saved, not a poster.
 */
public class HaoHuoShareDialogShow extends ShareDialogShow {

    public HaoHuoShareDialogShow(Activity activity) {
        super(activity, 0);
    }
}
