/*
 * Tests the my-games screen with the row, install and open helpers of DownloadTestBase. Two
 * downloads are reported to the server first, and the screen then lists both, with the last
 * reported game first. The test downloads one game in place, installs it, and opens the other once
 * its package is installed.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.asdofihsf.asff.R;
import com.jalravik.box.DownloadTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;

/** My games: the games this user downloaded, each with the download button. */
public class BoxMyGameActivityTest extends DownloadTestBase {

    @Test
    public void myGamesListsDownloadedGamesNewestFirstAndDownloadsInPlace() {
        login();
        // The server adds a game to the user's games when a download is reported.
        Biz.getInstance().BoxUSERMYGAMEDOWNLOAD("3");
        // Each report is awaited before the next, so game 5 is reported last and appears in the
        // first row.
        waitFor(() -> BoxServer.downloads(3) == 240001);
        Biz.getInstance().BoxUSERMYGAMEDOWNLOAD("5");
        waitFor(() -> BoxServer.downloads(5) == 173001);

        Activity host = host();
        BoxMyGameActivity.ToActivity(host);
        BoxMyGameActivity screen = open(started(host));
        RecyclerView list = screen.findViewById(R.id.search_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // With two rows, the empty-state text is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.text_zwsj).getVisibility());
        View first = row(list, 0);
        assertEquals("三国霸业", text(first, R.id.tv_goods_name));
        assertEquals("下载17.3万+     2MB", text(first, R.id.tv_unit));
        View second = row(list, 1);
        assertEquals("消消乐园", text(second, R.id.tv_goods_name));

        // Starting a download creates a record while this screen lists the server's games.
        second.findViewById(R.id.xz_btn_submit).performClick();
        waitFor(() -> "安装".equals(text(second, R.id.xz_btn_submit)));
        // The download adds a local record, yet the list keeps the server's two games in the same
        // order, and row 0 keeps its download label.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("三国霸业", text(row(list, 0), R.id.tv_goods_name));
        assertEquals("下载", text(row(list, 0), R.id.xz_btn_submit));
        // Once downloaded, the second row shows its file size.
        assertEquals("1.0MB", text(row(list, 1), R.id.home_text_mb));
        second.findViewById(R.id.xz_btn_submit).performClick();
        // assertInstalls checks that the install Intent points at 3.apk, the file of game 3 in the
        // second row.
        assertInstalls(started(screen), "3.apk");

        // Once the sanguo package counts as installed, the tap on row 0 opens that app instead of
        // downloading.
        installGame("com.example.sanguo");
        row(list, 0).findViewById(R.id.xz_btn_submit).performClick();
        assertOpens(started(screen), "com.example.sanguo");
    }
}
