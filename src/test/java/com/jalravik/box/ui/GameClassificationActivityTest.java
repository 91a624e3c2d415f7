/*
 * Tests the game category screen, which lists a category's games as download rows. Static helpers
 * are shared with other screens' tests. One reads the download manager's listener list by
 * reflection. One opens a screen while holding the manager's class lock until two rows are bound.
 * One downloads the first row's game and then the second's, checking each button tracks its own
 * task. The tests cover the install intent, opening a game's page with its extras, dropping the
 * listener on destroy, and the no-data view for an empty category.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.Screens;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.server.BoxServer;
import com.jalravik.download.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class GameClassificationActivityTest extends BoxTestBase {

    /** The download manager's job listeners (a closed screen must leave none). */
    static List<?> jobListeners() throws Exception {
        // Reflection is the only way the tests read the listener list; a renamed field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = DownloadManager.class.getDeclaredField("jobListeners");
        field.setAccessible(true);
        return (List<?>) field.get(DownloadManager.getInstance());
    }

    /**
     * Opens a screen of download rows holding the manager's lock, so no other thread can load the
     * stored tasks before its two rows bind.
     */
    static <T extends Activity> ActivityController<T> openWithTwoRows(Class<T> screen, Intent intent) {
        synchronized (DownloadManager.class) {
            // setup() runs create, start and resume, so the screen has already asked for its rows
            // when the wait below starts.
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            RecyclerView rows = controller.get().findViewById(R.id.search_recycler);
            // The lock is held until both rows are attached; the controller is returned only then.
            waitFor(() -> rows.getChildCount() == 2);
            return controller;
        }
    }

    /** Downloads the first row's game, then the second's, which acts on its own state, not on the first row's. */
    static void downloadsFirstThenSecondRow(RecyclerView rows) {
        // Both buttons are looked up before any click, so later checks read the same views even if
        // a click rebinds the rows.
        Button first = rows.getChildAt(0).findViewById(R.id.xz_btn_submit);
        Button second = rows.getChildAt(1).findViewById(R.id.xz_btn_submit);
        first.performClick();
        waitFor(() -> "安装".equals(first.getText().toString()));
        // The second row must still offer download after the first finishes; a shared or crossed
        // state would change its label too.
        assertEquals("下载", second.getText().toString());
        second.performClick();
        waitFor(() -> "安装".equals(second.getText().toString()));
    }

    @Test
    public void eachRowDownloadsItsOwnGameAndOpensItsPage() throws Exception {
        Activity host = host();
        // The title and category id travel in the start intent; id "1" is the category the server
        // fills with two games.
        GameClassificationActivity.ToActivity(host, "角色扮演", "1");
        ActivityController<GameClassificationActivity> controller = openWithTwoRows(GameClassificationActivity.class, started(host));
        GameClassificationActivity screen = controller.get();
        RecyclerView rows = screen.findViewById(R.id.search_recycler);
        assertEquals("角色扮演", ((TextView) screen.findViewById(R.id.box_title)).getText().toString());
        assertEquals(Arrays.asList("星海传说", "剑影江湖"), Screens.texts(rows, R.id.tv_goods_name));

        downloadsFirstThenSecondRow(rows);
        // A finished row's button now starts the installer: a VIEW intent with the APK MIME type.
        rows.getChildAt(0).findViewById(R.id.xz_btn_submit).performClick();
        Intent install = started(screen);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Clicking the row itself, not its button, opens the game page with that row's game
        // serialized into the intent.
        rows.getChildAt(0).performClick();
        Intent page = started(screen);
        assertEquals(BoxDownloadWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Biz.getInstance().getDownloadWebUrl("1"), page.getStringExtra("url_like"));
        HomeRecommendDao game = (HomeRecommendDao) page.getSerializableExtra("mGameDao");
        assertEquals("星海传说", game.getName());
        assertEquals(BoxServer.start() + "img/game1.png", game.getPic());

        // One listener while the screen is alive; the full pause, stop and destroy must remove it.
        assertEquals(1, jobListeners().size());
        controller.pause().stop().destroy();
        assertEquals(0, jobListeners().size());
    }

    @Test
    public void aCategoryWithoutGamesShowsNoData() {
        Activity host = host();
        // Category "99" has no games, so the screen shows its no-data view rather than rows.
        GameClassificationActivity.ToActivity(host, "空分类", "99");
        GameClassificationActivity screen = open(started(host));
        waitFor(() -> screen.findViewById(R.id.text_zwsj).getVisibility() == View.VISIBLE);
    }
}
