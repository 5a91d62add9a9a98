/*
 * Serializable record with mutable, nullable user fields and a read-only nullable inviter_id.
 */
package com.landatix.baicai.bean

import java.io.Serializable

data class FanBean(var id: Int?, var phone: String?, var nickname: String?, var headimgurl: String?, var friends_count: Int?
                   , val inviter_id: String?) : Serializable
