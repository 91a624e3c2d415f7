/*
 * Drives MainActivity's home tab against the loopback server: a recommended-game card, the banner
 * pager and the category grid take positions 0 to 2, and the game rows follow. Each test opens the
 * tab first. This starts the recommended game's download, holds it with SlowApk until card and row
 * are bound, waits for completion and keeps the installer intent it fires. Tests then tap banners,
 * categories, rows and buttons and follow the started intents and download states. deliver feeds
 * the server's answer by hand, trimmed, and the last two tests run the older homeFragment on a
 * bare FragmentActivity.
 */
package com.jalravik.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.asdofihsf.asff.R;
import com.bralavik.newbox.MainActivity;
import com.jalravik.box.DownloadTestBase;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.constant.Constant;
import com.jalravik.box.dao.BannerDao;
import com.jalravik.box.dao.HomeClassifyDao;
import com.jalravik.box.dao.HomeRecommendDao;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.intfase.HomeDateInterface;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.BoxDownloadWebViewActivity;
import com.jalravik.box.ui.BoxWebViewActivity;
import com.jalravik.box.ui.CodeLoginActivity;
import com.jalravik.box.utils.Base64Util;
import com.jalravik.download.DownloadManager;
import com.jalravik.download.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab (newHomeFragment) on MainActivity's first tab. */
public class HomeFragmentTest extends DownloadTestBase {

    /**
     * Game names in the server's order for the full list. With the three header positions the
     * adapter holds 3 + 5 = 8 items when every game shows.
     */
    private static final List<String> ALL = Arrays.asList("星海传说", "剑影江湖", "消消乐园", "星星连连看", "三国霸业");

    private MainActivity main;
    private RecyclerView list;
    /**
     * Installer intent fired by the automatic download in openHome, kept because openHome drains
     * started(main) before the test body runs.
     */
    private Intent autoInstall;

