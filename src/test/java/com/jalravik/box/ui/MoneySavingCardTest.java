/*
 * Tests the money-saving card screen on a tall layout, so both card rows are bound at once. One
 * test checks the card texts, then buys the first card by Alipay; the order stays unpaid until the
 * server marks it paid. After that, the card shows its expiry date and a claim button that pays
 * out that day's coins. The other test binds one holder to both cards in turn and checks that the
 * claim button follows the card it is bound to.
 */
package com.jalravik.box.ui;

import static com.jalravik.box.Screens.elsewhere;
import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

/**
 * 2000dp of height lets both cards bind without scrolling, so view lookups across the window find
 * both.
 */
@Config(qualifiers = "h2000dp")
public class MoneySavingCardTest extends BoxTestBase {

    /**
     * Each call opens a new screen and waits until both card titles are shown.
     */
    private static View cards() {
        Activity host = host();
        MoneySavingCardActivity.ToActivity(host);
        MoneySavingCardActivity screen = open(started(host));
        View root = screen.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.box_money_jz).size() == 2);
        return root;
    }

    @Test
    public void buysACardByAlipayUnpaidThenOncePaidClaimsTheDaysCoins() throws Exception {
        login();
        View root = cards();
        assertEquals(Arrays.asList("省钱卡", "赠送时长"), texts(root, R.id.box_money_jz));
        assertEquals(Arrays.asList("共可领60平台币", "共可领150平台币"), texts(root, R.id.box_money_jz_sm_zk));
        assertEquals("有效期30天", texts(root, R.id.effective_txt).get(0));
        assertEquals(Arrays.asList("30元", "68元"), texts(root, R.id.amount_txt));
        // No card is held yet, so no row shows a claim button.
        assertTrue("not held: nothing to claim", texts(root, R.id.receive_state).isEmpty());

        nth(root, R.id.ljkt, 0).performClick();
        Dialog payTypes = ShadowDialog.getLatestDialog();
        payTypes.findViewById(R.id.pay_type_alipay).performClick();
        // Choosing Alipay closes the pay-type dialog before the order request returns.
        assertFalse(payTypes.isShowing());
        waitFor(() -> BoxServer.lastOrderNo() != null);
        assertFalse(BoxServer.isPaid(BoxServer.lastOrderNo()));

        BoxServer.markPaid(BoxServer.lastOrderNo());
        View held = cards();
        // A 30-day card counts today as day one, so bought on day D it runs through D+29.
        assertEquals("有效期至" + LocalDate.now().plusDays(29), texts(held, R.id.effective_txt).get(0));
        assertEquals(Arrays.asList("领取"), texts(held, R.id.receive_state));
        nth(held, R.id.receive_state, 0).performClick();
        // A claim pays 2 coins, which matches 60 coins spread over 30 days.
        waitFor(() -> "领取成功，获得2平台币".equals(toast()));
        waitFor(() -> "已领取".equals(texts(held, R.id.receive_state).get(0)));
    }

    /** A scrolled list binds a row to another card: the claim button follows the card it shows. */
    @Test
    @SuppressWarnings("unchecked")
    public void aReusedRowShowsTheClaimOfItsOwnCard() throws Exception {
        // The second card is bought straight through the server with the user's token, outside the
        // screen, then marked paid.
        elsewhere(login().getAccess_token(), "gamebox/Recharge/doPayCard", "type", "2", "pay_type", "zfb");
        BoxServer.markPaid(BoxServer.lastOrderNo());
        View root = cards();
        RecyclerView list = root.findViewById(R.id.money_recycler);
        // One holder is created by hand and bound to card 0, then card 1, as a scrolled list
        // reuses rows.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        Button claim = row.itemView.findViewById(R.id.receive_state);
        list.getAdapter().bindViewHolder(row, 0);
        // Card 0 is not held, so its claim button is hidden; after rebinding to the held card 1,
        // the button is shown.
        assertEquals(View.GONE, claim.getVisibility());
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, claim.getVisibility());

        claim.performClick();
        waitFor(() -> "领取成功，获得5平台币".equals(toast()));
        // Only card 1 shows a claim button, so the first claim text in the window belongs to it.
        waitFor(() -> "已领取".equals(texts(root, R.id.receive_state).get(0)));
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("已领取", claim.getText().toString());
        // Rebinding after the claim shows the claimed text and leaves the button with no click
        // listener.
        assertFalse(claim.hasOnClickListeners());
    }
}
