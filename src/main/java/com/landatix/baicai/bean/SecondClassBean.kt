package com.landatix.baicai.bean

import java.io.Serializable

/**
 * A sub-category, as the category list holds it in children.
 */
class SecondClassBean : Serializable {
    var id: String? = null
    var name: String? = null
    var logo: String? = null
}
