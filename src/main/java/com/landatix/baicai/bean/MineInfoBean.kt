package com.landatix.baicai.bean

/**
 * The user's profile: credit1 is the withdrawable balance, credit2 the shown balance.
 */
class MineInfoBean {
    var nickname: String? = null
    var headimgurl: String? = null
    var hashid: String? = null
    var phone: String? = null
    var realname: String? = null
    var credit1: String? = null
    var credit2: String? = null
    var level: Level? = null
    var group: GroupBean? = null

    class Level {
        var name: String? = null
    }
}
