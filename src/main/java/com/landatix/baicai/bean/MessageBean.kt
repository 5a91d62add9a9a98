/*
 * A plain holder of a message's id, title, body and creation time, each nullable text.
 */
package com.landatix.baicai.bean

/**
 * A notification.
 */
class MessageBean {
    var msgId: String? = null
    var title: String? = null
    var message: String? = null
    var createdAt: String? = null
}
