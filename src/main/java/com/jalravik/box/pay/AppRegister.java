/*
 * When a broadcast arrives, it creates a WeChat API handle from the receiving context, then
 * registers the app ID on that handle. The ID is passed to registerApp rather than to createWXAPI,
 * which gets null.
 */
package com.jalravik.box.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
