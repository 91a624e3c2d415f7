/*
 * Exercises the download manager's three tabs (downloading, downloaded, installed) against games
 * fetched from the test server. It also covers the actions each row offers. Setup helpers fetch
 * all five games as DownloadTask objects and move them into set states: finished, installed, or
 * paused part-way. They then open the manager the way the app does. The `tab` helper switches tabs
 * and returns that tab's list. The tests read row texts, press the row buttons, and check the
 * resulting files, installs, opens and row refreshes, including a row whose holder was recycled
 * while its download ended.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.google.android.material.tabs.TabLayout;
import com.jalravik.box.DownloadTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.constant.Constant;
import com.jalravik.box.fragment.downloadManagementFragment2;
import com.jalravik.box.fragment.downloadManagementFragment3;
import com.jalravik.box.fragment.downloadManagemnetFragment;
import com.jalravik.box.intfase.BoxClassifyGameListFace;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The download manager's tabs: downloading, downloaded (install) and installed (open). */
public class DownloadManagementActivityTest extends DownloadTestBase {

    /**
     * Set by openManager; tab() needs it, so openManager must run first.
     */
    private DownloadManagementActivity screen;

    /** The server's five games by id, as download tasks. */
    private static Map<Long, DownloadTask> games() {
        // Filled from the category callback, which may run on another thread; the wait below
        // returns only once all five ids are in.
        Map<Long, DownloadTask> games = new HashMap<>();
        Biz.getInstance().BoxBOXCLASSIFYGAME("", new BoxClassifyGameListFace() {
            @Override
            public void OnSuccess(List<DownloadTask> tasks) {
                for (DownloadTask task : tasks) {
                    games.put(task.id, task);
                }
            }

            @Override
            public void onError(String data) {
            }
        });
        waitFor(() -> games.size() == 5);
        return games;
    }

    /**
     * Game 3 downloaded, game 4 downloaded and installed, game 2 paused part-way; then the manager
     * opens as the title bar's download icon opens it.
     */
    private void openWithDownloads() {
        Map<Long, DownloadTask> games = games();
        DownloadManager manager = DownloadManager.getInstance();
        // Each download is waited on before the next starts, so the finished count steps 1 then 2
        // in a known order.
        games.get(3L).start();
        waitFor(() -> manager.getFinishedInfos().size() == 1);
        games.get(4L).start();
        waitFor(() -> manager.getFinishedInfos().size() == 2);
        // Only game 4's package is installed, so game 3 stays in the downloaded tab and game 4
        // moves to the installed tab.
        installGame("com.example.lianliankan");
        pausePartWay(games.get(2L));
        openManager();
    }

    /** Starts the game's download and pauses it once part of the file has come. */
    private static void pausePartWay(DownloadTask task) {
        // The SlowApk for this task's file is made before start so that the download can be caught
        // part-way; go() afterwards lets the file be served normally again.
        SlowApk network = new SlowApk(task.id + ".apk");
        task.start();
        // Pausing only after some bytes have arrived gives the row a partial length to show and a
        // file to continue.
        waitFor(() -> task.finishedLength > 0);
        task.pause();
        network.go();
    }

    /** Opens the manager as the title bar's download icon opens it. */
    private void openManager() {
        Activity host = host();
        DownloadManagementActivity.ToActivity(host);
        screen = open(started(host));
    }

