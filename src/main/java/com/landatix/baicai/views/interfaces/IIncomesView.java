/*
 * Supplies a Context and receives one period's IncomeHistoryBean through onInitHistory.
 */
package com.landatix.baicai.views.interfaces;

import android.content.Context;

import com.landatix.baicai.bean.IncomeHistoryBean;

public interface IIncomesView {

    Context getContext();

    void onInitHistory(IncomeHistoryBean bean);
}
