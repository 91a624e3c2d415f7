package com.jalravik.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests that download games: rows of download lists, installed games, and a slow
 * network to pause a download part-way.
 */
public abstract class DownloadTestBase extends BoxTestBase {

    /** Lets a held download go before the base stops this test's downloads. */
    @After
    public void releaseSlowApk() {
        if (ResponseCache.getDefault() instanceof SlowApk) {
            ((SlowApk) ResponseCache.getDefault()).go();
        }
        ResponseCache.setDefault(null);
    }

    /** The row view at an adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Installs a game's package with a launcher screen, as the system installer would. */
    protected static void installGame(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".GameActivity";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /** Checks that the intent hands apk (a file of the games folder) to the system installer. */
    protected static void assertInstalls(Intent intent, String apk) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.lanou3g.download.fileProvidertang/games/" + apk, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Checks that the intent opens the installed game pkg. */
    protected static void assertOpens(Intent intent, String pkg) {
        assertEquals(pkg + ".GameActivity", intent.getComponent().getClassName());
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A slow network for one APK: the JVM's response cache sees every block a download reads, on
     * the download thread, so the download holds after its first block until go(). A pause tapped
     * meanwhile stops it part-way, whatever the machine's speed. It also notes the Range asked for.
     */
    protected static final class SlowApk extends ResponseCache {
        private final String apk;
        private final CountDownLatch go = new CountDownLatch(1);
        public volatile String range;

        public SlowApk(String apk) {
            this.apk = apk;
            ResponseCache.setDefault(this);
        }

        public void go() {
            go.countDown();
        }

        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            if (uri.getPath().endsWith("/" + apk)) {
                range = headers.containsKey("Range") ? headers.get("Range").get(0) : null;
            }
            return null;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            if (!uri.getPath().endsWith("/" + apk)) {
                return null;
            }
            return new CacheRequest() {
                long seen;

                @Override
                public OutputStream getBody() {
                    return new OutputStream() {
                        @Override
                        public void write(int b) {
                            write(new byte[]{(byte) b}, 0, 1);
                        }

                        @Override
                        public void write(byte[] b, int off, int len) {
                            try {
                                if (seen > 0) {
                                    go.await(15, TimeUnit.SECONDS);
                                }
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                            seen += len;
                        }
                    };
                }

                @Override
                public void abort() {
                }
            };
        }
    }
}
