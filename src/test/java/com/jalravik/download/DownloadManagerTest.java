/*
 * Tests DownloadManager and its DownloadTask objects against the server's APK files. Pausing keeps
 * a partial file and a record. After the manager is destroyed, a new manager rebuilds the same
 * game's task paused with the kept length, and resuming asks only for the remaining bytes. It
 * finishes with content that matches a full download. The same game id always yields one task, and
 * a missing file fails but is still recorded. Of several listeners set on one task, pauseListener
 * and clear silence the last one set while an earlier one keeps hearing.
 */
package com.jalravik.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalravik.box.DownloadTestBase;
import com.jalravik.box.constant.Constant;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The download rules: one task a game, pause and resume, records kept, every screen hears its game. */
public class DownloadManagerTest extends DownloadTestBase {

    /** Records what a task's listener is told. */
    private static class Seen implements DownloadListener {
        /**
         * Every state the listener is told, in order; progress holds each reported current length.
         */
        final List<Integer> states = new ArrayList<>();
        final List<Long> progress = new ArrayList<>();

        /**
         * Answers -1 when no state has been heard yet.
         */
        int state() {
            return states.isEmpty() ? -1 : states.get(states.size() - 1);
        }

        @Override
        public void onStateChanged(String key, int state) {
            states.add(state);
        }

        @Override
        public void onProgressChanged(String key, long current, long total) {
            progress.add(current);
        }
    }

    /** The task for a game of the stand-in server, built as Biz builds it. */
    private static DownloadTask game(DownloadManager manager, int id, int megabytes) {
        // Address, name, package and icon all derive from the id, so repeated calls with one id
        // pass identical arguments. oneGameIsOneTask shows the manager then returns the same task.
        return manager.newTask(id, Constant.BASEURL + "apk/" + id + ".apk", "game" + id, "com.example.game" + id,
                "contents", "1.0", megabytes + "", "classify").extras(Constant.BASEURL + "img/game" + id + ".png").create();
    }

    @Test
    public void pauseKeepsProgressAndResumeContinuesWithRangeAfterARestart() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadTask task = game(manager, 2, 3);
        Seen seen = new Seen();
        task.setListener(seen);
        // A one-element array lets the anonymous listener set a flag the test thread can read.
        boolean[] ended = new boolean[1];
        manager.addDownloadJobListener(new DownloadJobListener() {
            @Override
            public void onCreated(DownloadInfo info) {
            }

            @Override
            public void onStarted(DownloadInfo info) {
            }

            @Override
            public void onCompleted(boolean success, DownloadInfo info) {
                // A paused job ends as an unsuccessful completion, which is what this flag
                // catches.
                ended[0] = !success;
            }
        });
        SlowApk network = new SlowApk("2.apk");
        task.start();
        waitFor(() -> task.finishedLength > 0);
        // The task is paused before the held-back response is released, so the job stops with a
        // partial file.
        task.pause();
        network.go();
        waitFor(() -> ended[0]);
        assertEquals(DownloadTask.STATE_PAUSED, seen.state());
        File apk = new File(task.path);
        long kept = apk.length();
        // 3 MB is 3 × 1048576 bytes, and the kept part must be non-empty and shorter than that.
        assertTrue(kept > 0 && kept < 3 * 1048576);
        assertEquals(kept, task.finishedLength);

        // The record outlives the manager: the same game comes back paused with its progress.
        manager.destroy();
        DownloadManager fresh = DownloadManager.getInstance();
        assertNotSame(manager, fresh);
        DownloadTask restored = game(fresh, 2, 3);
        assertEquals(kept, restored.finishedLength);
        Seen again = new Seen();
        restored.setListener(again);
        // Setting a listener reports the task's current state at once; no start is called before
        // this check.
        assertEquals(DownloadTask.STATE_PAUSED, again.state());

        restored.resume();
        waitFor(() -> again.state() == DownloadTask.STATE_COMPLETED);
        // The resume request asks for bytes from the kept length onward, and its first progress
        // report already counts past them.
        assertEquals("bytes=" + kept + "-", network.range);
        assertTrue(again.progress.get(0) > kept);
        byte[] whole = Files.readAllBytes(apk.toPath());
        assertEquals(3 * 1048576, whole.length);
        // Full content follows byte i = i mod 251, so a misplaced or repeated chunk fails at its
        // first wrong index.
        for (int i = 0; i < whole.length; i++) {
            if ((whole[i] & 0xff) != i % 251) {
                throw new AssertionError("byte " + i + " differs from a full download");
            }
        }
    }

    @Test
    public void oneGameIsOneTaskAndAMissingGameFails() {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadTask task = game(manager, 3, 1);
        assertSame(task, game(manager, 3, 1));
        task.start();
        Seen seen = new Seen();
        game(manager, 3, 1).setListener(seen);
        waitFor(() -> seen.state() == DownloadTask.STATE_COMPLETED);
        // Starting a completed task again adds no record, and the file stays at 1048576 bytes.
        game(manager, 3, 1).start();
        assertEquals(1, manager.getAllInfo().size());
        assertEquals(1048576, new File(task.path).length());

        DownloadTask missing = game(manager, 99, 1);
        Seen failed = new Seen();
        missing.setListener(failed);
        missing.start();
        waitFor(() -> failed.state() == DownloadTask.STATE_FAILED);
        // The failed download keeps its record, making two in all.
        assertEquals(2, manager.getAllInfo().size());
    }

    /** Each screen's listener hears the game's task; a screen pausing and clearing its own leaves the others. */
    @Test
    public void everyScreenHearsTheTaskAndClearingTheCurrentListenerLeavesTheOthers() {
        DownloadTask task = game(DownloadManager.getInstance(), 3, 1);
        Seen card = new Seen() { // another screen's kind of listener
        };
        Seen row = new Seen();
        task.setListener(card);
        task.setListener(row);
        task.pauseListener();
        task.clear();
        task.start();
        waitFor(() -> card.state() == DownloadTask.STATE_COMPLETED);
        assertTrue(card.progress.contains(1048576L));
        // Clearing dropped the last listener set, "row", which only ever heard STATE_NONE when it
        // was set. "card" still heard progress up to the full 1048576 bytes.
        assertEquals(List.of(DownloadTask.STATE_NONE), row.states);
    }
}
