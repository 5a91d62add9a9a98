/*
 * Builds a product share screen: a poster with the product's title, prices, coupon, promotional
 * text and a QR code of its link, plus a picker for the product's images. onInit reads the
 * ShareBean passed in by start, fills the poster and wires the buttons. Picking images in the
 * upper list rebuilds either the lower grid or the single second image. Saving and sharing both
 * snapshot the main container with viewToBitmap and write it out through saveBitmapToGallery,
 * which stores the file path in the static mImagePath for the WeChat share callbacks to read.
 * getQRCode can refill the poster from a server response.
 */
package com.landatix.baicai.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.landatix.baicai.R;
import com.landatix.baicai.adapter.ImageAdapter;
import com.landatix.baicai.adapter.RecyclerHorizGoodsShareAdapter;
import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.bean.Code;
import com.landatix.baicai.bean.ShareBean;
import com.landatix.baicai.bean.SharedBean;
import com.landatix.baicai.bean.SharedImageBean;
import com.landatix.baicai.bean.UrlBean;
import com.landatix.baicai.dialogs.ShareDialog;
import com.landatix.baicai.listener.IOnClickListener;
import com.landatix.baicai.network.IReceivedListener;
import com.landatix.baicai.runtimepermissions.PermissionsManager;
import com.landatix.baicai.runtimepermissions.PermissionsResultAction;
import com.landatix.baicai.utils.CacheData;
import com.landatix.baicai.utils.EmptyUtils;
import com.landatix.baicai.utils.QRbuilder;
import com.landatix.baicai.utils.ToastUtils;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityShare extends BaseActivity {

    TextView mSelectedCount, mImageCount;
    View mTab1, mTab2, mBack, mBtnCopy, mBtnSave, mBtnShare, mBottomView;
    RadioButton mBtn1, mBtn2;
    ImageView mQrCode, mMainPic,mImage2;
    TextView mContent, mTitle, mPrice, mCoupon, mDiscountPrice;

    RecyclerView mRecyclerView;
    RecyclerView mSmallImageList;

    ProgressDialog mProgressDialog;
    /**
     * Path of the most recently written JPEG. It is static, so it outlives this activity instance.
     * It is set only after a successful write and read by both share callbacks.
     */
    static String mImagePath;

    ShareDialog mShareDialog;
    RecyclerHorizGoodsShareAdapter adapterUp;
    ImageAdapter mAdapterDown;

    /**
     * Product data taken from the "share" extra in onInit; every poster field and the image list
     * come from it.
     */
    ShareBean mShareBean;
    /**
     * One entry per product image, in the ShareBean's order. Only the first starts checked, which
     * matches the selected count of "1" set in onInit.
     */
    LinkedList<SharedImageBean> mImageBeans;
    View mainContainer;
    private ImageView mbackHome;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context such as
     * the application context. The ShareBean travels as a Serializable extra under the key
     * "share", which onInit reads back.
     */
    public static void start(Context context, ShareBean shareBean) {
        Intent starter = new Intent(context, ActivityShare.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("share", shareBean);
        context.startActivity(starter);
    }

    @Override
    protected void onGetInstance() {
        super.onGetInstance();
        mBtn1 = findViewById(R.id.btn1);
        mBtn2 = findViewById(R.id.btn2);
        mTab1 = findViewById(R.id.tab1);
        mTab2 = findViewById(R.id.tab2);
        mQrCode = findViewById(R.id.iv_qcode);
        mBack = findViewById(R.id.title_back);
        mBtnCopy = findViewById(R.id.btn_copy);
        mContent = findViewById(R.id.tv_content);
        mBtnSave = findViewById(R.id.btnSave);
        mBtnShare = findViewById(R.id.btnShare);
        mBottomView = findViewById(R.id.bottom_view);

        mTitle = findViewById(R.id.tv_title);
        mPrice = findViewById(R.id.tv_price);
        mMainPic = findViewById(R.id.iv_image);
        mCoupon = findViewById(R.id.tv_coupon_value);
        mDiscountPrice = findViewById(R.id.tv_discountPrice);

        mImageCount = findViewById(R.id.textView131);
        mSelectedCount = findViewById(R.id.textView129);

        mRecyclerView = findViewById(com.landatix.huabanshenghuo.R.id.recyclerView);
        mSmallImageList = findViewById(R.id.small_image_recycler_view);
        mImage2 = findViewById(R.id.iv_image_2);

        mainContainer = findViewById(R.id.main_container);
        mbackHome = findViewById(R.id.back_home);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onInit() {
        mSmallImageList.setNestedScrollingEnabled(false);

        mShareBean = ((ShareBean) getIntent().getSerializableExtra("share"));

        mBack.setOnClickListener((View view) -> ActivityShare.this.finish());
        mBtn1.setOnClickListener((View view) -> setTabVisible(true, false));
        mBtn2.setOnClickListener((View view) -> setTabVisible(false, true));
        mContent.setText(mShareBean.getComment());
        // The QR code encodes the bean's URL and is drawn straight into mQrCode.
        QRbuilder.createQRcodeImage(mShareBean.getUrl(), mQrCode);

        mTitle.setText(mShareBean.getTitle());
        mPrice.setText("￥" + mShareBean.getPrice());
        mDiscountPrice.setText("￥" + mShareBean.getFinalPrice());
        mCoupon.setText(mShareBean.getCouponAmount() + "元劵");


        // The total image count is the full list size, for example 5 for five images.
        mImageCount.setText(mShareBean.getImages().size() + "");
        mSelectedCount.setText("1");
        // Returning false from both callbacks lets Glide still set the drawable into mMainPic as
        // usual. The ready callback only adds sizing on top of that.
        Glide.with(getBaseContext()).load(mShareBean.getImages().get(0)).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
                //此处就是你加载完成之后需要调用的方法
                //获取图片的宽度，设置图片高度和宽度一致
                int width = mMainPic.getMeasuredWidth();
                // Setting the height to the measured width makes the main picture square. For
                // example, a 1080 px wide view becomes 1080 × 1080, and FIT_XY stretches the image
                // to fill it.
                mMainPic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
                mMainPic.setScaleType(ImageView.ScaleType.FIT_XY);
                return false;
            }
        }).into(mMainPic);

        mBtnCopy.setOnClickListener((View view) -> {
            String text = mContent.getText().toString();
            // Empty text is skipped, so an empty comment never overwrites the clipboard.
            if (!text.isEmpty()) {
                CacheData.copyContent(getBaseContext(), text);
            }
        });

        // Passing a null listener means saving only writes the file and shows a toast, with no
        // share step after it.
        mBtnSave.setOnClickListener((View view) -> saveBitmapToGallery(this, viewToBitmap(mainContainer), null));

        mBtnShare.setOnClickListener((View v) -> {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setCancelable(false);
            // Each WeChat button first snapshots and saves the poster. The callback then gets 1
            // when the file was written, and only then copies the comment to the clipboard and
            // opens OnekeyShare fixed to the WeChat chat platform with the saved image.
            mShareDialog.setWechatDialog(view -> saveBitmapToGallery(this, viewToBitmap(mainContainer), new IOnClickListener<Integer>() {
                @Override
                public void onClick(Integer which) {
                    if (which == 1) {
                        CacheData.copyContent(getApplicationContext(), mShareBean.getComment());

                        OnekeyShare oks = new OnekeyShare();
                        // imagePath是图片的本地路径
                        oks.setImagePath(mImagePath);
                        oks.setTitle(getString(R.string.app_name));
                        oks.setText(mShareBean.getComment());
                        oks.setPlatform(Wechat.NAME);
                        // 启动分享GUI
                        oks.show(getApplicationContext());
                    }
                    mShareDialog.dismiss();
                }
            }));

            // The Moments path uses the same save-then-share order but passes the text through
            // setComment, not setText. It sets the image only when mImagePath is non-empty.
            mShareDialog.setWechatFriendDialog(view -> saveBitmapToGallery(this, viewToBitmap(mainContainer), new IOnClickListener<Integer>() {
                @Override
                public void onClick(Integer which) {
                    if (which == 1) {
                        CacheData.copyContent(getApplicationContext(), mShareBean.getComment());
                        OnekeyShare oks = new OnekeyShare();
                        // imagePath是图片的本地路径
                        if (EmptyUtils.isNotEmpty(mImagePath)) {
                            oks.setImagePath(mImagePath);
                        }

                        oks.setComment(mShareBean.getComment());
                        oks.setTitle(getApplication().getString(R.string.app_name));
                        oks.setPlatform(WechatMoments.NAME);
                        // 启动分享GUI
                        oks.show(getApplicationContext());
                    }
                    mShareDialog.dismiss();
                }
            }));
            // The dialog is not cancelable, so it closes only through the dismiss calls in the two
            // callbacks.
            mShareDialog.show();
        });


        // Starts on the first tab, which also hides the bottom bar tied to the second tab.
        setTabVisible(true, false);
        mRecyclerView.setNestedScrollingEnabled(false);
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));

        mImageBeans = new LinkedList<>();
        List<String> source = mShareBean.getImages();
        for (int i = 0; i < source.size(); i++) {
            mImageBeans.add(new SharedImageBean(source.get(i), false));
        }
        mImageBeans.get(0).setChecked(true);
        adapterUp = new RecyclerHorizGoodsShareAdapter(getBaseContext(), mImageBeans);
        mAdapterDown = new ImageAdapter(getBaseContext());

        mSmallImageList.setLayoutManager(new GridLayoutManager(getBaseContext(), 2, GridLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapterUp);
        mSmallImageList.setAdapter(mAdapterDown);

        // Called with the list of selected images. The lower grid is cleared first, so each
        // selection change rebuilds it from scratch.
        adapterUp.setOnClickListener((List<SharedImageBean> data) -> {
            mAdapterDown.removeAll();
            mAdapterDown.notifyDataSetChanged();
            // The count shown is the list size plus one; a list of 2 shows "3".
            mSelectedCount.setText((data.size() + 1) + "");
            if (data.size() > 1) {
                mImage2.setVisibility(View.GONE);
                // Exactly three images get three columns in one row. Any other count above one
                // gets two columns, so 2 fills one row and 4 fills two rows.
                mSmallImageList.setLayoutManager(new GridLayoutManager(getBaseContext(), data.size() == 3 ? 3 : 2));
                for (int i = 0; i < data.size(); i++) {
                    String imagePath = data.get(i).getImg();
                    // With more than two images, each cell aligns its picture to the top-start
                    // (FIT_START). With exactly two, FIT_XY stretches each picture to fill its
                    // cell.
                    ImageView.ScaleType scaleType = data.size() > 2 ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_XY;
                    Pair<String, ImageView.ScaleType> pair = new Pair<>(imagePath, scaleType);
                    mAdapterDown.add(pair);
                    Log.d("1001", mAdapterDown.getCount() + "");
                }

                mAdapterDown.notifyDataSetChanged();

                if (data.size() > 1) {
                    // Once the adapter reports a load, the grid height is reset to WRAP_CONTENT so
                    // it grows to fit the loaded images.
                    mAdapterDown.setLoadListener(v -> {
                        ViewGroup.LayoutParams params = mSmallImageList.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mSmallImageList.setLayoutParams(params);
                    });
                } else {
                    mSmallImageList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                            , LinearLayout.LayoutParams.WRAP_CONTENT));
                }

            } else if (data.size() == 1) {
                // A single selection hides the grid path and shows the one image in mImage2.
                mSmallImageList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT));
                SharedImageBean bean = data.get(0);
                mImage2.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(bean.getImg()).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> glideDrawableTarget, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> glideDrawableTarget, boolean b, boolean b1) {
                        //此处就是你加载完成之后需要调用的方法
                        //获取图片的宽度，设置图片高度和宽度一致
                        ViewGroup.LayoutParams params = mImage2.getLayoutParams();
                        int width = mImage2.getMeasuredWidth();
                        params.height = width;
                        mImage2.setLayoutParams(params);
                        mImage2.setScaleType(ImageView.ScaleType.FIT_XY);
                        return false;
                    }
                }).into(mImage2);
            } else {
                // An empty selection hides mImage2. The grid was already cleared above, so nothing
                // extra is shown.
                mImage2.setVisibility(View.GONE);
            }
        });

        mbackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity without finishing this screen, so this screen stays on the
                // back stack.
                Intent intent = new Intent(ActivityShare.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void justPanBottomMenu() {
    }

    /**
     * INVISIBLE keeps hidden tabs in the layout, so switching tabs does not shift other views. The
     * bottom bar follows the second tab's visibility.
     */
    void setTabVisible(boolean showTab1, boolean showTab2) {
        if (showTab1) mTab1.setVisibility(View.VISIBLE);
        else mTab1.setVisibility(View.INVISIBLE);
        if (showTab2) mTab2.setVisibility(View.VISIBLE);
        else mTab2.setVisibility(View.INVISIBLE);
        if (showTab2) mBottomView.setVisibility(View.VISIBLE);
        else mBottomView.setVisibility(View.INVISIBLE);
    }

    void getQRCode(String url, String goods_id, String type) {
        // LinkedHashMap keeps the parameters in insertion order for the request. The token falls
        // back to "" when none is cached.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pic_url", url);
        params.put("item_id", goods_id);
        params.put("type", type);
        params.put("token", CacheData.getLoadCache(getBaseContext()).getString("token", ""));
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/qrcode/share", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String t) {
                try {
                    JSONObject object = new JSONObject(t);
                    // optInt returns 0 when "code" is missing, so a response without a code goes
                    // to the toast branch unless CODE_OK's value is 0.
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        Gson gson = new Gson();
                        // The "data" field is parsed as JSON into SharedBean. The server's content
                        // and URL replace the text and QR code, while the other poster fields are
                        // refilled from mShareBean.
                        SharedBean bean = gson.fromJson(object.optString("data"), SharedBean.class);
                        mContent.setText(bean.getContent());

                        QRbuilder.createQRcodeImage(bean.getUrl(), mQrCode);
                        mTitle.setText(mShareBean.getTitle());
                        mPrice.setText("￥" + mShareBean.getPrice());
                        mDiscountPrice.setText("￥" + mShareBean.getFinalPrice());
                        mCoupon.setText(mShareBean.getCouponAmount() + "元劵");
                        mImageCount.setText((mShareBean.getImages().size() - 1) + "");
                        mSelectedCount.setText("1");
                        Glide.with(getBaseContext()).load(mShareBean.getImages().get(0)).into(mMainPic);
                        // The height is set from the measured width right away, not in a load
                        // callback as in onInit, so it uses whatever width mMainPic has at this
                        // moment.
                        ViewGroup.LayoutParams params = mMainPic.getLayoutParams();
                        int width = mMainPic.getMeasuredWidth();
                        params.height = width;
                        mMainPic.setLayoutParams(params);
                    } else {
                        ToastUtils.showLongToast(getBaseContext(), msg);
                    }
                } catch (Exception e) {
                    // Any JSON or Gson parsing error ends here, and its message is shown to the
                    // user.
                    ToastUtils.showLongToast(getBaseContext(), e.getMessage());
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showLongToast(getBaseContext(), R.string.net_request_failed);
            }
        });
    }

    /**
     * The view must already be laid out with a nonzero size, because Bitmap.createBitmap rejects
     * zero width or height. ARGB_8888 takes 4 bytes per pixel, so a 1080 × 1920 view needs about 8
     * MB.
     */
    Bitmap viewToBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    void saveBitmapToGallery(Activity context, Bitmap bmp, IOnClickListener<Integer> listener) {
        // The progress dialog appears before the permission request and is dismissed in both the
        // granted and the denied branch, so it never stays up after the request returns.
        mProgressDialog = new ProgressDialog(ActivityShare.this);
        mProgressDialog.setMessage("正在执行...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // 首先保存图片
                File appDir = new File(UrlBean.TEMP_DIR);
                // mkdir creates only the last directory level, so the parent of UrlBean.TEMP_DIR
                // must already exist.
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The file name comes from the current millisecond clock, so each save produces a
                // new file rather than overwriting the last one.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // JPEG at quality 100 gives the least compression loss. JPEG has no alpha
                    // channel, so transparent areas of the view are not kept.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    // 通知图库更新
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir.getAbsolutePath())));
                    mImagePath = appDir.getAbsolutePath() + "/" + fileName;
                    // The listener gets 1 only when the file was written. On an I/O exception it
                    // gets 0, which only closes the share dialog, so the share branches run only
                    // with a fresh image path.
                    if (listener != null) listener.onClick(1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (listener != null) listener.onClick(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) listener.onClick(0);
                }
                try {
                    // This second step registers the file with MediaStore as its own entry, under
                    // the file name as its title. The toast reports the outcome of this step, not
                    // of the earlier file write.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                    ToastUtils.showShortToast(getApplication(), "保存成功");
                } catch (FileNotFoundException e) {
                    ToastUtils.showShortToast(getApplication(), "保存失败");
                    e.printStackTrace();
                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onDenied(String s) {
                // When permission is denied, nothing is written and the listener is never called,
                // so a share dialog waiting on it stays open.
                mProgressDialog.dismiss();
                ToastUtils.showShortToast(getApplication(), "我们需要此权限否则无法为你服务。");
            }
        });
    }

}
