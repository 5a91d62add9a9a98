/*
 * Shows a customer-service WeChat id and a QR code image taken from intent extras, with buttons to
 * copy the id and to save the QR image to the gallery. Saving runs on a worker thread that
 * downloads the image through Glide, inserts it into MediaStore and reports the outcome to
 * mHandler as a message code. mHandler turns that code into a toast on the thread that created the
 * activity.
 */
package com.landatix.baicai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.GlideUtil;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.huabanshenghuo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutionException;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    private String wechat;
    private String qrcode;
    private TextView tv_wechat;
    private ImageView iv_zxing;
    /**
     * Created along with the activity on the main thread, so it uses the main looper and may show
     * toasts. 1001 means saved and -1 means failed; other codes are ignored. Returning false lets
     * Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtils.showShortToast(ServiceActivity.this,"保存成功");
                    break;
                case -1:
                    ToastUtils.showShortToast(ServiceActivity.this,"保存失败");
                    break;
            }
            return false;
        }
    });

    /**
     * Starts this screen; the extra keys must match the ones read in onInit.
     */
    public static Intent newIntent(Context context, String wechat, String qrcode) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra("wechat", wechat);
        intent.putExtra("qrcode", qrcode);
        return intent;
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_service;
    }

    @Override
    protected void onInit() {
        qrcode = getIntent().getStringExtra("qrcode");
        // A missing or empty wechat becomes "", so the label and the copy action never show null.
        // qrcode is passed to GlideUtil as given.
        if (EmptyUtils.isEmpty(getIntent().getStringExtra("wechat"))){
            wechat="";
        }else{
            wechat = getIntent().getStringExtra("wechat");
        }
        inView();
    }

    private void inView(){
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title_name)).setText("客服");
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        tv_wechat = findViewById(R.id.tv_wechat);
        tv_wechat.setText("专属客服微信:"+wechat);
        iv_zxing = findViewById(R.id.iv_zxing);
        GlideUtil.setGlide(this,qrcode,iv_zxing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_copy:
                CacheData.copyContent(this,wechat);
                break;
            case R.id.tv_save:
                downImage();
                break;
            case R.id.iv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Glide's get() blocks until the download ends, so the work runs on a new thread and reports
     * back only through mHandler.
     */
    private void downImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = Glide.with(ServiceActivity.this)
                            .load(qrcode).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    // When the download yields no file, nothing is sent and the user sees no
                    // toast.
                    if (file != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the image header to learn its type, without allocating a
                        // bitmap.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        String type = options.outMimeType;
                        if (TextUtils.isEmpty(type)) {
                            // When the type is unknown, a fixed label is used as the file
                            // extension.
                            type = "未能识别的图片";
                        } else {
                            //type格式为image/png，因此整理一下
                            type = type.substring(6);
                        }

                        // Example: outMimeType "image/png" gives "png" after skipping "image/", so
                        // the title becomes "<current millis>.png". insertImage copies the file
                        // into the gallery and returns its URI string.
                        String saved = MediaStore.Images.Media.insertImage(ServiceActivity.this.getContentResolver(), file.getAbsolutePath(), System.currentTimeMillis() + "." + type, null);

                        Uri uri = Uri.fromFile(file);
                        // Asks the media scanner to index the downloaded cache file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);

                        Message message = new Message();
                        // A gallery that took no image answers null: that is a failure.
                        message.what = saved == null ? -1 : 1001;
                        mHandler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    // Only these three checked exceptions are reported as failures, each with the
                    // same -1 message.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what=-1;
                    mHandler.sendMessage(message);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what=-1;
                    mHandler.sendMessage(message);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what=-1;
                    mHandler.sendMessage(message);
                }

            }
        }).start();
    }
}
