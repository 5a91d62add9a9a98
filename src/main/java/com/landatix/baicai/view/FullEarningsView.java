/*
 * Inflates a layout of six text fields into this vertical LinearLayout and gives each field its
 * own setter, which replaces that field's text with a number. The setters can be called in any
 * order once the constructor has run. Counts and last month's commission are whole numbers, while
 * the total commission is a float shown with two decimals.
 */
package com.landatix.baicai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatix.baicai.R;

/**
 * All earnings at a glance: orders of today, yesterday and this month, last month's commission,
 * and the totals.
 */
public class FullEarningsView extends LinearLayout {
    /**
     * Looked up once in the constructor; each setter writes only its own field.
     */
    private final TextView tv_today, tv_yesterday, tv_this_month, tv_before_month, tv_total_order, tv_total_commission;

    public FullEarningsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views to this view, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_full_earnings, this);
        setOrientation(VERTICAL);
        tv_today = findViewById(R.id.tv_today);
        tv_yesterday = findViewById(R.id.tv_yesterday);
        tv_this_month = findViewById(R.id.tv_this_month);
        tv_before_month = findViewById(R.id.tv_before_month);
        tv_total_order = findViewById(R.id.tv_total_order);
        tv_total_commission = findViewById(R.id.tv_total_commission);
    }

    public void setTodayOrderNum(int num) {
        tv_today.setText(String.valueOf(num));
    }

    public void setYesterdayOrderNum(int num) {
        tv_yesterday.setText(String.valueOf(num));
    }

    public void setThisMonthOrderNum(int num) {
        tv_this_month.setText(String.valueOf(num));
    }

    public void setBeforeMonthCommission(int commission) {
        tv_before_month.setText(String.valueOf(commission));
    }

    public void setTotalOrderNum(int num) {
        tv_total_order.setText(String.valueOf(num));
    }

    public void setTotalCommission(float commission) {
        // "%.2f" rounds to two places and pads, e.g. 3.1f gives "3.10" and 7f gives "7.00"; with
        // no locale given, the default locale picks the decimal separator.
        tv_total_commission.setText(String.format("%.2f", commission));
    }
}
