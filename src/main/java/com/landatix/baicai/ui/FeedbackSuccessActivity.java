/*
 * Result screen that shows a title and message read from the "title" and "content" intent extras,
 * with a back button that closes it. A missing extra yields null, which TextView shows as empty
 * text.
 */
package com.landatix.baicai.ui;

import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.huabanshenghuo.R;

public class FeedbackSuccessActivity extends BaseActivity {

    @Override
    protected void onInit() {
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(com.landatix.baicai.R.id.tv_content)).setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_feedback_success;
    }
}
