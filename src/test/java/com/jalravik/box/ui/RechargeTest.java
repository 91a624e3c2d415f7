/*
 * Tests platform-coin recharge on a tall layout. It picks an amount from the grid or types one,
 * and chooses a coupon on the coupon screen, whose three tabs list all, usable and unusable
 * coupons. It then pays by Alipay, which makes an unpaid order until the server marks it paid;
 * once paid, the coins show. A second test pays by WeChat. When the manifest sets GAMEURL, payment
 * runs on WeChat's H5 cashier web page. When it is empty, the app build makes an order only. Biz
 * caches the mode, so the test resets the Biz singleton between the two cases.
 */
package com.jalravik.box.ui;

import static com.jalravik.box.Screens.elsewhere;
import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.page;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.google.android.material.tabs.TabLayout;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.fragment.boxCouponFragment;
import com.jalravik.box.fragment.boxCouponFragment2;
import com.jalravik.box.fragment.boxCouponFragment3;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.h5.BoxWxWebActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * A tall screen keeps every grid cell and coupon row bound, so lookups by id find them all.
 */
@Config(qualifiers = "h2000dp")
public class RechargeTest extends BoxTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The screen is ready once the grid holds its six server amounts.
     */
    private PlatformCurrencyRechargeActivity recharge() {
        Activity host = host();
        PlatformCurrencyRechargeActivity.ToActivity(host);
        PlatformCurrencyRechargeActivity screen = open(started(host));
        waitFor(() -> ((GridView) screen.findViewById(R.id.box_recharge_gridview)).getCount() == 6);
        return screen;
    }

    @Test
    public void picksAmountAndCouponPaysByAlipayUnpaidAndShowsCoinsOncePaid() throws Exception {
        // Coupon 1 is claimed through the server first, so the user owns one coupon to pick later.
        elsewhere(login().getAccess_token(), "gamebox/welfare/receiveCoupon", "coupon_id", "1");
        PlatformCurrencyRechargeActivity screen = recharge();
        assertEquals("充值账号：老玩家", text(screen, R.id.box_ptb_zh));
        assertEquals("平台币：90", text(screen, R.id.box_user_ptb));
        assertEquals(Arrays.asList("6/", "30/", "68/", "128/", "328/", "648/"), texts(screen.getWindow().getDecorView(), R.id.amount));
        assertEquals("支付6元", text(screen, R.id.pay_btn_submit));
        // The default amount of 6 is below the coupon's 30 threshold, so no coupon is usable.
        assertEquals("无可用优惠券>", text(screen, R.id.coupon_txt));

        GridView grid = screen.findViewById(R.id.box_recharge_gridview);
        // Choosing 30 reaches the 30 threshold, and one coupon becomes usable.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> "1张可用>".equals(text(screen, R.id.coupon_txt)));
        assertEquals("支付30元", text(screen, R.id.pay_btn_submit));
        ((EditText) screen.findViewById(R.id.moeny_edit)).setText("100");
        assertEquals("支付100元", text(screen, R.id.pay_btn_submit));

        screen.findViewById(R.id.coupon_txt).performClick();
        Intent pick = started(screen);
        // The coupon screen gets the current amount, so it can sort coupons by threshold.
        assertEquals("100", pick.getStringExtra("monery"));
        BoxCouponActivity coupons = open(pick);
        View all = page(coupons, boxCouponFragment.class);
        waitFor(() -> texts(all, R.id.coupon_name).size() == 2);
        assertEquals(Arrays.asList("满30减5", "满50减10"), texts(all, R.id.coupon_name));
        View usable = page(coupons, boxCouponFragment2.class);
        waitFor(() -> texts(usable, R.id.coupon_name).size() == 1);
        assertEquals(Arrays.asList("满30减5"), texts(usable, R.id.coupon_name));
        ((TabLayout) coupons.findViewById(R.id.tabLayout)).getTabAt(2).select();
        View unusable = page(coupons, boxCouponFragment3.class);
        waitFor(() -> texts(unusable, R.id.coupon_name).size() == 1);
        assertEquals("满50减10", texts(unusable, R.id.coupon_name).get(0));
        // The expired coupon cannot be picked; the usable one can.
        nth(all, R.id.coupon_btn_submit, 1).performClick();
        assertFalse(coupons.isFinishing());
        nth(all, R.id.coupon_btn_submit, 0).performClick();
        assertTrue(coupons.isFinishing());
        waitFor(() -> "已选满30减5>".equals(text(screen, R.id.coupon_txt)));
        // The coupon takes 5 off the typed 100, so 100 − 5 = 95.
        assertEquals("支付95元", text(screen, R.id.pay_btn_submit));
        // A new amount is priced without the coupon, and the order leaves it out.
        ((EditText) screen.findViewById(R.id.moeny_edit)).setText("5");
        waitFor(() -> "无可用优惠券>".equals(text(screen, R.id.coupon_txt)));

        screen.findViewById(R.id.pay_btn_submit).performClick();
        waitFor(() -> BoxServer.lastOrderNo() != null);
        assertFalse(BoxServer.isPaid(BoxServer.lastOrderNo()));
        // An unpaid order leaves the screen open.
        assertFalse(screen.isFinishing());

        BoxServer.markPaid(BoxServer.lastOrderNo());
        PlatformCurrencyRechargeActivity again = recharge();
        // Balance 90 plus the paid 5 gives 95, so the order was priced at 5 with no coupon taken
        // off.
        assertEquals("平台币：95", text(again, R.id.box_user_ptb));
        assertEquals("无可用优惠券>", text(again, R.id.coupon_txt));
    }

    @Test
    public void paysByWeChatOnTheH5CashierInH5ModeOrInTheApp() throws Exception {
        login();
        // An H5-game build (manifest GAMEURL set) pays on WeChat's H5 cashier page.
        Bundle meta = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData;
        // GAMEURL pointing at the server switches the build to H5 mode.
        meta.putString("GAMEURL", BoxServer.start() + "h5game");
        PlatformCurrencyRechargeActivity h5 = recharge();
        h5.findViewById(R.id.pay_wx).performClick();
        h5.findViewById(R.id.pay_btn_submit).performClick();
        // The order request answers asynchronously, so the cashier start is awaited first.
        waitFor(() -> shadowOf(h5).peekNextStartedActivity() != null);
        Intent cashier = started(h5);
        assertEquals(BoxWxWebActivity.class.getName(), cashier.getComponent().getClassName());
        BoxWxWebActivity wxPage = open(cashier);
        assertEquals("微信支付", text(wxPage, R.id.box_title));
        String order = BoxServer.lastOrderNo();
        // The cashier page loads the server's WeChat H5 URL for the order just made.
        assertEquals(BoxServer.start() + "pay/wxh5?order_no=" + order,
                shadowOf((WebView) wxPage.findViewById(R.id.box_webview)).getLastLoadedUrl());
        assertFalse(BoxServer.isPaid(order));

        // The box build hands the order to the WeChat app (not installed here): it stays unpaid.
        meta.putString("GAMEURL", "");
        // The empty GAMEURL takes effect only in a new Biz, since each instance reads the mode
        // once.
        clearBiz();
        PlatformCurrencyRechargeActivity box = recharge();
        box.findViewById(R.id.pay_wx).performClick();
        box.findViewById(R.id.pay_btn_submit).performClick();
        // A new order number shows the app build placed its own order.
        waitFor(() -> !order.equals(BoxServer.lastOrderNo()));
        assertFalse(BoxServer.isPaid(BoxServer.lastOrderNo()));
    }

    /** Biz reads the build mode once per instance. */
    private static void clearBiz() throws Exception {
        // The static field is set to null, so the next Biz instance reads the current metadata
        // again.
        Field f = Biz.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
