/*
 * Setters only store values; show() builds one ACTION_SEND intent, appending the comment and image
 * URL to the text, first saving bitmap data as a cache PNG, and showing a toast when no app takes
 * the intent.
 */
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for ShareSDK's OnekeyShare (not served by Maven Central; a share service is not
 * rebuilt): show() hands the text and the image to the system share intent, aimed at WeChat when
 * a WeChat platform is set.
 */
public class OnekeyShare {
    private String mTitle, mText, mComment, mImagePath, mImageUrl, mPlatform;
    private Bitmap mImageData;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setComment(String comment) {
        mComment = comment;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setImageData(Bitmap imageData) {
        mImageData = imageData;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        String text = mText;
        if (!TextUtils.isEmpty(mComment)) text = text == null ? mComment : text + "\n" + mComment;
        if (!TextUtils.isEmpty(mImageUrl)) text = text == null ? mImageUrl : text + "\n" + mImageUrl;
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        try {
            if (mImageData != null) {
                File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    mImageData.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                mImagePath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(mImagePath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mImagePath)));
            intent.setType("image/*");
        }
        if (mPlatform != null && mPlatform.startsWith("Wechat")) intent.setPackage("com.tencent.mm");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
