package com.tencent.tmgp.xzg.wxapi;

import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.pay.AppRegister;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.MoneySavingCardActivity;
import com.jalravik.box.utils.WxShareUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

@Config(qualifiers = "h2000dp")
public class WeChatCallbacksTest extends BoxTestBase {

    /** The intent WeChat sends to the app's entry screen with its answer (built by WeChat's SDK). */
    private static Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(app(), args));
        return started(null);
    }

    @Test
    public void shareOrLoginResultIsShownAndTheScreenCloses() {
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = open(fromWeChat(WXEntryActivity.class, ok));
        assertEquals("分享成功", toast());
        assertTrue(entry.isFinishing());

        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        open(fromWeChat(WXEntryActivity.class, denied));
        assertEquals("分享被拒绝", toast());
    }

    @Test
    public void wechatPayResultReloadsTheMoneySavingCards() throws Exception {
        login();
        MoneySavingCardActivity.ToActivity(host());
        MoneySavingCardActivity cards = open(started(null));
        View root = cards.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.effective_txt).size() == 2);
        nth(root, R.id.ljkt, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_type_wechat).performClick();
        waitFor(() -> BoxServer.lastOrderNo() != null);
        assertFalse(BoxServer.isPaid(BoxServer.lastOrderNo()));
        BoxServer.markPaid(BoxServer.lastOrderNo());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity entry = open(fromWeChat(WXPayEntryActivity.class, paid));
        assertTrue(entry.isFinishing());
        waitFor(() -> ("有效期至" + LocalDate.now().plusDays(29)).equals(texts(root, R.id.effective_txt).get(1)));
        assertEquals("领取", texts(root, R.id.receive_state).get(0));
    }

    @Test
    public void refreshBroadcastReachesAppRegisterAndSharingNeedsNoWeChatApp() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        app().sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's package manager answers a stock adaptive icon unless told the app's own one.
        shadowOf(app().getPackageManager()).setApplicationIcon(app().getPackageName(), app().getDrawable(R.mipmap.ic_launcher));
        WxShareUtils.shareWeb(host(), "YOUR_WX_APP_ID",
                BoxServer.start() + "page/activity", "活动", "来玩吧");
    }
}
