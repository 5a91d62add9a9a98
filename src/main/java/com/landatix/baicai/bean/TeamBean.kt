/*
 * Every count defaults to 0 until set. The nested Inviter carries the inviter's nickname, avatar,
 * tag and phone.
 */
package com.landatix.baicai.bean

/**
 * The user's inviter and the counts of the team.
 */
class TeamBean {
    /**
     * Stays null until an inviter is set.
     */
    var inviter: Inviter? = null
    var groupSum: Int = 0
    var member: Int = 0
    var inviterToday: Int = 0
    var groupToday: Int = 0
    var inviterYesterday: Int = 0
    var groupYesterday: Int = 0
    var inviterMonth: Int = 0
    var groupMonth: Int = 0
    var inviterLastMonth: Int = 0
    var groupLastMonth: Int = 0

    class Inviter {
        var nickname: String? = null
        var headimgurl: String? = null
        var tag: String? = null
        var phone: String? = null
    }
}
