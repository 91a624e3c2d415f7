/*
 * Tests the welfare tab of the main screen. welfareTab opens the main activity and taps the tab,
 * tapWelfare waits until four gift rows are bound, and the helpers read a row's claim button and
 * its counts text. The tests cover the banner, coupon and gift lists, refreshing by pull after a
 * claim made elsewhere, claiming a gift and copying its code from BoxPlatformActivity, claiming a
 * coupon, and a tab opened while the main screen holds no kept welfare answer. The main field
 * keeps the activity so each test can check what it started after the tab opened.
 */
package com.jalravik.box.fragment;

import static com.jalravik.box.Screens.elsewhere;
import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.pullDown;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.bralavik.newbox.MainActivity;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.ui.BoxPlatformActivity;
import com.jalravik.box.ui.CodeLoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The 2000dp-tall screen lets every row be laid out at once, so lookups by position reach all four
 * gift rows and three coupons without scrolling.
 */
@Config(qualifiers = "h2000dp")
public class WelfareFragmentTest extends BoxTestBase {

    private MainActivity main;

    /** The main screen with its "福利" tab tapped, once the gift rows are shown. */
    private View welfareTab() {
        main = openMain();
        return tapWelfare();
    }

    private View tapWelfare() {
        // Child 1 of the tabView container holds the bar, and its second child is the welfare tab,
        // whose fragment is registered under the tag "tabview_1".
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1);
        bar.getChildAt(1).performClick();
        View tab = main.getSupportFragmentManager().findFragmentByTag("tabview_1").getView();
        // Four goods names mean the gift list has been bound; views read before that point would
        // still be empty.
        waitFor(() -> texts(tab, R.id.tv_goods_name).size() == 4);
        return tab;
    }

    private static TextView giftButton(View tab, int row) {
        return nth(tab, R.id.rl_item, row).findViewById(R.id.xz_btn_submit);
    }

    private static String counts(View tab, int row) {
        // Spaces are stripped so the check ignores the layout's spacing and compares only the
        // claimed and remaining counts with their words.
        return texts(tab, R.id.tv_unit).get(row).replace(" ", "");
    }

    @Test
    public void showsBannersCouponsAndGiftsAndRefreshesOnPull() throws Exception {
        View tab = welfareTab();
        // The head grid's adapter reports five entries.
        assertEquals(5, ((GridView) tab.findViewById(R.id.welfare_head_Gridview)).getCount());
        assertEquals(Arrays.asList("满30减5", "满100减15", "满6减1"), texts(tab, R.id.coupon_name));
        assertEquals("全部3张", texts(tab, R.id.welfare_text_coupon).get(0));
        assertEquals("全部5张", texts(tab, R.id.welfare_item_text).get(0));
        assertEquals(Arrays.asList("星海传说 新手礼包", "星海传说 限量礼包", "剑影江湖 江湖礼包", "消消乐园 每日礼包"),
                texts(tab, R.id.tv_goods_name));
        // Before any claim, row 0 shows 0 gifts claimed and 5 left.
        assertEquals("已领礼包0份剩余礼包5份", counts(tab, 0));

        // Logged out, a claim goes to the login screen and asks the server nothing.
        giftButton(tab, 0).performClick();
        assertEquals(CodeLoginActivity.class.getName(), started(main).getComponent().getClassName());

        // The user claims a gift elsewhere; the pulled page shows it.
        elsewhere(login().getAccess_token(), "gamebox/welfare/receiveGift", "gift_id", "1");
        // The claim went to the server directly, so only the pull-down refresh can bring it; after
        // it, row 0 reads claimed, with 1 claimed and 4 left.
        pullDown(tab.findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> "已领取".equals(giftButton(tab, 0).getText().toString()));
        assertEquals("已领礼包1份剩余礼包4份", counts(tab, 0));
    }

    @Test
    public void claimsAGiftShowsAndCopiesItsCodeThenRefusesASecondClaim() {
        login();
        View tab = welfareTab();
        giftButton(tab, 0).performClick();
        // A successful claim shows a toast and then starts BoxPlatformActivity carrying the gift
        // code, while the row switches to claimed.
        waitFor(() -> "领取成功！".equals(toast()));
        Intent code = started(main);
        assertEquals(BoxPlatformActivity.class.getName(), code.getComponent().getClassName());
        waitFor(() -> "已领取".equals(giftButton(tab, 0).getText().toString()));
        assertEquals("已领礼包1份剩余礼包4份", counts(tab, 0));

        // The platform screen built from that Intent shows the code after a label, and its submit
        // copies only the bare code to the clipboard and finishes the screen.
        BoxPlatformActivity platform = open(code);
        assertEquals("礼包码： XH-NEW-0001", ((TextView) platform.findViewById(R.id.box_text)).getText().toString());
        platform.findViewById(R.id.rel_btn_submit).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XH-NEW-0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(platform.isFinishing());

        // A second claim of the same gift gets a refusal toast and starts nothing.
        giftButton(tab, 0).performClick();
        waitFor(() -> "您已领取过该礼包".equals(toast()));
        assertNull(started(main));
    }

    @Test
    public void claimsACouponFromTheGrid() {
        login();
        View tab = welfareTab();
        View grid = tab.findViewById(R.id.welfare_coupon_Gridview);
        // All three coupons start with the claim label; only the tapped one changes, so index 1
        // keeps it.
        assertEquals(Arrays.asList("领取", "领取", "领取"), texts(grid, R.id.xz_btn_submit));
        assertEquals(Arrays.asList("满30可用", "满100可用", "满6可用"), texts(grid, R.id.limit_cnt));
        nth(grid, R.id.xz_btn_submit, 0).performClick();
        waitFor(() -> "领取成功".equals(toast()));
        waitFor(() -> "已领取".equals(texts(tab.findViewById(R.id.welfare_coupon_Gridview), R.id.xz_btn_submit).get(0)));
        assertEquals("领取", texts(tab.findViewById(R.id.welfare_coupon_Gridview), R.id.xz_btn_submit).get(1));
    }

    /**
     * The main screen keeps no welfare answer yet (the tab is opened before it arrives): the tab
     * asks on a thread of its own, which ends once it has asked.
     */
    @Test
    public void tabWithoutAKeptAnswerAsksOnAThreadThatEnds() {
        main = openMain();
        // openMain fetches the welfare answer into the static MainActivity.mWelfarelDate; waiting
        // for it and then clearing it makes the tab find no kept answer and ask the server itself.
        waitFor(() -> MainActivity.mWelfarelDate != null);
        MainActivity.mWelfarelDate = null;
        View tab = tapWelfare();
        assertEquals("全部5张", texts(tab, R.id.welfare_item_text).get(0));
        // Passes once no live thread is running code of an inner or anonymous class of
        // welfareFragment (class names starting with its name plus "$"), which shows the fetching
        // thread has ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(welfareFragment.class.getName() + "$"))));
    }
}
