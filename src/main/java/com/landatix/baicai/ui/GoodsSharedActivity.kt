/*
 * Shows one goods item for sharing and lets the user save its images, copy text, or share it to
 * WeChat. The launching intent, usually built by newIntent, supplies the image URLs and price
 * text, and onInitView binds them and asks the presenter for a share QR code. When
 * onReceivedShareQRCode arrives, it puts the QR image first in images, sets mSharedBean and
 * comment, and tags the copy button. The share buttons do nothing until then. Saving runs on
 * worker threads, which report back to the main thread through mHandler.
 */
package com.landatix.baicai.ui

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.moments.WechatMoments

import com.ali.auth.third.ui.context.CallbackContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.landatix.baicai.R
import com.landatix.baicai.adapter.RecyclerHorizGoodsShareAdapter
import com.landatix.baicai.bean.SharedBean
import com.landatix.baicai.bean.SharedImageBean
import com.landatix.baicai.photo.intent.PhotoPreviewIntent
import com.landatix.baicai.presenter.GoodsSharedPresenter
import com.landatix.baicai.presenter.interfaces.IGoodsSharedPresenter
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.EmptyUtils
import com.landatix.baicai.utils.ShareShow
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IGoodsSharedView
import com.valravel.soft.tbk.view.BView

import kotlinx.android.synthetic.main.activity_goods_share.*

import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.LinkedList
import java.util.Random
import java.util.concurrent.ExecutionException

class GoodsSharedActivity: BView<IGoodsSharedPresenter>(), IGoodsSharedView {
    /**
     * Built at construction with this activity as its view, so the presenter exists before
     * onInitView sends it a request.
     */
    private val presenter: IGoodsSharedPresenter = GoodsSharedPresenter(this)
    /**
     * The adapter holds this same list, so adding to it here changes what the RecyclerView shows.
     */
    lateinit var images: LinkedList<SharedImageBean>

    /**
     * 分享二维码接口返回的数据
     */
    lateinit var mSharedBean: SharedBean

    /**
     * Text that both share buttons copy to the clipboard. It is null until onReceivedShareQRCode
     * sets it to bean.content, and the copy button later replaces it with the tag value.
     */
    var comment: String? = null

    override fun getPresenter(): IGoodsSharedPresenter {
        return presenter
    }

    override fun getContext(): Context {
        return this
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_goods_share
    }

