/*
 * Vertical LinearLayout that inflates view_common_earnings into itself and offers one setter for
 * each of its five text fields.
 */
package com.landatix.baicai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.R;

/**
 * Earnings of one period: its title, then the order count and the commission, each under its
 * subtitle.
 */
public class CommonEarningsView extends LinearLayout {
    /**
     * Looked up once in the constructor; each setter only replaces the text of its own field.
     */
    private final TextView tv_title, tv_order_num, tv_first_sub_title, tv_order_price, tv_second_sub_title;

    public CommonEarningsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the parent attaches the inflated views to this layout, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_earnings, this);
        setOrientation(VERTICAL);
        tv_title = findViewById(R.id.tv_title);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_first_sub_title = findViewById(R.id.tv_first_sub_title);
        tv_order_price = findViewById(R.id.tv_order_price);
        tv_second_sub_title = findViewById(R.id.tv_second_sub_title);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setOrderNum(String orderNum) {
        tv_order_num.setText(orderNum);
    }

    public void setFirstSubTitle(String subTitle) {
        tv_first_sub_title.setText(subTitle);
    }

    public void setOrderPrice(String orderPrice) {
        tv_order_price.setText(orderPrice);
    }

    public void setSecondSubTitle(String subTitle) {
        tv_second_sub_title.setText(subTitle);
    }
}
