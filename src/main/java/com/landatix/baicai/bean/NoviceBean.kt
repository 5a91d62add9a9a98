package com.landatix.baicai.bean

/**
 * An article: its HTML content and thumbnail.
 */
class NoviceBean {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var thumb: String? = null
}
