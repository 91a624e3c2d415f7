/*
 * Runs one game's download as a state machine shared by every screen. start() builds and saves a
 * record if needed, marks the task WAITING and queues it on the manager's pool. run() then moves
 * it to RUNNING and streams the file, resuming with an HTTP Range from the length already on disk.
 * pause() only changes the state: the read loop notices it between reads and stops, and run()
 * saves progress and requeues itself if the task was started again meanwhile. State changes go
 * through synchronized methods, and listeners, one per screen class, sit in a copy-on-write list
 * that the manager reads on the main thread.
 */
package com.jalravik.download;

import com.jalravik.box.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个游戏的下载任务。同一个游戏（key）在进程里只有一个对象，所有界面共用。
 * start/pause/resume 可在任意线程调用，监听回调都在主线程。
 */
public class DownloadTask implements Runnable {
    public static final int STATE_NONE = 0;       // 未开始
    public static final int STATE_RUNNING = 1;    // 下载中
    public static final int STATE_COMPLETED = 2;  // 已完成
    public static final int STATE_FAILED = 3;     // 出错
    public static final int STATE_PAUSED = 4;     // 已暂停
    public static final int STATE_WAITING = 5;    // 等待

    public String key;
    public long id;
    public String url;
    public String name;
    public String packageName;      // 包名
    public String contents;
    public String download;      // 下载量（万）
    public String sizes;         // 服务器给的大小（MB）
    public long size;            // 文件字节数，0 表示未知
    public String extras;        // 图标地址
    public String classify_name;
    public String path;          // 本地文件：Constant.FILE_PATH + key + ".apk"
    /**
     * Written by the download thread and read by other threads for progress posts and saves, hence
     * volatile.
     */
    public volatile long finishedLength;
    public volatile long contentLength;

    /**
     * Changed only under the task lock, but volatile so the read loop can see a pause between
     * reads without taking the lock.
     */
    volatile int state = STATE_NONE;
    private final DownloadManager manager;
    private DownloadInfo info;             // 下载记录，start() 之前为 null
    private volatile DownloadListener listener;   // 当前监听：最后设的那个
    private DownloadListener pausedListener; // pauseListener() 暂存的监听
    // 所有设过的监听（每种界面留最后设的一个），状态和进度都告诉它们
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the task lock. It stops a second queued run() from starting a parallel download
     * when start() queues the task again before the first thread has left run().
     */
    private boolean running;                 // 有线程正在下载

    DownloadTask(DownloadManager manager, long id) {
        this.manager = manager;
        this.id = id;
        // The key is the id as text, so id 42 gives key "42" and the path FILE_PATH + "42.apk".
        this.key = String.valueOf(id);
        this.path = Constant.FILE_PATH + key + ".apk";
    }

    /** 由已保存的记录恢复 */
    DownloadTask(DownloadManager manager, DownloadInfo info) {
        // The chained constructor derives key and path from the id; the lines below replace them
        // with the stored values.
        this(manager, info.id);
        this.info = info;
        key = info.key;
        url = info.url;
        name = info.name;
        packageName = info.packageName;
        contents = info.contents;
        download = info.download;
        sizes = info.size;
        extras = info.extras;
        classify_name = info.classify_name;
        path = info.path;
        finishedLength = info.finishedLength;
        contentLength = info.contentLength;
        // size mirrors contentLength, which stays 0 when the server sent no length.
        size = contentLength;
        // 上次进程结束时没下完的，按暂停处理
        state = info.state == STATE_RUNNING || info.state == STATE_WAITING ? STATE_PAUSED : info.state;
        // Written back into the record, so the manager's lists and counts see the paused state as
        // well.
        info.state = state;
    }

    DownloadInfo getInfo() {
        return info;
    }

    /** 开始（未开始、出错、暂停时）：没有记录就先建记录，然后排队下载。其它状态下什么也不做 */
    public synchronized void start() {
        // A completed task cannot be started again, so its record keeps the COMPLETED state.
        if (state == STATE_RUNNING || state == STATE_WAITING || state == STATE_COMPLETED) {
            return;
        }
        boolean created = info == null;
        // Only the first start builds a record, so onCreated and its badge refresh fire once per
        // task.
        if (created) {
            info = new DownloadInfo();
            info.createTime = System.currentTimeMillis();
        }
        // The state is set to WAITING before the pool picks up the task, because run() refuses to
        // start from any other state.
        state = STATE_WAITING;
        // Saved before notifying, so the database already holds a new record by the time listeners
        // hear of it.
        save();
        if (created) {
            manager.onCreated(this);
        }
        manager.postState(this, STATE_WAITING);
        manager.execute(this);
    }

    /** 暂停（下载中或等待时），保留已下载的部分 */
    public synchronized void pause() {
        if (state != STATE_RUNNING && state != STATE_WAITING) {
            return;
        }
        // Only the state changes here. A running download thread returns at its next read, and
        // run() then saves the final length.
        state = STATE_PAUSED;
        save();
        manager.postState(this, STATE_PAUSED);
    }

    /** 继续：用 Range 从已下载的位置接着下 */
    public void resume() {
        // Goes through start(), so a paused or failed task gets a new WAITING run, and download()
        // continues from the length of the file on disk.
        start();
    }

    /** 加一个监听（换掉同一种界面之前设的那个），设为当前监听，并马上告诉它当前状态 */
    public void setListener(DownloadListener listener) {
        // Set outside the task lock. The immediate callback runs on the caller's thread, not
        // through the main-thread handler.
        this.listener = listener;
        if (listener != null) {
            add(listener);
            listener.onStateChanged(key, state);
        }
    }

