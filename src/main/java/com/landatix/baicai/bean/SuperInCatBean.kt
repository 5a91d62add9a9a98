/*
 * Holds a single nullable name and carries no list or id.
 */
package com.landatix.baicai.bean

class SuperInCatBean {
    var name: String? = null
}
