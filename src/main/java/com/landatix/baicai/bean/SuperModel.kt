package com.landatix.baicai.bean

/**
 * An entrance category and its entrances.
 */
class SuperModel {
    var title: String? = null
    var entrance: List<Brands>? = null
}
