package com.landatix.baicai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landatix.baicai.bean.EventBusBean;
import com.landatix.baicai.ui.TKApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns the result of a payment to this activity (the name the WeChat SDK looks for). The
 * result goes to the paying screen as EventBusBean "WechatPay" with WeChat's error code.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TKApplication.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        TKApplication.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusBean bean = new EventBusBean();
            bean.setView_name("WechatPay");
            bean.setFlag(resp.errCode);
            EventBus.getDefault().post(bean);
        }
        finish();
    }
}
