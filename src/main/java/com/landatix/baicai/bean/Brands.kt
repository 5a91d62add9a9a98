package com.landatix.baicai.bean

/**
 * One entrance of the super entrance page: a named web page with its logo.
 */
class Brands {
    var title: String? = null
    var url: String? = null
    var logo: String? = null
}
