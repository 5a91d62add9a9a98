/*
 * Presenter contract for requesting a goods share QR code and for saving a picture URL to the
 * album.
 */
package com.landatix.baicai.presenter.interfaces

/**
 * goods shared 相关接口
 */
interface IGoodsSharedPresenter {

    fun requestShareQRCode(picUrl: String, itemId: String, type: String, ext: Int)

    fun saveToAlbum(picUrl: String)
}
