/*
 * A Serializable shop record with a thumbnail and a name, both nullable text until set.
 */
package com.landatix.baicai.bean

import java.io.Serializable

class ShopBean : Serializable {
    var thumb: String? = null
    var name: String? = null
}
