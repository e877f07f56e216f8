/*
 * WeChat launches this activity with its answer in the intent. onCreate gives the intent to a
 * WeChat API built with the app id that the last order stored, and the SDK then calls onResp. Pay
 * answers go on to ChannelAdapterOfficial.onPayResp.
 */
package com.telnodex.game.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telnodex.channeladapter.ChannelAdapterOfficial;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with its answer to a payment and it tells the waiting payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is null here if no order answer was parsed in this process.
        WXAPIFactory.createWXAPI(this, ChannelAdapterOfficial.getWXAppId()).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            ChannelAdapterOfficial.onPayResp(resp);
        }
        // Finishes on every answer, pay or not, so this screen never stays visible.
        finish();
    }
}
