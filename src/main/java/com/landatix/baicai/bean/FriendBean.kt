/*
 * A plain holder whose fields stay null or zero until set. Only final_price and number are
 * numeric; ids, rates and times stay as text.
 */
package com.landatix.baicai.bean

/**
 * One circle post: its text, comments, goods and images.
 */
class FriendBean {
    var id: String? = null
    var name: String? = null
    var icon: String? = null
    var content: String? = null
    var item_id: String? = null
    var comment1: String? = null
    var comment2: String? = null
    var commission_rate: String? = null
    var send_time: String? = null
    var final_price: Float = 0f
    var number: Int = 0
    var arrayList: ArrayList<String>? = null
    var list: List<ImageBean>? = null
}
