/*
 * Checks the launch screen's flow. On first start it shows the agreement screen. After consent it
 * counts down to the next screen, which is the main screen, or the web game when the manifest sets
 * GAMEURL. The tests cover launches after the first, the skip button, leaving during the
 * countdown, and denied permissions. Time is moved by advancing the main looper's clock, and each
 * check reads which activity the splash started since the last read.
 */
package com.jalravik.box.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.asdofihsf.asff.R;
import com.bralavik.newbox.MainActivity;
import com.jalravik.box.BoxTestBase;
import com.jalravik.box.server.BoxServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class LaunchPageActivityTest extends BoxTestBase {

    /**
     * The launcher intent matches how the system starts the app; setup() runs the lifecycle
     * through resume.
     */
    private static LaunchPageActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(LaunchPageActivity.class, launcher).setup().get();
    }

    /**
     * Advancing the paused main looper by this many milliseconds runs the countdown's posted steps
     * as if that much time had passed.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** First launch: the agreement, then the countdown opens the box; it is asked only once. */
    @Test
    public void firstLaunchAgreesThenCountsDownToMainAndLaterLaunchesSkipTheAgreement() {
        LaunchPageActivity splash = launch();
        // With nothing agreed yet, the splash's first start is the agreement screen.
        Intent agreement = started(splash);
        assertEquals(InstallProtocolsActivity.class.getName(), agreement.getComponent().getClassName());
        InstallProtocolsActivity protocols = open(agreement);
        protocols.findViewById(R.id.text_wyyd).performClick();
        assertTrue(protocols.isFinishing());

        Button button = splash.findViewById(R.id.launch_button);
        // One second in, the label has dropped to "2s" and nothing has been started yet.
        idle(1000);
        assertEquals("2s", button.getText().toString());
        assertNull(started(splash));
        // Two more seconds reach "0s", three in all; only then is the main screen started and the
        // splash finished.
        idle(2000);
        assertEquals("0s", button.getText().toString());
        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The consent is kept, so a second launch starts the main screen with no agreement and no
        // idling.
        LaunchPageActivity again = launch();
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void h5ModeReportsAndOpensTheManifestGameOnEveryLaunch() {
        String url = "https://game.example/h5/index.html";
        // GAMEURL is put into the package's application meta-data, so the app sees it as if the
        // manifest set it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("GAMEURL", url);
        LaunchPageActivity splash = launch();
        open(started(splash)).findViewById(R.id.text_wyyd).performClick();
        // The same three-second countdown then leads to the game web view, carrying the URL in its
        // extra.
        idle(3000);

        Intent game = started(splash);
        assertEquals(BoxGameWebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(url, game.getStringExtra("GameUrl"));
        // Each launch in H5 mode sends one report to the server, so two launches bring the count
        // to two.
        waitFor(() -> BoxServer.h5Reports() == 1);

        // A later launch skips the agreement and counts down to the game too.
        LaunchPageActivity again = launch();
        idle(3000);
        assertEquals(BoxGameWebViewActivity.class.getName(), started(again).getComponent().getClassName());
        waitFor(() -> BoxServer.h5Reports() == 2);
    }

    /** The skip button opens the next screen once; the countdown must not open a second one. */
    @Test
    public void skipButtonOpensMainOnce() {
        LaunchPageActivity splash = launch();
        open(started(splash)).findViewById(R.id.text_wyyd).performClick();
        idle(1000);
        // A skip one second in starts the main screen at once.
        splash.findViewById(R.id.launch_button).performClick();

        assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
        // Idling well past the countdown's end must start nothing more, so the countdown has to
        // stop once skip is used.
        idle(5000);
        assertNull(started(splash));
    }

    /** Backing out of the splash during the countdown leaves the app: no screen opens later. */
    @Test
    public void backDuringTheCountdownOpensNothing() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LaunchPageActivity> controller = Robolectric.buildActivity(LaunchPageActivity.class, launcher).setup();
        LaunchPageActivity splash = controller.get();
        open(started(splash)).findViewById(R.id.text_wyyd).performClick();
        idle(1000);
        // Back, then the full teardown, must also cancel the pending countdown; otherwise idling
        // would start a screen for a finished splash.
        splash.onBackPressed();
        controller.pause().stop().destroy();

        idle(5000);
        assertNull(started(splash));
    }

    @Test
    public void deniedPermissionsStayOnTheSplash() {
        // Both permissions the splash requests are denied before launch, so consent leads to a
        // permission request instead of the countdown.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchPageActivity splash = launch();
        open(started(splash)).findViewById(R.id.text_wyyd).performClick();

        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(splash).getAction());
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        int denied = PackageManager.PERMISSION_DENIED;
        // The result is fed back by hand with both entries denied, as the system would report a
        // refusal.
        splash.onRequestPermissionsResult(1, asked, new int[]{denied, denied});

        assertEquals("权限被禁用,请重新打开获取权限！", toast());
        idle(5000);
        assertNull(started(splash));
        // After the refusal the splash only shows the toast and stays: no screen is started and it
        // is not finishing.
        assertFalse(splash.isFinishing());
    }
}
