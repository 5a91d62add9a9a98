/*
 * Immutable holder of nullable text figures for several time periods plus a money amount.
 */
package com.landatix.baicai.bean

data class ChartBean(val lastMonth: String?, val lastMonthCommission: String?, val month: String?,
                     val yesterday: String?, val today: String?, val money: String?)
