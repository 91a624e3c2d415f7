/*
 * Receives WeChat payment results. It passes each intent to the SDK, posts a BoxPayEventButDao on
 * EventBus for success, general error or cancel, and then closes itself.
 */
package com.tencent.tmgp.xzg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalravik.box.dao.BoxPayEventButDao;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Later intents go through the same api, so results sent while the activity is alive still
		// reach onResp.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// All three handled codes post the same empty event, so subscribers cannot tell the
		// outcome from it; other codes post nothing but still finish.
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_OK:
				//支付成功或者充值成功
				EventBus.getDefault().post(new BoxPayEventButDao());
				Log.e("wx_apy","支付成功");
				break;
			case BaseResp.ErrCode.ERR_COMM:
				EventBus.getDefault().post(new BoxPayEventButDao());
				//错误
				Log.e("wx_apy","错误");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				EventBus.getDefault().post(new BoxPayEventButDao());
				Log.e("wx_apy","取消支付");
				break;
		}
		finish();
	}

}
