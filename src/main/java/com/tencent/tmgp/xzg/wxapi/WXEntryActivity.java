/*
 * Receives WeChat SDK callbacks for this app. onCreate builds an IWXAPI, registers the app id and
 * passes the launching intent to handleIntent, which calls back onReq or onResp. onNewIntent sends
 * later intents through the same api object. onResp maps the result code to a string resource,
 * closes the activity and shows that text.
 */
package com.tencent.tmgp.xzg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.xzg.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Button regBtn, gotoBtn, launchBtn, checkBtn, favButton;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private IWXAPI api;
    private Button payBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 通过WXAPIFactory工厂获得IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // 注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // handleIntent dispatches to onReq or onResp on this activity, depending on the intent's
        // content.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent rather than the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

        Log.e("fengxhuidiao", "" + req.openId);
        Toast.makeText(this, "openid" + " = " + req.openId, Toast.LENGTH_SHORT).show();
        req.getType();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        //接受微信请求的响应结果
        String result = "";
        // ERR_USER_CANCEL, for example, yields errcode_cancel; any code not listed yields
        // errcode_unknown.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.errcode_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getResources().getString(R.string.errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getResources().getString(R.string.errcode_deny);
                break;
            default:
                result = getResources().getString(R.string.errcode_unknown);
                break;
        }
        // finish only schedules closing, so the log and toast below still run in this call.
        finish();
        Log.e("fengxhuidiao", result + "-----------");
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
