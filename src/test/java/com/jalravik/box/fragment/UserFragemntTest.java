/*
 * Exercises the "me" tab of the main screen: each test opens the main activity, switches to the
 * tab with meTab, taps grid tiles or buttons, and checks through next which activity was started.
 * The logged-out test expects the taps to lead to code login, and the submit button to lead to the
 * platform screen with type "1". The logged-in test expects each tile's own page. The SMS-login
 * test uses a new phone number, so its account has no bound game account and is sent to binding.
 * Login state must be set up before meTab, since meTab only waits for the masked phone text when
 * Biz reports a login.
 */
package com.jalravik.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.bralavik.newbox.MainActivity;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.intfase.LoginSendCodeInterface;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.BindAccountActivity;
import com.jalravik.box.ui.BoxMyGameActivity;
import com.jalravik.box.ui.BoxPlatformActivity;
import com.jalravik.box.ui.BoxRealNameAuthenticationActivity;
import com.jalravik.box.ui.BoxWebViewActivity;
import com.jalravik.box.ui.CodeLoginActivity;
import com.jalravik.box.ui.PlatformCurrencyRechargeActivity;
import com.jalravik.box.utils.Base64Util;

import org.junit.Test;

public class UserFragemntTest extends BoxTestBase {

    /** The main screen with the "me" tab selected, once its refresh by token is done. */
    private static MainActivity meTab() {
        MainActivity main = openMain();
        // The tab bar is child 1 of the tabView container, and its third child (index 2) is the
        // "me" tab; changing either index in the layout would make this click a different tab.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1);
        bar.getChildAt(2).performClick();
        // Idling the main looper runs the work posted by the click, so the fragment's views exist
        // before any lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a logged-in user gets the refresh by token, and the masked "****" phone text shows
        // its answer has arrived; a logged-out run never gets that text, so the wait is skipped.
        if (Biz.getInstance().isLogin(app())) {
            waitFor(() -> ((TextView) main.findViewById(R.id.box_user_iphone)).getText().toString().contains("****"));
        }
        return main;
    }

    private static void tile(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.userGridview);
        // getChildAt counts the grid's laid-out children, so the child index matches the tile
        // position only while the grid shows its first tile at the top; the position is also
        // passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static Intent next(MainActivity main, Class<?> screen) {
        // Fails the test when the started Intent targets another class than screen, and otherwise
        // hands the Intent back for checks on its extras.
        Intent intent = started(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void loggedOutTapsGoToLogin() {
        MainActivity main = meTab();
        // Logged out, the login button shows, and the tile, recharge and submit taps below each go
        // to a login or platform screen instead of their own pages.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Login_user_button).getVisibility());
        tile(main, 0);
        next(main, CodeLoginActivity.class);
        main.findViewById(R.id.box_user_cz_button).performClick();
        next(main, CodeLoginActivity.class);
        main.findViewById(R.id.rel_btn_submit).performClick();
        assertEquals("1", next(main, BoxPlatformActivity.class).getStringExtra("type"));
    }

    @Test
    public void loggedInTilesOpenTheirPages() {
        // Logging in before meTab lets the tab refresh by token, which hides the login button.
        String token = login().getAccess_token();
        MainActivity main = meTab();
        assertEquals(View.GONE, main.findViewById(R.id.Login_user_button).getVisibility());

        tile(main, 0);
        next(main, BoxMyGameActivity.class);
        tile(main, 3);
        // The invitation tile (position 3) opens the web page with the token encrypted by
        // Base64Util appended as access_token; the expected URL is built the same way, so it
        // follows whatever token the login returned.
        assertEquals("https://app.example/static/gamebox/#/pages/user/invitation?access_token="
                        + Base64Util.encryptByBase64(token, "YOUR_SECRET_KEY"),
                next(main, BoxWebViewActivity.class).getStringExtra("url_like"));
        tile(main, 7);
        next(main, BoxRealNameAuthenticationActivity.class);
        tile(main, 5);
        // Tile 5, for an account that already has a bound game account, only shows a toast, and
        // assertNull checks that nothing was started.
        assertEquals("您已绑定游戏账号", toast());
        assertNull(started(main));
        // With a bound account the recharge button goes straight to platform-currency recharge,
        // unlike the unbound case in the next test.
        main.findViewById(R.id.box_user_cz_button).performClick();
        next(main, PlatformCurrencyRechargeActivity.class);
    }

    @Test
    public void unboundAccountIsSentToBinding() {
        smsLogin("13900000009");
        MainActivity main = meTab();
        // The phone number is shown with its middle four digits masked, e.g. 13900000009 becomes
        // 139****0009.
        assertEquals("账户：139****0009", ((TextView) main.findViewById(R.id.box_user_iphone)).getText().toString());
        main.findViewById(R.id.box_user_cz_button).performClick();
        // Unbound, both the recharge button and the box_img_sqyk image open BindAccountActivity
        // with type 1 rather than their usual pages.
        assertEquals(1, next(main, BindAccountActivity.class).getIntExtra("type", 0));
        main.findViewById(R.id.box_img_sqyk).performClick();
        assertEquals(1, next(main, BindAccountActivity.class).getIntExtra("type", 0));
    }

    /** A new phone number logs in by SMS code and gets a new, unbound account. */
    private static void smsLogin(String phone) {
        // The callbacks run later, so one-element arrays carry their results out of the anonymous
        // classes, which can only capture effectively final locals; waitFor then polls them.
        boolean[] sent = {false};
        Biz.getInstance().BoxGetCode(phone, new LoginSendCodeInterface() {
            @Override
            public void errorCode(String msg) {
                fail(msg);
            }

            @Override
            public void successSendCode(String mData) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
        LoginUserBoxDao[] user = {null};
        // BoxServer.lastCode reads the code the server issued for this phone, so this login
        // depends on the send step above having finished.
        Biz.getInstance().BoxBOXPHONELOGIN(phone, BoxServer.lastCode(phone), new BoxUserInterface() {
            @Override
            public void userSuccess(LoginUserBoxDao mBoxDao) {
                // The account is saved with addLoginUser before user[0] is set, so once the wait
                // ends, meTab finds it already stored.
                SerchRecordsDao.getInstance(app()).addLoginUser(mBoxDao);
                user[0] = mBoxDao;
            }

            @Override
            public void error(String mErrorMsg) {
                fail(mErrorMsg);
            }
        });
        waitFor(() -> user[0] != null);
    }
}