    /**
     * Drops any listener of the same class, so a screen reopened with a new listener instance does
     * not leave the old one receiving events. Removing while iterating is allowed by the
     * copy-on-write list.
     */
    private void add(DownloadListener listener) {
        for (DownloadListener l : listeners) {
            if (l.getClass() == listener.getClass()) {
                listeners.remove(l);
            }
        }
        listeners.add(listener);
    }

    /** 暂停当前监听（不影响下载和其它监听） */
    public synchronized void pauseListener() {
        if (listener != null) {
            pausedListener = listener;
            listeners.remove(listener);
            listener = null;
        }
    }

    /** 恢复暂停的监听，并告诉当前监听当前状态 */
    public void resumeListener() {
        synchronized (this) {
            if (pausedListener != null) {
                listener = pausedListener;
                add(pausedListener);
                pausedListener = null;
            }
        }
        // Copied into a local because listener is volatile and another thread may clear it after
        // the lock is released.
        DownloadListener l = listener;
        if (l != null) {
            l.onStateChanged(key, state);
        }
    }

    /** 去掉当前监听和暂停的监听（不影响下载和其它监听） */
    public synchronized void clear() {
        listeners.remove(listener);
        listener = null;
        pausedListener = null;
    }

    List<DownloadListener> getListeners() {
        return listeners;
    }

    /** 把任务的当前值写进记录并保存 */
    private synchronized void save() {
        // A task that has never been started has no record and is not stored.
        if (info == null) {
            return;
        }
        info.key = key;
        info.id = id;
        info.url = url;
        info.name = name;
        info.packageName = packageName;
        info.contents = contents;
        info.download = download;
        info.size = sizes;
        info.extras = extras;
        info.classify_name = classify_name;
        info.path = path;
        info.state = state;
        info.finishedLength = finishedLength;
        info.contentLength = contentLength;
        manager.save(info);
    }

    /** 下载线程 */
    @Override
    public void run() {
        synchronized (this) {
            // Rejects a second queued run while another thread is downloading, and also a run
            // whose task was paused before the pool reached it.
            if (running || state != STATE_WAITING) {
                return;
            }
            running = true;
            state = STATE_RUNNING;
            manager.postState(this, STATE_RUNNING); // 在锁里发，监听收到的顺序和状态变化的顺序一致
        }
        manager.postJob(this, 1, false);
        download();
        synchronized (this) {
            running = false;
            // Saved on every way out of download(), so paused, failed and completed runs all store
            // finishedLength.
            save();
            if (state == STATE_WAITING) {
                // 下载线程结束前又被继续了，重新排队
                manager.execute(this);
            }
        }
        // state is read outside the lock; success is true only when the run ended COMPLETED.
        manager.postJob(this, 2, state == STATE_COMPLETED);
    }

    private void download() {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // 记录里还没有进度时，留下的旧文件不算（如清除数据后），从头下
            long done = file.exists() && finishedLength > 0 ? file.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Asks for an uncompressed body, so Content-Length and the bytes written to disk count
            // the same thing.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (done > 0) {
                // For example, with 3,000,000 bytes on disk the header is bytes=3000000- and a
                // server that supports ranges sends only the rest.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // A 416 counts as complete only when the file length equals the saved total; any other
            // 416 falls through to the status check and fails.
            if (code == 416 && done > 0 && done == contentLength) {
                finish(STATE_COMPLETED); // 文件已经完整
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0; // 服务器不支持断点，从头下载
            }
            String length = conn.getHeaderField("Content-Length");
            finishedLength = done;
            // For a 206 the header gives the remaining bytes, so total = done + remaining, e.g.
            // 3,000,000 + 7,000,000 = 10,000,000. A missing header leaves 0, meaning unknown.
            contentLength = length == null ? 0 : done + Long.parseLong(length.trim());
            size = contentLength;
            in = conn.getInputStream();
            // Appends only when resuming; a fresh start or a 200 response overwrites the file.
            out = new FileOutputStream(file, done > 0);
            byte[] buffer = new byte[8192];
            long last = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // A pause is seen only after a read returns, so a stalled connection can delay it
                // up to the 15-second read timeout.
                if (state != STATE_RUNNING) {
                    return; // 已暂停，保留已写的部分
                }
                out.write(buffer, 0, n);
                finishedLength += n;
                long now = System.currentTimeMillis();
                // Progress goes to the main thread at most once per 100 ms rather than once per 8
                // KB buffer.
                if (now - last >= 100) {
                    last = now;
                    manager.postProgress(this);
                }
            }
            out.close();
            // Stopping short of a known total is a failure. With an unknown total, any normal end
            // of stream is taken as complete.
            if (contentLength > 0 && finishedLength < contentLength) {
                throw new IOException("incomplete");
            }
            // The total becomes the real byte count, which also fills in a length the server did
            // not send.
            contentLength = finishedLength;
            size = contentLength;
            manager.postProgress(this);
            finish(STATE_COMPLETED);
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a bad status or a non-numeric length header,
            // ends as FAILED unless the task was paused meanwhile.
            finish(STATE_FAILED);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 只从下载中变为完成/出错；已被暂停的保持暂停 */
    private void finish(int newState) {
        synchronized (this) {
            if (state != STATE_RUNNING) {
                return;
            }
            state = newState;
            manager.postState(this, newState);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
