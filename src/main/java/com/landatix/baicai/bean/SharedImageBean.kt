package com.landatix.baicai.bean

/**
 * An image offered for sharing, and whether it is picked.
 */
class SharedImageBean(var img: String?, var checked: Boolean)
