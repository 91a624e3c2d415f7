package com.jalravik.box;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.bralavik.newbox.MainActivity;
import com.jalravik.box.biz.Biz;
import com.jalravik.box.constant.Constant;
import com.jalravik.box.dao.LoginUserBoxDao;
import com.jalravik.box.db.SerchRecordsDao;
import com.jalravik.box.intfase.BoxUserInterface;
import com.jalravik.box.server.BoxServer;
import com.jalravik.download.DownloadManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: Robolectric is the Android host, the stand-in server (stubs/server)
 * answers on loopback at box.baseurl, and the app's singletons start fresh in every test, since
 * Robolectric gives each test a new application but keeps static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BoxTestBase {

    /** The preset account of the stand-in server's data. */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    @BeforeClass
    public static void startServer() {
        // Runs before Robolectric creates the application, so Constant.BASEURL reads this address.
        BoxServer.start();
    }

    @Before
    public void freshState() throws Exception {
        BoxServer.reset();
        clearStatic(Biz.class, "instance");
        clearStatic(SerchRecordsDao.class, "instance");
        clearStatic(DownloadManager.class, "instance");
        clearStatic(DownloadManager.class, "dbHelper");
        clearStatic(MainActivity.class, "mWelfarelDate");
        // Screens of earlier tests are never destroyed and would stay on the bus.
        clearStatic(EventBus.class, "defaultInstance");
        // Constant.FILE_PATH keeps the first test's storage folder; FileProvider reads the current
        // one. Games downloaded by an earlier test are removed.
        File games = new File(Constant.FILE_PATH);
        ShadowEnvironment.setExternalStorageDirectory(games.getParentFile().toPath());
        File[] apks = games.listFiles();
        for (int i = 0; apks != null && i < apks.length; i++) {
            apks[i].delete();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Stops this test's downloads, so none reports into the next test. */
    @After
    public void stopDownloads() {
        DownloadManager.getInstance().destroy();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof SQLiteOpenHelper) {
            ((SQLiteOpenHelper) field.get(null)).close();
        }
        field.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds: the server's answers and the downloads
     * arrive on other threads and are posted to the main looper.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the preset user in through Biz and stores it, as the login screens do. */
    protected static LoginUserBoxDao login() {
        final LoginUserBoxDao[] user = new LoginUserBoxDao[1];
        Biz.getInstance().BoxLogin(PHONE, PASSWORD, new BoxUserInterface() {
            @Override
            public void userSuccess(LoginUserBoxDao mBoxDao) {
                SerchRecordsDao.getInstance(RuntimeEnvironment.getApplication()).addLoginUser(mBoxDao);
                user[0] = mBoxDao;
            }

            @Override
            public void error(String mErrorMsg) {
                fail(mErrorMsg);
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** The intent of the screen that the activity (or, for null, the application) started last. */
    protected static Intent started(Activity from) {
        return from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
    }

    /** Creates, starts and resumes the screen that the intent names, as Android would. */
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The main screen, with the recommended game already installed: else the home tab downloads it
     * by itself and opens the installer while the test looks at something else.
     */
    protected static MainActivity openMain() {
        PackageInfo recommended = new PackageInfo();
        recommended.packageName = "com.example.xinghai";
        recommended.applicationInfo = new ApplicationInfo();
        recommended.applicationInfo.packageName = recommended.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recommended);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A plain screen to call the app's ToActivity helpers from, as the app's own screens do. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
