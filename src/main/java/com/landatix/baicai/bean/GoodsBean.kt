/*
 * Serializable, mutable record of one goods item: text fields start as null, and most numeric
 * fields are non-null and start at zero.
 */
package com.landatix.baicai.bean

import java.io.Serializable

class GoodsBean : Serializable {
    var id: String? = null
    var item_id: String? = null
    var img: String? = null
    var pic_url: String? = null

    var type: Int = 0
    var short_title: String? = null
    var title: String? = null
    var volume: Int = 0
    var price: String? = null
    var other_price: String? = null
    /**
     * Nullable, unlike the other Float fields, so an unset value stays null rather than 0f.
     */
    var coupon_price: Float? = null
    var coupon: String? = null
    var coupon_url: String? = null

    var finalCommission: Float = 0f
    var commission_rate: Float = 0f
    /**
     * Declared val with a null initializer, so Kotlin code cannot assign it after construction.
     */
    val seller_id: Long? = null

    var selling_price: String? = null
    var images: List<String>? = null //图片
    var shop_title: String? = null
    var person_num: String? = null
    var img_item: String? = null //图片
    var shop_type: Int = 0
    var time: String? = null
}
