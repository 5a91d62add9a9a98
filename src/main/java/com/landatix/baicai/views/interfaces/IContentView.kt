/*
 * Callback that receives an income history bean together with its date_type string.
 */
package com.landatix.baicai.views.interfaces

import com.landatix.baicai.bean.IncomeHistoryBean

interface IContentView{
    fun onInitHistory(bean: IncomeHistoryBean, date_type: String)
}
