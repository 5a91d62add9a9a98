package com.landatix.baicai.bean

/**
 * A top category with the groups of its children.
 */
class SuperCatLeftBean {
    var id: String? = null
    var name: String? = null
    var list: List<SuperCatRightBean>? = null
}
