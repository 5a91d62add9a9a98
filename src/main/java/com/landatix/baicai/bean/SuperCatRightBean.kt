package com.landatix.baicai.bean

/**
 * A named group of goods (or of entries shown like goods).
 */
class SuperCatRightBean {
    var name: String? = null
    var list: List<GoodsBean>? = null
}