    override fun onInitView() {
        val context = this
        // A missing flag reads as 0, so any value other than 1 opens BindInvitActivity on top.
        // Setup here still runs to the end.
        if (CacheData.getLoadCache(context).getInt("bind_inviter", 0) != 1) {
            BindInvitActivity.start(context)
        }
        images = LinkedList()
        marqueeView.startWithText(getString(R.string.goods_shared_marquee_text_demo))
        marqueeView.startFlipping()

        rv_goods_img.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val adapter = RecyclerHorizGoodsShareAdapter(context, images)
        rv_goods_img.adapter = adapter
        adapter.setOnItemClickListener(object: RecyclerHorizGoodsShareAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                //点图预览
                val intent = PhotoPreviewIntent(this@GoodsSharedActivity)
                intent.setCurrentItem(position)
                // Paths follow the order of images, so position picks the tapped picture, even
                // after the QR image is put at index 0.
                val paths = ArrayList<String>()
                for (bean in images) {
                    paths.add(bean.img.toString())
                }
                intent.setPhotoPaths(paths)
                intent.putExtra("is_clear", 0)

                startActivity(intent)
            }

            override fun onLongClick(position: Int) {
            }
        })

        val array = intent.getStringArrayListExtra("array")
        if (array != null) {
            for (url in array) {
                // A null element in the extra makes the !! throw here.
                images.add(SharedImageBean(url!!, false))
            }
        }
        // Only the first image starts checked. Once the QR image is added checked at index 0, this
        // one moves to index 1 and stays checked, so saving stores both.
        if (images.size > 0) images[0].checked = true

        tv_goodsdetail_title.text = intent.getStringExtra("title")
        // nextInt(20) gives a number from 0 to 19, shown as that many ten-thousands of buyers.
        tv_goodsdetail_pindanNum.text = "${Random().nextInt(20)}万人已买"

        tv_goodsdetail_newPrice.text = intent.getStringExtra("final_price")
        tv_goodsdetail_quan_money.text = intent.getStringExtra("coupon") + "元券"

        // The launching intent must carry commission, because a null extra can't be assigned to
        // this non-null String.
        var commission: String = intent.getStringExtra("commission")
        tv_goodsdetail_coupon_money.text = "预估佣金￥%s".format(commission)
        // INVISIBLE hides the label but keeps its space. "0.00" or "" hides it, while "1.5" shows
        // "预估佣金￥1.5".
        if (commission == "0" || commission == "0.0" || commission == "0.00" || commission.length == 0) {
            tv_goodsdetail_coupon_money.visibility = View.INVISIBLE
        }
        tv_goodsdetail_oldPrice.text = "￥" + intent.getStringExtra("price")

        imageView11.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        ll_share_save_pic.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Each checked image starts its own download thread, so several saves can run at
                // once and each one posts its own toast.
                for (bean in images) {
                    if (bean.checked) this@GoodsSharedActivity.saveImageToAlbum(bean.img!!)
                }
            }
        })

        ll_goodsdetail_copy_text.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // The tag holds bean.comment from onReceivedShareQRCode, and it replaces the
                // shared text that the share buttons copy. Before that there is nothing to copy.
                comment = (v.tag ?: return).toString()
                CacheData.copyContent(context, comment)
                ToastUtils.showShortToast(this@GoodsSharedActivity, "复制成功")
            }
        })

        ll_goodsdetail_share_wechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // mSharedBean is lateinit and only set by onReceivedShareQRCode, so this check
                // stops an access before the QR response.
                if (!this@GoodsSharedActivity::mSharedBean.isInitialized) return
                CacheData.copyContent(context, comment)

                // Only the QR image URL is passed. The text reaches WeChat through the clipboard
                // copy made just above.
                ShareShow.shareImageWeChat(this@GoodsSharedActivity, mSharedBean.url, "")
            }
        })

        ll_goodsdetail_share_circle.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (!this@GoodsSharedActivity::mSharedBean.isInitialized) return
                CacheData.copyContent(context, comment)

                val oks = OnekeyShare()
                // If the URL is empty, the image is left off and the Moments share carries only
                // text and title.
                if (EmptyUtils.isNotEmpty(mSharedBean.url))
                    oks.setImageUrl(mSharedBean.url)
                oks.setText(comment)
                oks.setTitle(getString(R.string.app_name))
                oks.setPlatform(WechatMoments.NAME)

                //启动分享
                oks.show(this@GoodsSharedActivity)
            }
        })

        // In this file, the loading view is hidden again only when the QR code arrives or a save
        // reports back.
        showLoading()//启动loading界面
        val itemId = intent.getStringExtra("id")
        // Sends the first image URL, or "" when the intent had no images.
        presenter.requestShareQRCode(if (images.size > 0) images[0].img.toString() else "", itemId, "1", 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every activity result goes to CallbackContext, and no other handling is done here.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    override fun onReceivedShareQRCode(bean: SharedBean) {
        // The QR image goes in front and checked, so every earlier image shifts up by one index.
        images.addFirst(SharedImageBean(bean.url, true))
        (rv_goods_img.adapter as RecyclerHorizGoodsShareAdapter).notifyDataSetChanged()

        hideLoading()
        mSharedBean = bean

        // Only setText links comment and the edit box. Edits the user makes there don't change
        // what the share buttons copy.
        comment = bean.content
        et_goodsdetail_content.setText(bean.content)
        // The copy button reads this tag. Until it is set, the tag is null and a tap does nothing.
        ll_goodsdetail_copy_text.tag = bean.comment
    }

    override fun onStart() {
        super.onStart()
        // Restarts the marquee each time the activity becomes visible, matching stopFlipping in
        // onStop.
        marqueeView.startFlipping()
    }

    override fun onStop() {
        super.onStop()
        marqueeView.stopFlipping()
    }

    /**
     * Created with the activity on the main thread, so messages posted from save threads run here,
     * where views can be touched. A what of -1 means failure and 1001 means success.
     */
    private val mHandler: Handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                -1 -> {
                    this@GoodsSharedActivity.hideLoading()
                    ToastUtils.showShortToast(this@GoodsSharedActivity, "保存失败")
                }
                1001 -> {
                    this@GoodsSharedActivity.hideLoading()
                    ToastUtils.showShortToast(this@GoodsSharedActivity, "保存成功")
                }
            }

            return false
        }
    })

    fun saveImageToAlbum(strUrl: String) {
        // Glide's get() blocks until the download ends, so the work runs on a new thread rather
        // than the main thread.
        Thread(Runnable {
            try {
                /*
                通过glide的downloadOnly()获取图片的缓存文件
                */
                val file = Glide.with(this@GoodsSharedActivity).load(strUrl)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
                // When file is null, no message is posted, so neither toast is shown and loading
                // stays as it was.
                if (file != null) {
                    /**
                     * 只解码图片边界，不生成bitmap
                     */
                    val options = BitmapFactory.Options()
                    // Only the header is read, which fills outMimeType without building a full
                    // bitmap.
                    options.inJustDecodeBounds = true
                    /**
                     * 为解码工厂添加选项
                     */
                    BitmapFactory.decodeFile(file.absolutePath, options)
                    /**
                     * 获取图片的类型
                     */
                    val type = options.outMimeType
                    /**
                     * 需要将上面的字符串截取一下才可以用于生成文件的后缀
                     */
                    val suffix = if (TextUtils.isEmpty(type)) "未能识别的图片" else type.substring(6)

                    // Copies the cached file into the media store, with the current time in
                    // milliseconds plus the suffix as its title.
                    MediaStore.Images.Media.insertImage(
                        this@GoodsSharedActivity.contentResolver,
                        file.absolutePath,
                        System.currentTimeMillis().toString() + "." + suffix,
                        null)

                    val uri = Uri.fromFile(file)

                    // Asks the media scanner to index the cached file's Uri.
                    this@GoodsSharedActivity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri))

                    val msg = Message()
                    msg.what = 1001
                    mHandler.sendMessage(msg)
                }
            } catch (e: InterruptedException) {
                // Each of the three caught failures posts -1, which hides loading and shows
                // "保存失败".
                e.printStackTrace()

                val msg = Message()
                msg.what = -1
                mHandler.sendMessage(msg)
            } catch (e: ExecutionException) {
                e.printStackTrace()

                val msg = Message()
                msg.what = -1
                mHandler.sendMessage(msg)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()

                val msg = Message()
                msg.what = -1
                mHandler.sendMessage(msg)
            }
        }).start()
    }

    companion object {

        /**
         * Packs the arguments under the keys that onInitView reads. "type" and "kouling" are also
         * added, but this file never reads them.
         */
        public fun newIntent(
            cxt: Context,
            array: ArrayList<String>?,
            title: String?,
            price: String?,
            final_price: String?,
            coupon_price: String?,
            itemId: String?,
            type: String?,
            tToken: String?,
            commission: String?
        ): Intent {
            val intent = Intent(cxt, GoodsSharedActivity::class.java)

            intent.putStringArrayListExtra("array", array)
            intent.putExtra("title", title)
            intent.putExtra("price", price)                 /*原价*/
            intent.putExtra("final_price", final_price)     /*优惠价*/
            intent.putExtra("coupon", coupon_price)         /*券价*/
            intent.putExtra("id", itemId)
            intent.putExtra("type", type)
            intent.putExtra("kouling", tToken)

            intent.putExtra("commission", commission)       /*分享赚的佣金*/
            return intent
        }
    }
}
