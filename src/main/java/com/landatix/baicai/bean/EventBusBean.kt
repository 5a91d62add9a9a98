package com.landatix.baicai.bean

/**
 * EventBus payload; subscribers tell events apart by view_name.
 */
class EventBusBean {
    var view_name: String? = null
    var flag: Int = 0
    var index: Float = 0f
    var content: String? = null
    var message: String? = null
}
