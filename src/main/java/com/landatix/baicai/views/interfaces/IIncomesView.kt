package com.landatix.baicai.views.interfaces

import android.content.Context

import com.landatix.baicai.bean.IncomeHistoryBean

/**
 * Declares its own context instead of extending IView, so it isn't an IView.
 */
interface IIncomesView {

    val context: Context

    fun onInitHistory(bean: IncomeHistoryBean)
}
