/*
 * Tests the platform-currency statement screen BoxMyOrderActivity and the invite page. Rows are
 * read with the Screens helpers: pullDown refreshes the first page, and drag, pulling up from
 * 600dp to 300dp, triggers load-more. Recharges are made straight on the server with elsewhere and
 * marked paid, so only a refresh or a load-more can show them. Reflection on OkHttp3Utils' client
 * field reaches its dispatcher, so a test can wait until the first request has finished.
 */
package com.jalravik.box.ui;

import static com.jalravik.box.Screens.drag;
import static com.jalravik.box.Screens.elsewhere;
import static com.jalravik.box.Screens.nth;
import static com.jalravik.box.Screens.pullDown;
import static com.jalravik.box.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.http.OkHttp3Utils;
import com.jalravik.box.server.BoxServer;
import com.zhangxq.refreshlayout.QRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The tall screen lets all ten rows of a page be laid out for the text lookups.
 */
@Config(qualifiers = "h2000dp")
public class BoxMyOrderActivityTest extends BoxTestBase {

    @Test
    public void showsTheStatementThenPaidRechargesOnPullAndOlderRowsOnLoadMore() throws Exception {
        String token = login().getAccess_token();
        Activity host = host();
        BoxMyOrderActivity.ToActivity(host);
        BoxMyOrderActivity orders = open(started(host));
        View root = orders.getWindow().getDecorView();
        waitFor(() -> texts(root, R.id.source_txt).size() == 2);
        assertEquals(Arrays.asList("三国霸业 消费", "新用户奖励"), texts(root, R.id.source_txt));
        assertEquals(Arrays.asList("-10平台币", "+100平台币"), texts(root, R.id.act_txt));
        assertEquals("2024-01-02 20:30:00", texts(root, R.id.create_time).get(0));
        // Spending and earning rows use different colours: adapter_act_0 for the minus row and
        // adapter_act_1 for the plus row.
        int spent = orders.getResources().getColor(R.color.adapter_act_0);
        int earned = orders.getResources().getColor(R.color.adapter_act_1);
        assertEquals(spent, ((TextView) nth(root, R.id.act_txt, 0)).getCurrentTextColor());
        assertEquals(earned, ((TextView) nth(root, R.id.act_txt, 1)).getCurrentTextColor());
        assertEquals(View.GONE, orders.findViewById(R.id.text_zwsj).getVisibility());

        // Ten paid recharges fill a page: after the pull, the first page holds ten rows, and the
        // two original rows move to the next page.
        for (int i = 0; i < 10; i++) {
            elsewhere(token, "gamebox/Recharge/doPay", "amount", "6", "pay_type", "zfb");
            BoxServer.markPaid(BoxServer.lastOrderNo());
        }
        QRefreshLayout refresh = orders.findViewById(R.id.swipe_refresh_layout);
        pullDown(refresh);
        // Row 1 turning into a recharge shows that the refreshed page replaced the old rows.
        waitFor(() -> "平台币充值".equals(texts(root, R.id.source_txt).get(1)));
        assertEquals(10, texts(root, R.id.source_txt).size());
        assertEquals("+6平台币", texts(root, R.id.act_txt).get(9));

        float dp = orders.getResources().getDisplayMetrics().density;
        // Pulling up from 600dp to 300dp, converted to pixels by the screen density, triggers
        // load-more, which appends the two older rows after the ten recharges.
        drag(refresh, 600 * dp, 300 * dp);
        waitFor(() -> texts(root, R.id.source_txt).size() == 12);
        assertEquals(Arrays.asList("三国霸业 消费", "新用户奖励"), texts(root, R.id.source_txt).subList(10, 12));
    }

    /** A new account's statement is empty at first; rows that came since arrive on load-more. */
    @Test
    public void loadMoreAfterAnEmptyFirstPageShowsItsRows() throws Exception {
        // The new account is made on the server and stored locally, with no statement rows yet.
        Map<String, String> p = new HashMap<>();
        p.put("phone", "13900000009");
        BoxServer.post("gamebox/sms/sendSms", p);
        p.put("code", BoxServer.lastCode("13900000009"));
        JsonElement account = JsonParser.parseString(BoxServer.post("gamebox/user/phoneLogin", p)).getAsJsonObject().get("data");
        LoginUserBoxDao user = new Gson().fromJson(account, LoginUserBoxDao.class);
        SerchRecordsDao.getInstance(app()).addLoginUser(user);
        Activity host = host();
        BoxMyOrderActivity.ToActivity(host);
        BoxMyOrderActivity orders = open(started(host));
        Field field = OkHttp3Utils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(OkHttp3Utils.getInstance())).dispatcher();
        // No running OkHttp calls and an idle main looper mean the empty first page has been shown
        // before any recharge exists, so the recharges can only arrive through load-more.
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());

        // Eleven recharges put ten rows on page 1 and one on page 2; load-more after the empty
        // first page asks for page 2 and shows just that one row.
        for (int i = 0; i < 11; i++) {
            elsewhere(user.getAccess_token(), "gamebox/Recharge/doPay", "amount", "6", "pay_type", "zfb");
            BoxServer.markPaid(BoxServer.lastOrderNo());
        }
        View root = orders.getWindow().getDecorView();
        float dp = orders.getResources().getDisplayMetrics().density;
        drag(orders.findViewById(R.id.swipe_refresh_layout), 600 * dp, 300 * dp);
        waitFor(() -> texts(root, R.id.source_txt).size() == 1);
        assertEquals("平台币充值", texts(root, R.id.source_txt).get(0));
        assertEquals(View.GONE, orders.findViewById(R.id.text_zwsj).getVisibility());
    }

    @Test
    public void invitePageShowsThePhoneOrTabletPicture() {
        InviteToMakeMoneyActivity.ToActivity(host());
        InviteToMakeMoneyActivity phone = open(started(null));
        // Under the default qualifiers the page uses the phone background bg_to_moery_1.
        assertEquals(R.drawable.bg_to_moery_1,
                shadowOf(phone.findViewById(R.id.bj_img).getBackground()).getCreatedFromResId());

        // Adding the large qualifier makes the next page use bg_to_moery instead.
        RuntimeEnvironment.setQualifiers("+large");
        InviteToMakeMoneyActivity.ToActivity(host());
        InviteToMakeMoneyActivity tablet = open(started(null));
        assertEquals(R.drawable.bg_to_moery,
                shadowOf(tablet.findViewById(R.id.bj_img).getBackground()).getCreatedFromResId());
    }
}
