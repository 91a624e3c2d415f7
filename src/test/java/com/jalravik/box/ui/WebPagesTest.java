/*
 * Tests the two WebView screens through the JavaScript bridges they expose under "android" and
 * "ttjs", called with Screens.js, and through the WebViewClient each installs. The general page
 * returns the logged-in token encoded with Base64Util and opens a game's gift list. It sends a
 * user whose username is "0" to account binding instead. The game page adds device parameters to
 * its address and turns tt_ calls into AppLog events. It routes pay and service addresses to
 * NewActivity or to an outside app, reloads other addresses with a Referer header, and gives up
 * the view only on a main-frame load error.
 */
package com.jalravik.box.ui;

import static com.jalravik.box.Screens.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.asdofihsf.asff.R;
import com.bytedance.applog.AppLog;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.h5.DlogActivity;
import com.jalravik.box.ui.h5.NewActivity;
import com.jalravik.box.utils.Base64Util;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPagesTest extends BoxTestBase {

    /** Checks the next started screen (class, or action for an outside app); answers its "type" extra or its address. */
    private static String next(String type) {
        Intent intent = started(null);
        // Explicit intents carry a component and implicit ones, such as a view action for an
        // outside app, carry none. Both the check and the returned value therefore switch on
        // whether the component is null.
        assertEquals(type, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        return intent.getComponent() == null ? intent.getDataString() : intent.getStringExtra("type");
    }

    @Test
    public void webPageScriptGetsTheTokenOrBindingAndOpensAGamesGifts() throws Exception {
        String token = login().getAccess_token();
        String url = BoxServer.start() + "page/activity";
        Activity host = host();
        BoxWebViewActivity.ToActivity(host, url);
        BoxWebViewActivity page = open(started(host));
        WebView web = page.findViewById(R.id.box_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        String sent = (String) js(web, "android", "ToLogin");
        // The bridge hands the page the token encoded with the sign key, and the raw token never
        // appears in what it returns.
        assertEquals(Base64Util.encryptByBase64(token, "SIGN_KEY_PLACEHOLDER"), sent);
        assertFalse(sent.contains(token));

        js(web, "android", "ToWelfareList", "2");
        // The gift-list launch is run by the main looper, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gifts = started(page);
        assertEquals(BoxWelfareListActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals("2", gifts.getStringExtra("id"));

        // A user without a game account ("0") is sent to binding instead of getting a token.
        LoginUserBoxDao unbound = SerchRecordsDao.getInstance(app()).getUser();
        unbound.setUsername("0");
        SerchRecordsDao.getInstance(app()).addLoginUser(unbound);
        // For an unbound user the bridge returns an empty string and opens binding with type 1.
        assertEquals("", js(web, "android", "ToLogin"));
        Intent bind = started(page);
        assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(1, bind.getIntExtra("type", 0));
    }

    @Test
    public void h5GameGetsDeviceParametersReportsGameEventsAndHandsOffPayAndServiceLinks() throws Exception {
        String game = BoxServer.start() + "h5game/index.html";
        Activity host = host();
        BoxGameWebViewActivity.ToActivity(host, game);
        BoxGameWebViewActivity page = open(started(host));
        WebView web = page.findViewById(R.id.box_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded address is the game address followed by query parameters: androidId first,
        // then from, agentId and phoneModel, ending with appId and the emulator flag Biz computes
        // for this screen.
        assertTrue(loaded, loaded.startsWith(game + "?androidId="));
        assertTrue(loaded, loaded.contains("&from=android&agentId=1&phoneModel="));
        assertTrue(loaded, loaded.endsWith("&appId=1001&simulator=" + Biz.getInstance().isEmulator(page)));
        assertTrue(js(web, "android", "ToLogin") instanceof String);

        List<String> events = AppLog.getEvents();
        // Only entries added by this test's calls are compared, by cutting the log at its size
        // taken beforehand.
        int before = events.size();
        js(web, "ttjs", "tt_register");
        js(web, "ttjs", "tt_purchase", "礼包", "元宝礼包", "g1", 1, "wechat", "¥", true, 6);
        shadowOf(Looper.getMainLooper()).idle();
        // tt_register is called with no arguments, yet its event carries "wechat" and true, so the
        // screen supplies those values itself.
        assertEquals(List.of("register[wechat, true]", "purchase[礼包, 元宝礼包, g1, 1, wechat, ¥, true, 6]"),
                events.subList(before, events.size()));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Pay-submit and service-chat addresses open NewActivity, told apart by the "type" extra
        // "pay" or "uuu". A weixin: address goes out as a view intent carrying the same address.
        client.shouldOverrideUrlLoading(web, "https://api2.app-host.example/pay/pay/alipaysubmit?order=1");
        assertEquals("pay", next(NewActivity.class.getName()));
        client.shouldOverrideUrlLoading(web, "https://tb.53kf.com/code/client/1");
        assertEquals("uuu", next(NewActivity.class.getName()));
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", next(Intent.ACTION_VIEW));
        // Any other address is loaded in the same view, with the API host sent as Referer.
        client.shouldOverrideUrlLoading(web, game + "#level2");
        assertEquals(game + "#level2", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://api2.app-host.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));

        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A picture of the page that fails to load leaves the game shown.
        client.onReceivedError(web, new Request(BoxServer.start() + "img/missing.png", false), error);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertNull(started(null));
        // A main-frame failure hides the WebView and opens DlogActivity.
        client.onReceivedError(web, new Request(game, true), error);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(DlogActivity.class.getName(), started(null).getComponent().getClassName());
    }

    /** A request of the page (the main page or one of its parts), as the WebView reports it with a load error. */
    private static class Request implements WebResourceRequest {
        private final String url;
        private final boolean mainFrame;

        Request(String url, boolean mainFrame) {
            this.url = url;
            this.mainFrame = mainFrame;
        }

        @Override public Uri getUrl() { return Uri.parse(url); }
        @Override public boolean isForMainFrame() { return mainFrame; }
        @Override public boolean isRedirect() { return false; }
        @Override public boolean hasGesture() { return false; }
        @Override public String getMethod() { return "GET"; }
        @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    }
}
