/*
 * Tests the gift and coupon screens against the server's data. The qualifier makes the screen
 * 2000dp tall, so each list lays out all its rows and texts and nth can reach every one. Gift
 * lists cover every game or a single game id. A claim asks for a login when logged out, reports a
 * gift that has run out, and on success shows the code in BoxPlatformActivity and marks the row.
 * The coupon screen shows the server's message for an ended session, and a claim lowers the count
 * and turns the button into one that opens recharge. The "my" screens list items claimed elsewhere
 * and copy gift codes.
 */
package com.jalravik.box.ui;

import static com.jalravik.box.Screens.elsewhere;
import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.page;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.asdofihsf.asff.R;
import com.google.android.material.tabs.TabLayout;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.fragment.boxMyCouponFragment2;
import com.jalravik.box.fragment.boxMyCouponFragment3;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@Config(qualifiers = "h2000dp")
public class WelfareScreensTest extends BoxTestBase {

    @Test
    public void giftListsOfAllOrOneGameClaimAGiftOrShowNoneLeft() {
        Activity host = host();
        // An empty id lists gifts of all games; the later "1" lists one game's gifts.
        BoxWelfareListActivity.ToActivity(host, "");
        BoxWelfareListActivity all = open(started(host));
        View root = all.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.tv_goods_name).size() == 5);
        assertEquals("三国霸业 开服礼包", texts(root, R.id.tv_goods_name).get(4));
        // Double spaces in the unit text are collapsed, so the check does not depend on the
        // spacing.
        assertEquals("已领取礼包0份 剩余礼包0份", texts(root, R.id.tv_unit).get(4).replace("  ", " "));
        // Logged out: the claim asks for a login first.
        nth(root, R.id.xz_btn_submit, 4).performClick();
        assertEquals(LoginActivity.class.getName(), started(all).getComponent().getClassName());

        login();
        nth(root, R.id.xz_btn_submit, 4).performClick();
        // The toast comes after the server answers, so it is awaited; no screen is opened for an
        // exhausted gift.
        waitFor(() -> "礼包已领完".equals(toast()));
        assertNull(started(all));

        BoxWelfareListActivity.ToActivity(host, "1");
        BoxWelfareListActivity one = open(started(host));
        View list = one.getWindow().getDecorView();
        waitFor(() -> texts(list, R.id.tv_goods_name).size() == 2);
        assertEquals(Arrays.asList("星海传说 新手礼包", "星海传说 限量礼包"), texts(list, R.id.tv_goods_name));
        nth(list, R.id.xz_btn_submit, 1).performClick();
        waitFor(() -> "领取成功！".equals(toast()));
        // A successful claim passes the gift code as "name" to BoxPlatformActivity.
        Intent code = started(one);
        assertEquals(BoxPlatformActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("XH-VIP-0001", code.getStringExtra("name"));
        waitFor(() -> "已领取".equals(texts(list, R.id.xz_btn_submit).get(1)));
        // The row then reads one claimed and none left, and its button reads "已领取".
        assertEquals("已领取礼包1份 剩余礼包0份", texts(list, R.id.tv_unit).get(1).replace("  ", " "));
    }

    @Test
    public void allCouponsClaimsOneThenUseOpensRecharge() {
        LoginUserBoxDao user = login();
        // A session the server has ended: the claim shows the server's message.
        LoginUserBoxDao stale = new LoginUserBoxDao();
        stale.setPhone(PHONE);
        stale.setAccess_token("expired");
        // The stale user has the same phone, and the later restore of the valid user relies on
        // addLoginUser replacing the stored user.
        SerchRecordsDao.getInstance(app()).addLoginUser(stale);
        Activity host = host();
        BoxAllCoponActivity.ToActivity(host);
        BoxAllCoponActivity coupons = open(started(host));
        View root = coupons.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.coupon_name).size() == 3);
        assertEquals(Arrays.asList("满30减5", "满100减15", "满6减1"), texts(root, R.id.coupon_name));
        assertEquals(Arrays.asList("满30可用", "满100可用", "满6可用"), texts(root, R.id.coupon_txt));
        assertEquals("数量：100 份", texts(root, R.id.coupon_time).get(0));
        assertEquals(Arrays.asList("领取", "领取", "领取"), texts(root, R.id.coupon_btn_submit));
        nth(root, R.id.coupon_btn_submit, 0).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));

        SerchRecordsDao.getInstance(app()).addLoginUser(user);
        nth(root, R.id.coupon_btn_submit, 0).performClick();
        waitFor(() -> "领取成功！".equals(toast()));
        waitFor(() -> "使用".equals(texts(root, R.id.coupon_btn_submit).get(0)));
        // The claimed coupon's count drops from 100 to 99, and only its button turns into "使用";
        // the second row still reads "领取".
        assertEquals("数量：99 份", texts(root, R.id.coupon_time).get(0));
        assertEquals("领取", texts(root, R.id.coupon_btn_submit).get(1));

        nth(root, R.id.coupon_btn_submit, 0).performClick();
        // Pressing "使用" on a claimed coupon opens PlatformCurrencyRechargeActivity.
        assertEquals(PlatformCurrencyRechargeActivity.class.getName(), started(coupons).getComponent().getClassName());
    }

    @Test
    public void myGiftsCopyTheirCodesAndMyCouponsShowTwoTabs() throws Exception {
        String token = login().getAccess_token();
        // Gifts 1 and 3 and coupon 1 are claimed for this token outside the screens, so the "my"
        // lists start with them.
        elsewhere(token, "gamebox/welfare/receiveGift", "gift_id", "1");
        elsewhere(token, "gamebox/welfare/receiveGift", "gift_id", "3");
        elsewhere(token, "gamebox/welfare/receiveCoupon", "coupon_id", "1");
        Activity host = host();

        BoxMyWelfareActivity.ToActivity(host);
        BoxMyWelfareActivity gifts = open(started(host));
        View root = gifts.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.tv_goods_name).size() == 2);
        assertEquals(Arrays.asList("星海传说 新手礼包", "剑影江湖 江湖礼包"), texts(root, R.id.tv_goods_name));
        assertEquals(Arrays.asList("XH-NEW-0001", "JY-0001"), texts(root, R.id.tv_unit));
        // Pressing the second gift's button copies its code, "JY-0001", to the clipboard.
        nth(root, R.id.xz_btn_submit, 1).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JY-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        BoxMyCouponActivity.ToActivity(host, "0");
        BoxMyCouponActivity mine = open(started(host));
        // The unused-coupon page is the boxMyCouponFragment3 view; its first coupon is expired and
        // its second runs until 2099.
        View unused = page(mine, boxMyCouponFragment3.class);
        waitFor(() -> texts(unused, R.id.coupon_name).size() == 2);
        assertEquals(Arrays.asList("满50减10", "满30减5"), texts(unused, R.id.coupon_name));
        assertEquals("有效期2099-12-31", texts(unused, R.id.coupon_time).get(1));
        assertEquals(Arrays.asList("使用", "使用"), texts(unused, R.id.coupon_btn_submit));
        // The expired coupon cannot be used; the other opens recharge.
        nth(unused, R.id.coupon_btn_submit, 0).performClick();
        assertEquals("已过期", toast());
        assertNull(started(mine));
        nth(unused, R.id.coupon_btn_submit, 1).performClick();
        assertEquals(PlatformCurrencyRechargeActivity.class.getName(), started(mine).getComponent().getClassName());

        ((TabLayout) mine.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View used = page(mine, boxMyCouponFragment2.class);
        waitFor(() -> texts(used, R.id.coupon_name).size() == 1);
        assertEquals("满20减3", texts(used, R.id.coupon_name).get(0));
        assertEquals("已使用", texts(used, R.id.coupon_btn_submit).get(0));
    }
}
