package com.landatix.baicai.bean

/**
 * An image of a circle post, with the item it shows.
 */
class ImageBean {
    var img: String? = null
    var id: String? = null
    var price: String? = null
    var type: String? = null
}
