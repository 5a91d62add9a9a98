/*
 * Shows the about screen: the title text, the icon, and a version label built from the package's
 * versionName with a "V" prefix (for example "1.2.0" becomes "V1.2.0"). The back arrow is the only
 * view given the click listener, and a click finishes the activity.
 */
package com.landatix.baicai.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatix.baicai.base.BaseActivity;
import com.landatix.huabanshenghuo.R;

/**
 * 关于我们
 **/
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected int onGetResId() {
        // The layout and icon ids come from com.landatix.baicai.R, while the title ids come from
        // the imported huabanshenghuo R.
        return com.landatix.baicai.R.layout.activity_about_us;
    }

    @Override
    protected void onInit() {
        inView();
    }

    private void inView() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText("关于我们");
        ImageView iv_icon = findViewById(com.landatix.baicai.R.id.iv_icon);
        iv_icon.setImageResource(com.landatix.baicai.R.drawable.about_us);
        tv_version = findViewById(com.landatix.baicai.R.id.tv_version);
        // If the package lookup fails, the stack trace is printed and the version label keeps its
        // layout text.
        try {
            PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            tv_version.setText("V" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private TextView tv_version;

    @Override
    public void onClick(View v) {
        finish();
    }
}
