package com.ali.auth.third.ui.context;

import android.content.Intent;

/**
 * Stand-in for the Alibaba login SDK: its sign-in runs in a dialog here, so no activity result
 * comes back to it.
 */
public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
