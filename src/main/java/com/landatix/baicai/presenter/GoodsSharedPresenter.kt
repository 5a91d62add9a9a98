/*
 * Handles the goods sharing screen in two ways: it fetches a share QR code from the server, and it
 * saves a remote picture into the device gallery. The QR request sends the picture URL, item id,
 * type and cached token, checks the reply code and gives the view a SharedBean. Saving runs on a
 * new thread that downloads through Glide, reads the MIME type, inserts into MediaStore and
 * triggers a media scan, reporting the outcome with toasts.
 */
package com.landatix.baicai.presenter

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.landatix.baicai.R
import com.landatix.baicai.bean.Code
import com.landatix.baicai.bean.SharedBean
import com.landatix.baicai.network.IReceivedListener
import com.landatix.baicai.presenter.interfaces.IGoodsSharedPresenter
import com.landatix.baicai.utils.CacheData
import com.landatix.baicai.utils.ToastUtils
import com.landatix.baicai.views.interfaces.IGoodsSharedView
import com.valravel.soft.tbkcommon.network.HttpRequest
import java.io.FileNotFoundException
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import org.json.JSONObject

class GoodsSharedPresenter(private val view:IGoodsSharedView):IGoodsSharedPresenter {
    override fun requestShareQRCode(picUrl: String, itemId: String, type: String,ext:Int) {
        // LinkedHashMap keeps insertion order, so iterating the map yields pic_url, item_id, type,
        // token.
        val map = LinkedHashMap<String,String>()
        map.put("pic_url",picUrl)
        map.put("item_id",itemId)
        map.put("type",type)
        // Reads the token saved in the login cache; when none is stored, an empty string is sent.
        val token= CacheData.getLoadCache(view.context).getString("token","")
        map.put("token",token)

        HttpRequest.BeginGet("https://api.shop.example/v3/taoke/qrcode/share",map,
                object :IReceivedListener<String>{
                    override fun onSucceed(result: String) {
                        try {
                            val json=JSONObject(result)
                            val code=json.optInt("code")
                            val msg=json.optString("message")
                            // Only a reply whose code equals Code.CODE_OK is parsed; any other
                            // code is shown together with its message.
                            if(code==Code.CODE_OK.value) {
                                val data=json.optString("data")
                                val shareBean=Gson().fromJson(data,SharedBean::class.java)
                                view.onReceivedShareQRCode(shareBean)
                            }
                            else
                                ToastUtils.showLongToast(view.context,"错误码:$code,$msg")
                        }catch (e:Exception){
                            ToastUtils.showLongToast(view.context,e.message)
                        }

                    }

                    override fun onFailed() {
                        ToastUtils.showLongToast(view.context,R.string.net_request_failed)
                    }

                })

    }

    override fun saveToAlbum(picUrl: String) {
        // Glide's blocking get() may not run on the main thread, so the whole save happens on a
        // fresh thread.
        Thread(Runnable {
            try {
                // Int.MIN_VALUE asks Glide for the original image size
                val file=Glide.with(view.context).load(picUrl)
                        .downloadOnly(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).get()
                if(file!=null) {
                    val options=BitmapFactory.Options()
                    // inJustDecodeBounds decodes only the header, so no bitmap is allocated but
                    // outMimeType is filled in.
                    options.inJustDecodeBounds=true
                    BitmapFactory.decodeFile(file.absolutePath,options)
                    val suffix=options.outMimeType
                    var fileSuffix="未能识别的图片"
                    if(!TextUtils.isEmpty(suffix))
                          // Drops the 6-character 'image/' prefix, e.g. 'image/jpeg' gives 'jpeg';
                          // when the type is unknown, the fallback label becomes the extension.
                          fileSuffix=suffix.substring(6)
                    MediaStore.Images.Media.insertImage(view.context.contentResolver,file.absolutePath,
                            "${System.currentTimeMillis()}.${fileSuffix}",null)
                    val uri= Uri.fromFile(file)
                     // The broadcast asks the media scanner to index the downloaded file.
                     view.context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                     ToastUtils.showShortToast(view.context,"保存成功")
                }
            }catch (e:InterruptedException){
                       // An interrupt, a failed download (an ExecutionException from Glide's
                       // future) and a missing file all end with the same failure toast.
                       e.printStackTrace()
                       ToastUtils.showShortToast(view.context,"保存失败")
            }catch (e:ExecutionException){
                e.printStackTrace()
                ToastUtils.showShortToast(view.context,"保存失败")
            }catch (e:FileNotFoundException){
                e.printStackTrace()
                ToastUtils.showShortToast(view.context,"保存失败")
            }
        }).start()
    }
}
