/*
 * Tests the game download web page. openPage starts BoxDownloadWebViewActivity for a game and
 * checks that the web view loaded the game's download URL from Biz. The first test walks the
 * bottom button through download, pause, resume, install and open, using Robolectric's package
 * manager to make the game look installed. The second opens the page with only a game id and
 * checks that the page fetches the rest before a tap can start a download. Holding the BoxServer
 * class lock holds up the server's answers, so the test can act before they arrive.
 */
package com.jalravik.box.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.server.BoxServer;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;

import org.junit.Test;


public class BoxDownloadWebViewActivityTest extends BoxTestBase {

    private static BoxDownloadWebViewActivity openPage(HomeRecommendDao game) {
        Activity host = host();
        // The id is turned into a string with + "" because getDownloadWebUrl takes a string.
        BoxDownloadWebViewActivity.ToActivity(host, Biz.getInstance().getDownloadWebUrl(game.getId() + ""), game);
        BoxDownloadWebViewActivity page = open(started(host));
        WebView web = page.findViewById(R.id.box_webview);
        assertEquals(Biz.getInstance().getDownloadWebUrl(game.getId() + ""), shadowOf(web).getLastLoadedUrl());
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomButtonDownloadsPausesResumesInstallsAndOpens() {
        HomeRecommendDao game = new HomeRecommendDao();
        game.setId(3);
        game.setName("消消乐园");
        game.setUrl(BoxServer.start() + "apk/3.apk");
        game.setPic(BoxServer.start() + "img/game3.png");
        game.setPackagename("com.example.xiaoxiao");
        BoxDownloadWebViewActivity page = openPage(game);
        assertEquals("消消乐园", text(page, R.id.box_title));
        Button button = page.findViewById(R.id.web_down_btn_submit);

        // Holding the server's lock keeps the APK from arriving before the pause.
        synchronized (BoxServer.class) {
            // The first tap starts the download and the second pauses it; idling the looper after
            // each runs the posted UI work, leaving the button on its resume label.
            button.performClick();
            shadowOf(getMainLooper()).idle();
            button.performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("继续", button.getText().toString());
        assertTrue(button.isShown());

        button.performClick();
        // The install label shows once the file has finished, and the server's download count for
        // game 3 has to reach its expected value as well.
        waitFor(() -> "安装".equals(button.getText().toString()) && BoxServer.downloads(3) == 240001);
        assertTrue(button.isShown());
        button.performClick();
        // The install tap starts a VIEW Intent for an APK whose content URI carries the app's
        // file-provider authority.
        Intent install = started(page);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lanou3g.download.fileProvidertang", install.getData().getAuthority());

        // Registering the package and a launcher activity for it makes the game look installed, so
        // the next tap switches the label to open and starts that launcher activity.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.xiaoxiao";
        shadowOf(page.getPackageManager()).installPackage(installed);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.xiaoxiao";
        launcher.activityInfo.name = "com.example.xiaoxiao.Main";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.xiaoxiao"), launcher);
        button.performClick();
        assertEquals("打开", button.getText().toString());
        assertEquals("com.example.xiaoxiao.Main", started(page).getComponent().getClassName());
    }

    @Test
    public void pageOpenedWithOnlyTheIdFetchesTheGame() {
        HomeRecommendDao banner = new HomeRecommendDao();
        banner.setId(5);
        BoxDownloadWebViewActivity page;
        Button button;
        // Holding the server's lock keeps the game from arriving: a tap before it does nothing.
        synchronized (BoxServer.class) {
            // While the lock is held, the page asks the server for game 5 but gets no answer, so
            // the early tap finds no game and creates no task, which the empty task list confirms
            // after the title arrives.
            page = openPage(banner);
            button = page.findViewById(R.id.web_down_btn_submit);
            button.performClick();
        }
        waitFor(() -> "三国霸业".equals(text(page, R.id.box_title)));
        assertEquals(0, DownloadManager.getInstance().getAllTasks().size());

        button.performClick();
        waitFor(() -> "安装".equals(button.getText().toString()) && BoxServer.downloads(5) == 173001);
        // The task keeps the fetched game's count and size for the download lists.
        DownloadTask task = DownloadManager.getInstance().getAllTasks().get(0);
        // The count and size on the task come from the fetched game, and they are built into the
        // same text the download lists show.
        assertEquals("下载17.3万+ 2MB", "下载" + task.download + "万+ " + task.sizes + "MB");
    }
}