    private RecyclerView tab(int position, Class<? extends Fragment> type) {
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // Clicking the tab's view, then idling the main looper, lets the pager create and attach
        // that tab's fragment before the search below.
        tabs.getTabAt(position).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // The first attached fragment of the requested class wins; AssertionError means
                // the click did not bring that tab's fragment up.
                return f.getView().findViewById(R.id.home_recyclerview);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void tabsShowDownloadingDownloadedAndInstalledGames() {
        openWithDownloads();
        RecyclerView downloaded = tab(1, downloadManagementFragment2.class);
        assertEquals(1, downloaded.getAdapter().getItemCount());
        assertEquals("消消乐园", text(row(downloaded, 0), R.id.tv_goods_name));
        // A finished but not installed game offers install; the size text shows the 1048576-byte
        // file as 1MB.
        assertEquals("安装", text(row(downloaded, 0), R.id.xz_btn_submit));
        assertEquals("下载24.0万+   1MB", text(row(downloaded, 0), R.id.tv_unit));

        RecyclerView installed = tab(2, downloadManagementFragment3.class);
        assertEquals(1, installed.getAdapter().getItemCount());
        assertEquals("星星连连看", text(row(installed, 0), R.id.tv_goods_name));
        assertEquals("打开", text(row(installed, 0), R.id.xz_btn_submit));

        RecyclerView downloading = tab(0, downloadManagemnetFragment.class);
        assertEquals(1, downloading.getAdapter().getItemCount());
        View row = row(downloading, 0);
        assertEquals("剑影江湖", text(row, R.id.tv_goods_name));
        // A paused download offers continue; pressing it resumes the same task until the row
        // switches to install.
        assertEquals("继续", text(row, R.id.xz_btn_submit));
        assertEquals("3.0MB", text(row, R.id.home_text_mb));
        row.findViewById(R.id.xz_btn_submit).performClick();
        waitFor(() -> "安装".equals(text(row, R.id.xz_btn_submit)));
        // The resumed file is complete: 3 × 1048576 = 3145728 bytes, matching the 3.0MB shown
        // before.
        assertEquals(3 * 1048576, new File(Constant.FILE_PATH + "2.apk").length());

        // The finished game joins the downloaded tab.
        downloaded = tab(1, downloadManagementFragment2.class);
        assertEquals("剑影江湖", text(row(downloaded, 0), R.id.tv_goods_name));
        assertEquals("消消乐园", text(row(downloaded, 1), R.id.tv_goods_name));
    }

    @Test
    public void downloadedGameInstallsThroughTheFileProviderAndInstalledGameOpens() {
        openWithDownloads();
        row(tab(1, downloadManagementFragment2.class), 0).findViewById(R.id.xz_btn_submit).performClick();
        assertInstalls(started(screen), "3.apk");
        // The file handed to the installer is the full 1048576-byte download, not a partial one.
        assertEquals(1048576, new File(Constant.FILE_PATH + "3.apk").length());

        row(tab(2, downloadManagementFragment3.class), 0).findViewById(R.id.xz_btn_submit).performClick();
        assertOpens(started(screen), "com.example.lianliankan");
    }

    /**
     * On a short screen the user resumes the top row, scrolls to the bottom so that row's holder is
     * recycled, and the download ends meanwhile.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void downloadEndsWhileItsRowIsScrolledAway() {
        // All five games are paused part-way, so the downloading tab holds five rows, more than a
        // 240dp screen shows at once.
        Map<Long, DownloadTask> games = games();
        for (long id = 1; id <= 5; id++) {
            pausePartWay(games.get(id));
        }
        openManager();
        RecyclerView downloading = tab(0, downloadManagemnetFragment.class);
        assertEquals(5, downloading.getAdapter().getItemCount());
        View top = row(downloading, 0);
        assertEquals("三国霸业", text(top, R.id.tv_goods_name));
        // The top row is game 5, so its file is held back again while the row is resumed and
        // scrolled off.
        SlowApk network = new SlowApk("5.apk");
        top.findViewById(R.id.xz_btn_submit).performClick();
        // A percent label means the resumed download is running and reporting progress to the row.
        waitFor(() -> text(top, R.id.xz_btn_submit).endsWith("%"));
        for (int i = 1; i <= 4; i++) { // scrolled down row by row
            row(downloading, i);
        }
        // The file is released only after the rows below have been brought in, so the finish
        // arrives while the top row's holder may be bound elsewhere.
        network.go();
        // The other four stay paused, so exactly one finished info means game 5 ended.
        waitFor(() -> DownloadManager.getInstance().getFinishedInfos().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is looked up again instead of reusing the old view, because that view may now show
        // another game.
        assertEquals("安装", text(row(downloading, 0), R.id.xz_btn_submit));
    }
}
