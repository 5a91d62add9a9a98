/*
 * Fills four text views with an IncomeHistoryBean's order count, order amount and the two
 * commission values. It shows 0 where the order or commission part is absent. onInitHistory stores
 * the bean, and both it and onInit call show. show returns early until both the bean and the views
 * exist, so the data is displayed whichever of the two arrives first. oldInstance hands out one
 * instance kept in a static field.
 */
package com.landatix.baicai.fragment.incomes;

import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.R;
import com.landatix.baicai.base.BaseFragment;
import com.landatix.baicai.bean.IncomeHistoryBean;
import com.landatix.baicai.views.interfaces.IContentView;

/**
 * The income of the chosen period: orders, their amount, estimated and settled commission. A
 * history that arrives before the view exists is shown once it does.
 */
public class Fragment_content extends BaseFragment implements IContentView {
    private static Fragment_content sContent;
    private IncomeHistoryBean mBean;
    private TextView tv_order_count, tv_order_money, tv_commission1, tv_commission2;

    /**
     * Creates the instance on the first call; later calls return that same one, with whatever bean
     * it already stores.
     */
    public static Fragment_content oldInstance() {
        if (sContent == null) {
            sContent = new Fragment_content();
        }
        return sContent;
    }

    @Override
    protected int onGetViewResId() {
        return R.layout.fragment_content;
    }

    @Override
    protected void onGetInstance(View view) {
        tv_order_count = view.findViewById(R.id.tv_order_count);
        tv_order_money = view.findViewById(R.id.tv_order_money);
        tv_commission1 = view.findViewById(R.id.tv_commission1);
        tv_commission2 = view.findViewById(R.id.tv_commission2);
    }

    @Override
    protected void onInit(View view) {
        show();
    }

    @Override
    public void onInitHistory(IncomeHistoryBean bean, String date_type) {
        mBean = bean;
        show();
    }

    private void show() {
        // Checking one view is enough because onGetInstance assigns all four together.
        if (mBean == null || tv_order_count == null) return;
        IncomeHistoryBean.Order order = mBean.getOrder();
        IncomeHistoryBean.Commission commission = mBean.getCommission();
        tv_order_count.setText(order == null ? "0" : String.valueOf(order.getCount()));
        tv_order_money.setText(order == null ? "0" : order.getMoney());
        tv_commission1.setText(commission == null ? "0" : commission.getCommission1());
        tv_commission2.setText(commission == null ? "0" : commission.getCommission2());
    }
}