    /**
     * Opens the home tab; the recommended game downloads by itself and opens the installer once.
     * The card follows that download while the game's own row shows it too.
     */
    private void openHome() {
        // Built before the activity so the recommended APK stalls after its first block. That
        // leaves time to bind row 3 and the card while the download is still running.
        SlowApk network = new SlowApk("1.apk");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.home_recyclerview);
        // The adapter fills only after the server's answer, which arrives on another thread. A
        // count of 8 means headers plus every game.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 + ALL.size());
        Button gameRow = row(list, 3).findViewById(R.id.xz_btn_submit);
        View card = row(list, 0);
        network.go();
        // Waiting on the card's label and then checking the row's shows both views track the one
        // finished download.
        waitFor(() -> "安装".equals(text(card, R.id.xz_btn_submit)));
        assertEquals("安装", gameRow.getText().toString());
        autoInstall = started(main);
        // A second started intent here would mean the installer opened more than once.
        assertNull(started(main));
    }

    /** Names on the game rows below the three headers. */
    private List<String> games() {
        List<String> names = new ArrayList<>();
        // Starts at 3 to skip the card, banner and grid positions.
        for (int i = 3; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tv_goods_name));
        }
        return names;
    }

    private void tapCategory(String name) {
        // Matches the cell by its label text and clicks its inner home_item_grid_linear layout
        // rather than the grid cell. The test fails if no shown cell carries that name.
        GridView grid = row(list, 2).findViewById(R.id.homeGridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text(grid.getChildAt(i), R.id.text).equals(name)) {
                grid.getChildAt(i).findViewById(R.id.home_item_grid_linear).performClick();
                return;
            }
        }
        fail("no category " + name);
    }

    private void tapBanner(int position) {
        ViewPager pager = (ViewPager) ((ViewGroup) row(list, 1).findViewById(R.id.bannerLayout)).getChildAt(0);
        // Jumps without animation. The following row(list, 1) re-lays out the list so the pager
        // places its pages, and the page whose left edge equals the pager's scroll offset is the
        // one shown.
        pager.setCurrentItem(position, false);
        row(list, 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        fail("no banner " + position);
    }

    @Test
    public void homeShowsRecommendedBannersCategoriesAndGamesAndRefreshes() throws Exception {
        openHome();
        View card = row(list, 0);
        assertEquals("星海传说", text(card, R.id.tv_goods_name));
        assertEquals("角色扮演", text(card, R.id.home_fenl_text));
        assertEquals("下载12.5万+", text(card, R.id.home_download_text));
        ViewPager banners = (ViewPager) ((ViewGroup) row(list, 1).findViewById(R.id.bannerLayout)).getChildAt(0);
        // The server's answer carries five banners, and the grid shows four category cells.
        assertEquals(5, banners.getAdapter().getCount());
        GridView grid = row(list, 2).findViewById(R.id.homeGridview);
        assertEquals(4, grid.getChildCount());
        assertEquals("休闲益智", text(grid.getChildAt(2), R.id.text));
        assertEquals(ALL, games());
        View row = row(list, 5);
        assertEquals("轻松三消，休闲益智", text(row, R.id.tv_price));
        assertEquals("下载24.0万+   1MB", text(row, R.id.tv_unit));

        tapCategory("策略战棋");
        // The chosen category leaves a single game row: 3 headers + 1 = 4 items.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The listener is read by reflection and called directly after setRefreshing(true), which
        // is what the layout does on a user's pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The user's pull: the spinner shows and the layout calls its listener.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Two seconds of looper time let the refresh complete and hide the spinner. The list then
        // returns to every game, so a refresh drops the category filter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(swipe.isRefreshing());
        waitFor(() -> list.getAdapter().getItemCount() == 3 + ALL.size());
        assertEquals(ALL, games());
    }

    @Test
    public void bannerOpensPageByLinkTypeAndLoginOnlyBannersAskToLogIn() {
        openHome();
        // Banner link types differ. 0 opens game 1's download page, and 1 and 4 open plain web
        // pages. 2 and 3 require a login, so while logged out they start CodeLoginActivity.
        tapBanner(0);
        Intent game = started(main);
        assertEquals(BoxDownloadWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Biz.getInstance().getDownloadWebUrl("1"), game.getStringExtra("url_like"));
        assertEquals(1, ((HomeRecommendDao) game.getSerializableExtra("mGameDao")).getId());
        tapBanner(1);
        assertEquals(Constant.BASEURL + "page/activity", web(started(main)));
        tapBanner(2);
        assertEquals(CodeLoginActivity.class.getName(), started(main).getComponent().getClassName());
        tapBanner(3);
        assertEquals(CodeLoginActivity.class.getName(), started(main).getComponent().getClassName());

        // After login, banners 2 and 3 open web pages whose query carries the access token or user
        // id encoded with Base64Util.
        LoginUserBoxDao user = login();
        tapBanner(2);
        assertEquals("https://box.example/static/gamebox/#/pages/user/invitation?access_token="
                + Base64Util.encryptByBase64(user.getAccess_token(), "ENCRYPTION_KEY_PLACEHOLDER"), web(started(main)));
        tapBanner(3);
        assertEquals("https://box.example/static/gamebox/#/pages/user/spread?user_id="
                + Base64Util.encryptByBase64(user.getUser_id(), "ENCRYPTION_KEY_PLACEHOLDER"), web(started(main)));
        tapBanner(4);
        assertEquals(Constant.BASEURL + "page/notice", web(started(main)));
    }

    /**
     * Asserts the intent targets BoxWebViewActivity and returns its url_like extra.
     */
    private static String web(Intent intent) {
        assertEquals(BoxWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url_like");
    }

    @Test
    public void categoryReplacesTheGameList() {
        openHome();
        tapCategory("休闲益智");
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(Arrays.asList("消消乐园", "星星连连看"), games());
        tapCategory("全部");
        waitFor(() -> list.getAdapter().getItemCount() == 3 + ALL.size());
        assertEquals(ALL, games());
    }

    @Test
    public void cardAndRowDownloadPauseResumeInstallAndOpen() {
        openHome();
        // Once finished, the card's button reopens the installer for the same 1.apk.
        assertInstalls(autoInstall, "1.apk");
        row(list, 0).findViewById(R.id.xz_btn_submit).performClick();
        assertInstalls(started(main), "1.apk");

        View row = row(list, 4);
        Button button = row.findViewById(R.id.xz_btn_submit);
        assertEquals("剑影江湖", text(row, R.id.tv_goods_name));
        // The held network lets the first tap start the download and show a percentage label. The
        // second tap then pauses it before go() releases the held block.
        SlowApk network = new SlowApk("2.apk");
        button.performClick();
        waitFor(() -> button.getText().toString().endsWith("%"));
        button.performClick();
        network.go();
        waitFor(() -> "继续".equals(button.getText().toString()));
        // Waits for the server-side counter before measuring the file. The partial file must be
        // non-empty and shorter than the full 3 × 1048576 bytes.
        waitFor(() -> BoxServer.downloads(2) == 86001);
        File apk = new File(Constant.FILE_PATH + "2.apk");
        assertTrue(apk.length() > 0 && apk.length() < 3 * 1048576);

        // The third tap resumes, and the finished file's length equals the full size.
        button.performClick();
        waitFor(() -> "安装".equals(button.getText().toString()));
        assertEquals(3 * 1048576, apk.length());
        button.performClick();
        assertInstalls(started(main), "2.apk");

        // After the package is installed with a launcher entry, the same button relabels and
        // launches the game instead of the installer.
        installGame("com.example.jianying");
        button.performClick();
        assertEquals("打开", button.getText().toString());
        assertOpens(started(main), "com.example.jianying");
    }

    @Test
    public void rowAndCardOpenTheGamePageAndTheRowFollowsItsDownload() {
        openHome();
        View row = row(list, 5);
        // Row 5 is game 3; its page intent carries the game's fields serialized in mGameDao.
        row.performClick();
        Intent page = started(main);
        assertEquals(BoxDownloadWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Biz.getInstance().getDownloadWebUrl("3"), page.getStringExtra("url_like"));
        HomeRecommendDao game = (HomeRecommendDao) page.getSerializableExtra("mGameDao");
        assertEquals(3, game.getId());
        assertEquals("消消乐园", game.getName());
        assertEquals("com.example.xiaoxiao", game.getPackagename());
        assertEquals(Constant.BASEURL + "apk/3.apk", game.getUrl());
        // The download is started from the page screen only, yet afterwards the untouched home row
        // shows the finished label as well.
        BoxDownloadWebViewActivity screen = open(page);
        Button download = screen.findViewById(R.id.web_down_btn_submit);
        download.performClick();
        waitFor(() -> "安装".equals(download.getText().toString()));
        screen.finish();
        assertEquals("安装", text(row, R.id.xz_btn_submit));

        // The card's rl_item opens the page of game 1, the recommended game.
        row(list, 0).findViewById(R.id.rl_item).performClick();
        assertEquals(1, ((HomeRecommendDao) started(main).getSerializableExtra("mGameDao")).getId());
    }

    /**
     * Hands the server's home data to a home fragment as Biz.homeDateList does; the test drops the
     * first categories or the recommended game, as a later answer of the server may.
     */
    private static void deliver(HomeDateInterface home, int firstCategory, boolean recommended) {
        // done is set inside the callback. waitFor runs the main looper until the answer arrives,
        // then idle() flushes whatever the fragment posted.
        boolean[] done = new boolean[1];
        Biz.getInstance().homeDateList(new HomeDateInterface() {
            @Override
            public void onSuccess(List<BannerDao> banners, List<HomeClassifyDao> classify, List<DownloadTask> tasks, List<DownloadTask> recommend) {
                // Drops the categories before firstCategory and passes a copied list rather than a
                // subList view. With recommended false an empty list replaces the recommended
                // games.
                home.onSuccess(banners, new ArrayList<>(classify.subList(firstCategory, classify.size())), tasks,
                        recommended ? recommend : new ArrayList<DownloadTask>());
                done[0] = true;
            }

            @Override
            public void onError() {
                fail("no home data");
            }
        });
        waitFor(() -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void h5BuildWithoutRecommendedGameStartsTheTappedRowsGame() {
        // An H5-game build (manifest GAMEURL set) keeps the card, for the H5 game, above the rows.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("GAMEURL", BoxServer.start() + "h5game");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.home_recyclerview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 + ALL.size());
        // tabview_0 is the first tab's fragment tag. This answer has every category and no
        // recommended game.
        deliver((newHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tabview_0"), 0, false);
        assertEquals(ALL, games());
        // With no recommended game, the row's button starts just that row's game. The manager
        // holds one download, named after row 4's game.
        row(list, 4).findViewById(R.id.xz_btn_submit).performClick();
        waitFor(() -> DownloadManager.getInstance().getAllInfo().size() == 1);
        assertEquals("剑影江湖", DownloadManager.getInstance().getAllInfo().get(0).name);
    }

    /** The old home fragment, which no screen shows, on a plain screen; answers its list. */
    private homeFragment oldHome() {
        // The fragment is added straight into android.R.id.content with commitNow, so its view
        // exists when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        homeFragment home = homeFragment.newInstance("首页");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        list = home.getView().findViewById(R.id.home_recyclerview);
        return home;
    }

    @Test
    public void oldHomeShowsTheCategoriesOfTheLatestAnswer() {
        homeFragment home = oldHome();
        // First an answer lacking the first category, then the full one. The grid must show the
        // four cells of the latest, and a cell's click passes its own label as the title extra.
        deliver(home, 1, true);
        deliver(home, 0, true);
        GridView grid = row(list, 2).findViewById(R.id.homeGridview);
        assertEquals(4, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent category = started(home.getActivity());
        assertEquals(text(grid.getChildAt(0), R.id.text), category.getStringExtra("title"));
    }

    /**
     * On a short screen the recommended game downloads while its row is scrolled away, and a later
     * answer without a recommended game drops the card; the download then ends.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void oldHomeRecommendedDownloadEndsAfterItsCardAndRowAreGone() {
        // Held so the recommended download is still running, with bytes already read, when its
        // card is dropped.
        SlowApk network = new SlowApk("1.apk");
        homeFragment home = oldHome();
        deliver(home, 0, true);
        DownloadTask recommended = DownloadManager.getInstance().getAllTasks().get(0);
        waitFor(() -> recommended.finishedLength > 0);
        // At h240dp the screen is short, so scrolling row by row moves the card and earlier rows
        // out of view.
        for (int i = 3; i < 3 + ALL.size(); i++) { // scrolled down row by row
            row(list, i);
        }
        // This answer has no recommended game, so the card goes. Releasing the network then lets
        // the download reach the finished list.
        deliver(home, 0, false);
        network.go();
        waitFor(() -> DownloadManager.getInstance().getFinishedInfos().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // idle() lets the finished state post to the list before the button label at position 2 is
        // read.
        assertEquals("安装", text(row(list, 2), R.id.xz_btn_submit));
    }
}
