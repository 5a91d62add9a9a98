/*
 * Shows one article: the name extra becomes the title bar text, and the content extra is passed
 * through ConstUtils.toDBC and rendered as HTML, with its images loaded by an HttpImageGetter
 * bound to the same view.
 */
package com.landatix.baicai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.baicai.utils.ConstUtils;
import com.landatix.baicai.utils.HttpImageGetter;
import com.landatix.huabanshenghuo.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NoviceDetailActivity extends BaseActivity {
    @Override
    protected int onGetResId() {
        return com.landatix.baicai.R.layout.activity_novice_detail;
    }

    @Override
    protected void onInit() {
        // The back arrow closes the page.
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_name = findViewById(R.id.tv_title_name);
        Intent intent = getIntent();
        tv_title_name.setText(intent.getStringExtra("name"));
        HtmlTextView tv_content = findViewById(com.landatix.baicai.R.id.tv_content);
        // The image extra sent by the list is not read here.
        tv_content.setHtml(ConstUtils.toDBC(intent.getStringExtra("content")), new HttpImageGetter(tv_content));
    }
}
