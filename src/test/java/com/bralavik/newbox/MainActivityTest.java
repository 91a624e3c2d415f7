/*
 * Robolectric tests for the main screen, built on helpers inherited from BoxTestBase. They check
 * that opening the screen sends one activation to BoxServer, that the third tab refreshes the
 * stored user by token, and that a refused token logs out. They also check that the download badge
 * counts unfinished downloads, that two quick back presses exit, and that the title bar opens
 * search and the download list. The helpers find the tab bar and the badge through the view tree,
 * and the main looper is idled after tab clicks so that posted work runs before assertions.
 */
package com.bralavik.newbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.DownloadManagementActivity;
import com.jalravik.box.ui.SearchFastActivity;
import com.jalravik.box.view.BadgeView;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;

import org.junit.Test;

import java.security.Permission;
import java.time.Duration;

public class MainActivityTest extends BoxTestBase {

    private static MainActivity main() {
        return openMain();
    }

    private static void tab(MainActivity main, int position) {
        // The tab bar is the second child of tabView, and tabs are clicked by index, so the
        // layout's child order matters.
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1);
        bar.getChildAt(position).performClick();
        // Idling the main looper runs the work posted by the click before the test checks any
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The badge BadgeView put beside the download icon, or null. */
    private static BadgeView badge(MainActivity main) {
        // The badge is searched for among the download icon's siblings; null means no BadgeView
        // has been added there.
        ViewGroup box = (ViewGroup) main.findViewById(R.id.downlaod_icon).getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView) {
                return (BadgeView) box.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void activatesAndTheMeTabRefreshesTheUserByToken() {
        // The stored user starts with an old nickname and zero coins, so the later assertions show
        // that the third tab replaced them with the server's values.
        LoginUserBoxDao stale = login();
        stale.setNickname("旧昵称");
        stale.setCoin_num("0");
        SerchRecordsDao.getInstance(app()).addLoginUser(stale);
        MainActivity main = main();
        // Waits until exactly one activation request has been recorded before checking the tabs.
        waitFor(() -> BoxServer.activations().size() == 1);
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1);
        assertEquals(3, bar.getChildCount());
        assertEquals("我的", ((TextView) ((ViewGroup) bar.getChildAt(2)).getChildAt(1)).getText().toString());

        tab(main, 2);
        assertEquals(View.GONE, main.findViewById(R.id.fragment_title_layout).getVisibility());
        waitFor(() -> text(main, R.id.box_user_name).equals("老玩家"));
        assertEquals("账户：138****0001", text(main, R.id.box_user_iphone));
        assertEquals("平台币：90", text(main, R.id.box_user_ptb));
        assertEquals("老玩家", SerchRecordsDao.getInstance(app()).getUser().getNickname());

        tab(main, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_title_layout).getVisibility());
    }

    @Test
    public void aRefusedTokenLogsOut() {
        // A user whose token is refused; opening the third tab is expected to clear the login.
        LoginUserBoxDao user = new LoginUserBoxDao();
        user.setPhone(PHONE);
        user.setAccess_token("expired");
        user.setCoin_num("90");
        SerchRecordsDao.getInstance(app()).addLoginUser(user);
        MainActivity main = main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.LoginUser_relativelayou).getVisibility());

        tab(main, 2);
        waitFor(() -> main.findViewById(R.id.Login_user_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.LoginUser_relativelayou).getVisibility());
        assertFalse(main.findViewById(R.id.box_user_ptb).isShown());
        assertFalse(Biz.getInstance().isLogin(app()));
    }

    @Test
    public void badgeCountsUnfinishedDownloads() {
        MainActivity main = main();
        assertNull(badge(main));
        DownloadTask big = game(2, "剑影江湖");
        DownloadTask small = game(3, "消消乐园");
        // Start followed by pause leaves each task PAUSED with a record, so both count as
        // unfinished and the badge should read 2.
        big.start();
        big.pause();
        small.start();
        small.pause();
        waitFor(() -> badge(main) != null && badge(main).getText().toString().equals("2"));

        // The test expects the resumed small download to finish, which drops it from the
        // unfinished count and leaves 1.
        small.resume();
        waitFor(() -> badge(main).getText().toString().equals("1"));
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        big.resume();
        // With no unfinished downloads left, the badge is expected to hide rather than show 0.
        waitFor(() -> badge(main).getVisibility() == View.GONE);
    }

    private static DownloadTask game(int id, String name) {
        // Downloads come from the URL in the box.baseurl system property, one APK per game id.
        String url = System.getProperty("box.baseurl") + "apk/" + id + ".apk";
        // create() returns the existing task if the manager singleton already has one for this id.
        return DownloadManager.getInstance().newTask(id, url, name, "com.example.g" + id, "", "1", "1", "").create();
    }

    /** MainActivity.exit() ends the process with System.exit(0); a SecurityManager stops that here. */
    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the toast. The second press comes 2.1 seconds later, outside
        // the window, so it only counts as another first press.
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // Every permission check passes except exit, which turns System.exit(0) into a
        // SecurityException the test can catch and inspect.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // This press comes within two seconds of the previous one, so it reaches the exit
            // path.
            main.dispatchKeyEvent(back);
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The previous security manager is restored even when an assertion fails, and idling
            // then runs whatever the activity posted before exiting.
            System.setSecurityManager(before);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
        // The activity is expected to be finishing even though the exit call was blocked.
        assertTrue(main.isFinishing());
    }

    @Test
    public void titleBarOpensSearchAndDownloads() {
        MainActivity main = main();
        main.findViewById(R.id.home_search_edit).performClick();
        // Each click is checked by the class of the activity that its intent starts.
        assertEquals(SearchFastActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.downlaod_icon).performClick();
        assertEquals(DownloadManagementActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
