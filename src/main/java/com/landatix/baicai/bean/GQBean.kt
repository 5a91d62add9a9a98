/*
 * Mutable holder for price, finalPrice, coupon, img, title and url strings, all starting null.
 */
package com.landatix.baicai.bean

class GQBean {
    var price: String? = null
    var finalPrice: String? = null
    var coupon: String? = null
    var img: String? = null
    var title: String? = null
    var url: String? = null
}
