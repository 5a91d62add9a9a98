/*
 * A Serializable coupon holding a title, a float price and its validity time as text.
 */
package com.landatix.baicai.bean

import java.io.Serializable

class CouponBean : Serializable {
    var title: String? = null
    var price: Float = 0f
    var validTime: String? = null
}
