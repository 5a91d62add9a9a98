/*
 * An Intent aimed at PhotoPreviewActivity whose setters store extras under that activity's keys;
 * if they are left unset, the preview shows no photos and starts at index 0.
 */
package com.landatix.baicai.photo.intent;

import android.content.Context;
import android.content.Intent;

import com.landatix.baicai.photo.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Opens the full-screen preview of some photos at one of them.
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    /**
     * Zero-based: 2 opens the third photo.
     */
    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> photoPaths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, photoPaths);
    }
}
