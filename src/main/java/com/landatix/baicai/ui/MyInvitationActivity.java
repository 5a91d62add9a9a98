/*
 * Shows the user's invitation posters in a gallery-style ViewPager and lets the user copy the
 * invite code, share the current poster to WeChat or Moments, or save it to the gallery. onInit
 * reads the invite code from the intent, binds the views, then requests the template list with the
 * cached token. Each returned template URL becomes one page with the same invite code and a QR
 * code built from one shared URL. onPageSelected keeps the page index that the share dialog uses
 * to turn that page into a bitmap. Background work reports back through mHandler, and onDestroy
 * cancels pending OkGo requests and handler messages.
 */
package com.landatix.baicai.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.landatix.baicai.R;
import com.landatix.baicai.adapter.MyViewPagerAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.okhttp.HttpRequestModel;
import com.landatix.baicai.okhttp.RequestCallBack;
import com.landatix.baicai.runtimepermissions.PermissionsManager;
import com.landatix.baicai.runtimepermissions.PermissionsResultAction;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.GallyPageTransformer;
import com.landatix.baicai.utils.ImageUtils;
import com.landatix.baicai.utils.QRbuilder;
import com.landatix.baicai.utils.ToastUtils;
import com.landatix.baicai.view.ShareDialogShow;
import com.lzy.okgo.OkGo;
import com.soft.valravel.toastplus.ToastPlus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInvitationActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Invite code taken from the "invit" intent extra; it is printed on every poster page and is
     * what the copy button puts on the clipboard.
     */
    String invit;
    ViewPager mViewPager;
    int pagerWidth;
    LinearLayout ll_main;
    //邀请模版
    ArrayList<String> arrayList;
    /**
     * One inflated page per template, built in the same order as arrayList, so the same index is
     * valid in both lists.
     */
    List<View> mViews;
    /**
     * Index of the last page selected in the pager. It starts at 0 because the pager does not
     * report its first page through onPageSelected.
     */
    private int index = 0;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private DisplayMetrics dm;
    private ShareDialogShow shareDialogShow;
    /**
     * Turns the result codes posted from the download thread into toasts on the main thread: -1
     * means failure and 1001 means success. Returning false still lets the Handler call its own
     * handleMessage.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    ToastUtils.showShortToast(MyInvitationActivity.this, "保存失败");
                    break;
                case 1001:
                    ToastUtils.showShortToast(MyInvitationActivity.this, "保存成功");
                    break;
            }
            return false;
        }
    });

    public static Intent newIntent(Context context) {
        return new Intent(context, MyInvitationActivity.class);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void onInit() {
        // createDialog runs before getInviterInfo because that request calls showDialog right
        // away. inView must also come first, since the success callback writes to mViewPager and
        // ll_main.
        dm = new DisplayMetrics();
        createDialog();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        arrayList = new ArrayList<>();
        invit = getIntent().getStringExtra("invit");
        inView();
        getInviterInfo();
    }

    private List<ImageView> imageViews;

    private void inView() {
        mViewPager = findViewById(R.id.viewPager);
        findViewById(com.landatix.huabanshenghuo.R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        TextView textView = findViewById(com.landatix.huabanshenghuo.R.id.tv_title_name);
        textView.setText("邀请合伙人");
        ll_main = findViewById(R.id.ll_main);
    }

    private void getInviterInfo() {
        showDialog();
        // The token comes from the login cache and falls back to an empty string when none is
        // stored, so the request is always sent.
        String url = "https://api.coupon.example/v4/taoke/qrcode/template" +
                "?token=" + CacheData.getLoadCache(this).getString("token", "");
        httpRequestModel.onGetHttpOkGo(this, url, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is dismissed before parsing, so it closes even when the
                // response code is an error or parsing throws.
                Log.d("InviterInfo", result);
                dimissDialog();
                try {
                    JSONObject response = new JSONObject(result);
                    int code = response.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        //成功
                        JSONObject data = response.optJSONObject("data");
                        // The QR URL is read once and reused for every template, so all pages
                        // carry the same QR code and differ only in background image.
                        String qrcodeUrl = data.optString("url");
                        JSONArray template = data.optJSONArray("template");
                        //模板
                        for (int i = 0; i < template.length(); i++) {
                            arrayList.add(template.optString(i));
                        }
                        mViews = new LinkedList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            String templateUrl = arrayList.get(i);
                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_invite_template, null);
                            ImageView imageView = view.findViewById(R.id.imageView25);
                            Glide.with(getApplicationContext()).load(templateUrl).into(imageView);
                            //邀请码
                            ImageView qrcodeImageView = view.findViewById(R.id.imageView33);
                            TextView textView = view.findViewById(R.id.textView38);
                            textView.setText(invit);
                            //二维码
                            QRbuilder.createQRcodeImage(qrcodeUrl, qrcodeImageView);
                            mViews.add(view);
                        }
                        // Setting the offscreen limit to the page count keeps every page attached
                        // instead of letting the pager destroy distant ones.
                        mViewPager.setOffscreenPageLimit(arrayList.size());
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // The pager is narrowed to three fifths of the screen width. For example,
                        // a 1080 px wide screen gives (1080 * 3) / 5 = 648 px.
                        pagerWidth = (int) ((((float) metrics.widthPixels) * 3) / 5);
                        ViewGroup.LayoutParams viewLayoutParams = mViewPager.getLayoutParams();
                        if (viewLayoutParams == null) {
                            viewLayoutParams = new ViewGroup.LayoutParams(pagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            viewLayoutParams.width = pagerWidth;
                        }
                        mViewPager.setLayoutParams(viewLayoutParams);
                        // The negative margin pulls pages 50 px into each other, so the
                        // neighbouring posters show at both sides of the narrowed pager.
                        mViewPager.setPageMargin(-50);
                        mViewPager.setOnPageChangeListener(MyInvitationActivity.this);
                        // Touches anywhere on the outer layout are forwarded to the pager, so
                        // swipes on the visible side pages outside its 3/5 width still scroll it.
                        ll_main.setOnTouchListener((view, motionEvent) -> {
                            return mViewPager.dispatchTouchEvent(motionEvent);
                        });
                        // The transformer is set before the adapter, so pages are styled from the
                        // first layout pass.
                        mViewPager.setPageTransformer(true, new GallyPageTransformer());
                        mViewPager.setAdapter(new MyViewPagerAdapter(mViews));
                    } else {
                        // For any code other than CODE_OK, the server's "message" text is shown.
                        // An exception thrown anywhere in parsing or building the views is only
                        // printed.
                        ToastUtils.showShortToast(MyInvitationActivity.this, response.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dimissDialog();
            }
        });
    }

    @Override
    protected void setStatusBarColor(int color) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the selected position is needed; the shared or saved bitmap is rendered from mViews
        // at this index.
        index = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.landatix.huabanshenghuo.R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_copy:
                // Copies the invite code, not the poster, to the clipboard.
                CacheData.copyContent(MyInvitationActivity.this, invit);
                break;
            case R.id.tv_share:
                shareDialog();
                break;
        }
    }

    /**
     * Glide's downloadOnly(...).get() blocks until the file is ready, so the download runs on a
     * new thread and reports to mHandler rather than showing toasts directly.
     */
    private void downImage(String url) {
        //在子线程中下载图片
        new Thread(() -> {
            try {
                //获取下载到的文件
                File file = Glide.with(MyInvitationActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                if (file != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    //这是关键,只会应用Options相关属性,但不会创建Bitmap
                    options.inJustDecodeBounds = true;
                    //只解析图片信息
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    //outMimeType 即图片的类型
                    String mimeType = options.outMimeType;
                    //获取文件后缀
                    String simpleName = TextUtils.isEmpty(mimeType) ? "未能识别的图片" : mimeType.substring(6);
                    try {
                        //插入图库
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), System.currentTimeMillis() + "." + simpleName, null);
                        //通知图库更新
                        Uri uri = Uri.fromFile(file);
                        // After the MediaStore insert, a media-scan broadcast is sent for the
                        // downloaded file.
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(scannerIntent);
                        //下载OK
                        Message okMessage = new Message();
                        okMessage.what = 1001;
                        mHandler.sendMessage(okMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message errMessage = new Message();
                        errMessage.what = -1;
                        mHandler.sendMessage(errMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message errMessage = new Message();
                errMessage.what = -1;
                mHandler.sendMessage(errMessage);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops OkGo requests tagged with this activity, so a late response does not touch views
        // of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            // A null token removes every pending callback and message, so no save toast appears
            // after the screen closes.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void shareDialog() {
        // A new dialog is built on each share tap, and each button's listener dismisses it before
        // acting.
        shareDialogShow = new ShareDialogShow(this, 1);
        shareDialogShow.setWechatDialog(v -> {
            shareDialogShow.dismiss();
            // The bounds check stops a crash when templates never loaded and mViews is empty or
            // null while index is 0. arrayList is checked because it has the same size as mViews.
            if (index < arrayList.size() && index >= 0) {
                // The bitmap is drawn from the selected page's view, so the shared image includes
                // the invite code and QR code overlays.
                Bitmap bitmap = ImageUtils.view2Bitmap(mViews.get(index));
                OnekeyShare oks = new OnekeyShare();
                oks.setImageData(bitmap);
                oks.setTitle(getString(R.string.app_name));
                oks.setText(getString(R.string.app_name));
                oks.setPlatform(Wechat.NAME);
                // 启动分享GUI
                oks.show(getApplicationContext());
            }
        });
        // Same flow as the WeChat button, but it targets the Moments platform.
        shareDialogShow.setWechatFriendDialog(v -> {
            shareDialogShow.dismiss();
            if (index < arrayList.size() && index >= 0) {
                Bitmap bitmap = ImageUtils.view2Bitmap(mViews.get(index));
                OnekeyShare oks = new OnekeyShare();
                oks.setImageData(bitmap);
                oks.setTitle(getString(R.string.app_name));
                oks.setText(getString(R.string.app_name));
                oks.setPlatform(WechatMoments.NAME);
                // 启动分享GUI
                oks.show(getApplicationContext());
            }
        });
        shareDialogShow.setSaveDialog(v -> {
            shareDialogShow.dismiss();
            // Saving uses the same page bitmap as sharing and hands it to the permission-gated
            // save below.
            if (index < arrayList.size() && index >= 0) {
                Bitmap bitmap = ImageUtils.view2Bitmap(mViews.get(index));

                saveBitmapToGallery(this, bitmap);
            }
        });
        shareDialogShow.setCancel(v -> {
            shareDialogShow.dismiss();
        });
        // The dialog window is pinned to the bottom at full width with full opacity, so it shows
        // as a bottom sheet.
        Window window = shareDialogShow.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1f;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        shareDialogShow.show();
    }
    /**
     * Writes the bitmap to a file only after write-storage permission is granted, then copies that
     * file into the system gallery. If permission is denied, only a toast is shown.
     */
    void saveBitmapToGallery(Activity activity,Bitmap bmp){
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                File dirFile = new File(UrlBean.TEMP_DIR);
                                if (!dirFile.exists()) {
                                    // mkdir creates only the last directory, so the parent of
                                    // UrlBean.TEMP_DIR must already exist.
                                    dirFile.mkdir();
                                }
                                //首先保存图片
                                String fileName = System.currentTimeMillis() + ".jpg";
                                File appDir = new File(dirFile, fileName);
                                try {
                                    FileOutputStream fos = new FileOutputStream(appDir);
                                    // The bitmap is encoded as PNG, for which the quality value of
                                    // 100 is ignored. If writing fails, the error is only printed
                                    // and the gallery insert below is still tried.
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // 其次把文件插入到系统图库
                                    MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                                            appDir.getAbsolutePath(), fileName, null);
                                    ToastPlus.Companion.show(getApplication(), "保存成功", Gravity.CENTER, false);
                                } catch (FileNotFoundException e) {
                                    ToastPlus.Companion.show(getApplication(), "保存失败", Gravity.CENTER, false);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(String permission) {
                                // Shown when the user refuses storage access; nothing is written
                                // in that case.
                                ToastPlus.Companion.show(getApplication(), "我们需要此权限否则无法为你服务。", Gravity.CENTER, false);
                            }
                        });
    }
}
