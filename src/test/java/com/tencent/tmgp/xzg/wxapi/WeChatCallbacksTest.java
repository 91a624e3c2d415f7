/*
 * Tests the screens WeChat's SDK calls back, and the app's use of that SDK. The share/login entry
 * shows a toast for each result and finishes. The pay entry, after a paid order, makes the
 * money-saving card screen reload with the new expiry. Sharing builds a thumbnail from an adaptive
 * launcher icon at the icon's intrinsic width. One receiver, an AppRegister, is registered for the
 * WeChat refresh broadcast.
 */
package com.tencent.tmgp.xzg.wxapi;

import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

    /**
     * The intent WeChat sends with its answer (built by WeChat's SDK) to the app's package +
     * ".wxapi." + entry, which must be one of the app's screens.
     */
    private static Intent fromWeChat(String entry, BaseResp resp) {
        // Sending through MMessageActV2 builds the intent with the SDK's own code instead of by
        // hand.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi." + entry;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(app(), args));
        Intent intent = started(null);
        // Resolving the intent proves the target entry class is declared as a screen the system
        // can start.
        assertNotNull(intent.resolveActivity(app().getPackageManager()));
        return intent;
    }

    @Test
    public void shareOrLoginResultIsShownAndTheScreenCloses() {
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = open(fromWeChat("WXEntryActivity", ok));
        assertEquals("分享成功", toast());
        // The entry finishes itself right after showing the result.
        assertTrue(entry.isFinishing());

        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        open(fromWeChat("WXEntryActivity", denied));
        assertEquals("分享被拒绝", toast());
    }

    @Test
    public void wechatPayResultReloadsTheMoneySavingCards() throws Exception {
        login();
        MoneySavingCardActivity.ToActivity(host());
        MoneySavingCardActivity cards = open(started(null));
        View root = cards.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.effective_txt).size() == 2);
        // Choosing WeChat pay for the second card creates an order. The test waits for that order
        // and marks it paid directly on the server before the callback arrives.
        nth(root, R.id.ljkt, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_type_wechat).performClick();
        waitFor(() -> BoxServer.lastOrderNo() != null);
        assertFalse(BoxServer.isPaid(BoxServer.lastOrderNo()));
        BoxServer.markPaid(BoxServer.lastOrderNo());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = open(fromWeChat("WXPayEntryActivity", paid));
        assertTrue(entry.isFinishing());
        // After the ERR_OK callback the cards reload, and the second card's expiry becomes 29 days
        // from today.
        waitFor(() -> ("有效期至" + LocalDate.now().plusDays(29)).equals(texts(root, R.id.effective_txt).get(1)));
        assertEquals("领取", texts(root, R.id.receive_state).get(0));
    }

    @Test
    public void shareWebWithAnAdaptiveLauncherIcon() {
        // The launcher image is wrapped in an adaptive icon with a white background and installed
        // as the app icon, so getBitmap has to render an adaptive drawable.
        Drawable icon = new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), app().getDrawable(R.mipmap.ic_launcher));
        shadowOf(app().getPackageManager()).setApplicationIcon(app().getPackageName(), icon);
        WxShareUtils.shareWeb(app(), "YOUR_WX_APP_ID", BoxServer.start() + "page/invite", "邀请", "一起玩");
        Bitmap thumb = WxShareUtils.getBitmap(app());
        // The thumbnail keeps the icon's intrinsic width.
        assertEquals(icon.getIntrinsicWidth(), thumb.getWidth());
    }

    @Test
    public void refreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh);
        // Exactly one receiver must answer the refresh action, and it must be an AppRegister.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
    }
}
