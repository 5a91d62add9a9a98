package com.landatix.baicai.bean

import java.io.Serializable

/**
 * What the share screen shows of an item: its images, texts, prices and the link of its QR code.
 */
class ShareBean : Serializable {
    var comment: String? = null
    var url: String? = null
    var title: String? = null
    var price: String? = null
    var finalPrice: String? = null
    var couponAmount: String? = null
    var images: List<String>? = null
}
