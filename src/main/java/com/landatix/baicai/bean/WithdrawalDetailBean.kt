package com.landatix.baicai.bean

/**
 * One withdrawal: when it last changed, its amount and status (1 pending, 2 refused, else paid).
 */
class WithdrawalDetailBean {
    var updated_at: String? = null
    var money: String? = null
    var status: Int? = null
}
