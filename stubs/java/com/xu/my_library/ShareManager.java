package com.xu.my_library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's ShareManager library (not on any public registry; a share service is
 * not rebuilt): hands several images and a text to WeChat through the system share intent. It may
 * be called from any thread.
 */
public class ShareManager {
    private final Context mContext;

    public ShareManager(Context context) {
        mContext = context;
    }

    /** type 0 shares to a WeChat friend; platform names the target app ("wchat"). */
    public void setShareImage(int type, List<String> images, String text, String platform) {
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<>();
        for (String image : images) uris.add(Uri.parse(image));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("image/*");
        if ("wchat".equals(platform)) intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
