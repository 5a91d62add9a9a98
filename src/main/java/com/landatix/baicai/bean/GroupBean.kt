/*
 * Immutable pair of nullable wechat and qrcode strings.
 */
package com.landatix.baicai.bean

data class GroupBean(val wechat: String?,
                     val qrcode: String?)
