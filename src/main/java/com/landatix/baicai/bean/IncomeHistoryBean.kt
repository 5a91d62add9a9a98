package com.landatix.baicai.bean

/**
 * Income of one period: the orders (count, amount) and the commission, estimated (commission1)
 * and settled (commission2).
 */
class IncomeHistoryBean {
    var order: Order? = null
    var commission: Commission? = null

    class Order {
        var count: Int = 0
        var money: String? = null
    }

    class Commission {
        var commission1: String? = null
        var commission2: String? = null
    }
}
