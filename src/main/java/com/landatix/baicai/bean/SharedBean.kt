package com.landatix.baicai.bean

/**
 * A share of an item: the poster image (url), the text to share (content) and the comment to copy.
 */
class SharedBean {
    var url: String? = null
    var content: String? = null
    var comment: String? = null
}
