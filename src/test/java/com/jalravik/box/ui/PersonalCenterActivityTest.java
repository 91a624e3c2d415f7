/*
 * Tests the personal center screen. It refreshes the stored user through a token login, shows the
 * profile rows and opens the info pages in a web view. `settle` waits until the shared HTTP
 * client's dispatcher has no running or queued calls and the main looper is idle. That way a test
 * knows every request and its answer have finished. The tests check the refreshed rows, the
 * fallback to the stored user when the token is rejected, and that logging out stays in effect.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.http.OkHttp3Utils;

import org.junit.Test;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class PersonalCenterActivityTest extends BoxTestBase {

    private static PersonalCenterActivity center() {
        Activity host = host();
        PersonalCenterActivity.ToActivity(host);
        return open(started(host));
    }

    /**
     * Reads a TextView's current text by id; the caller must pass the id of a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until no request is in flight and no answer is waiting: a refresh loop never gets there. */
    private static void settle() throws Exception {
        // The client is read by reflection to reach its dispatcher, whose counts show whether
        // calls are still in flight.
        Field field = OkHttp3Utils.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(OkHttp3Utils.getInstance())).dispatcher();
        // All three must hold at once, since an answer can post work to the main thread after its
        // call has left the dispatcher.
        waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void opens(Activity screen, int id, String url) {
        screen.findViewById(id).performClick();
        // The click must start the shared web-view screen with the page URL in the "url_like"
        // extra.
        Intent page = started(screen);
        assertEquals(BoxWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url_like"));
    }

    @Test
    public void showsTheProfileRefreshedByTokenAndItsPages() throws Exception {
        // The stored user is made stale on purpose so that the refreshed values below can only
        // come from the token login.
        LoginUserBoxDao stale = login();
        stale.setNickname("旧昵称");
        stale.setBind_mem_id("0");
        SerchRecordsDao.getInstance(app()).addLoginUser(stale);
        PersonalCenterActivity center = center();
        assertEquals("版本1.0", text(center, R.id.user_versersion));
        waitFor(() -> text(center, R.id.user_name).equals("老玩家"));
        settle();
        // The 11-digit phone shows its first three and last four digits, with the middle four
        // masked.
        assertEquals("138****0001", text(center, R.id.user_phone));
        assertEquals("player10001", text(center, R.id.bind_mem_id));
        assertEquals("去认证", text(center, R.id.user_is_real));
        // The refresh also writes the new binding id back to the stored user, replacing the stale
        // "0".
        assertEquals("20001", SerchRecordsDao.getInstance(app()).getUser().getBind_mem_id());

        // The binding row already knows an account is bound, so it only toasts.
        center.findViewById(R.id.user_youxzhbd).performClick();
        assertEquals("您已绑定游戏账号", toast());
        center.findViewById(R.id.user_qchc).performClick();
        assertEquals("清理缓存成功", toast());
        opens(center, R.id.user_icon_lianxkeh_layout, "https://tb.53kf.com/code/client/YOUR_CLIENT_ID/1?device=android");
        opens(center, R.id.agreement, "https://box.example/gamebox/other/agreement");
        opens(center, R.id.user_minors, "https://box.example/gamebox/other/minors");
        opens(center, R.id.user_mzsm_layout, "https://box.example/gamebox/other/disclaimer");
    }

    /** While the token login has not answered or has failed, the rows read the stored user. */
    @Test
    public void rowsUseTheStoredUserWhenTheTokenLoginFails() throws Exception {
        LoginUserBoxDao expired = login();
        // A token the server rejects makes the refresh fail, so the rows act on the stored user
        // alone.
        expired.setAccess_token("expired");
        SerchRecordsDao.getInstance(app()).addLoginUser(expired);
        PersonalCenterActivity center = center();
        settle();

        center.findViewById(R.id.user_youxzhbd).performClick();
        assertEquals("您已绑定游戏账号", toast());
        // The real-name row opens the authentication screen from the stored data.
        center.findViewById(R.id.user_is_real_relativelayout).performClick();
        assertEquals(BoxRealNameAuthenticationActivity.class.getName(), started(center).getComponent().getClassName());
    }

    /** Logging out leaves the user logged out: the screen does not log them back in by token. */
    @Test
    public void logOutStaysLoggedOut() throws Exception {
        login();
        PersonalCenterActivity center = center();
        waitFor(() -> text(center, R.id.user_phone).equals("138****0001"));
        settle();

        center.findViewById(R.id.login_out_btn_submit).performClick();
        assertTrue(center.isFinishing());
        // Settling again lets any request started by the logout finish; afterwards there is no
        // login and the stored user has no phone.
        settle();
        assertFalse(Biz.getInstance().isLogin(app()));
        assertNull(SerchRecordsDao.getInstance(app()).getUser().getPhone());
    }
}
