/*
 * Keeps one process-wide registry of download tasks, keyed by game id, plus the list of saved
 * records; both are loaded from the database helper when the singleton is first built.
 * Builder.create and createTask return the existing task for a key instead of registering a second
 * one. Tasks call back into execute, save, onCreated and the post methods, which run downloads on
 * a shared three-thread pool and deliver every listener callback through a main-looper Handler.
 * Record lists and counts are read under the manager's lock. destroy drops the singleton, so the
 * next getInstance reloads from storage.
 */
package com.jalravik.download;

import android.os.Handler;
import android.os.Looper;

import com.jalravik.box.application.myApplication;
import com.jalravik.box.utils.MessageWrap;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理（单例）。一个游戏一个任务（key = 游戏 id），记录存在 download.db，
 * 文件存在 Constant.FILE_PATH 下。所有监听回调都在主线程。
 */
public class DownloadManager {
    /**
     * Cleared by destroy(), so a later getInstance() builds a new manager that reloads its records
     * from the database.
     */
    private static DownloadManager instance;
    private static DownloadDBHelper dbHelper;                                  // 进程内共用
    /**
     * Static, so it is shared by every manager instance, including one built after destroy(). A
     * fourth started task waits in the pool queue with its state still WAITING.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3); // 同时下载 3 个

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by the manager lock. It also holds tasks that were created but never started, so
     * later lookups for a key return the same object.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();   // 所有任务，按 key
    /**
     * Holds only tasks that have a record: restored ones, plus those added at index 0 by onCreated
     * when a task first starts. A created but never started task is in tasks but not here.
     */
    private final List<DownloadInfo> infos = new ArrayList<>();        // 所有记录，新的在前
    /**
     * Copy-on-write, so postJob can iterate on the main thread while other threads add or remove
     * listeners.
     */
    private final List<DownloadJobListener> jobListeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized on the class, which is the same lock destroy() takes when it clears instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            if (dbHelper == null) {
                dbHelper = new DownloadDBHelper(myApplication.getInstance());
            }
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Each saved record gets its own task. The DownloadTask constructor turns a stored running or
     * waiting state into paused.
     */
    private DownloadManager() {
        for (DownloadInfo info : dbHelper.loadAll()) {
            infos.add(info);
            tasks.put(info.key, new DownloadTask(this, info));
        }
    }

    /**
     * Ignores null and any listener already registered, so each listener gets one callback per
     * event.
     */
    public void addDownloadJobListener(DownloadJobListener l) {
        if (l != null && !jobListeners.contains(l)) {
            jobListeners.add(l);
        }
    }

    public void removeDownloadJobListener(DownloadJobListener l) {
        jobListeners.remove(l);
    }

    /** 新建一个游戏的任务；该游戏已有任务时 create() 返回同一个对象 */
    public Builder newTask(long id, String url, String name, String packageName, String contents,
                           String download, String size, String classifyName) {
        // A fresh task is built even when this id already has one; create() then discards it in
        // favour of the stored task, so the fields set here are not applied in that case.
        DownloadTask t = new DownloadTask(this, id);
        t.url = url;
        t.name = name;
        t.packageName = packageName;
        t.contents = contents;
        t.download = download;
        t.sizes = size;
        t.classify_name = classifyName;
        return new Builder(t);
    }

    public class Builder {
        private final DownloadTask task;

        Builder(DownloadTask task) {
            this.task = task;
        }

        /** 图标地址 */
        public Builder extras(String extras) {
            task.extras = extras;
            return this;
        }

        /**
         * Only registers the task under its key. It reaches infos and the database only when
         * start() builds its record.
         */
        public DownloadTask create() {
            synchronized (DownloadManager.this) {
                DownloadTask old = tasks.get(task.key);
                if (old != null) {
                    return old;
                }
                tasks.put(task.key, task);
                return task;
            }
        }
    }

    /** 记录对应的任务（已有则返回同一个），listener 不为 null 时加为它的监听 */
    public DownloadTask createTask(DownloadInfo info, DownloadListener listener) {
        DownloadTask task;
        // The lookup-or-insert runs under the manager lock, so two callers cannot register two
        // tasks for one key. setListener runs outside the lock because it calls the listener
        // straight away.
        synchronized (this) {
            task = tasks.get(info.key);
            if (task == null) {
                task = new DownloadTask(this, info);
                tasks.put(info.key, task);
            }
        }
        if (listener != null) {
            task.setListener(listener);
        }
        return task;
    }

    /** 所有有记录的任务，新的在前；返回的是新列表，可以修改 */
    public synchronized List<DownloadTask> getAllTasks() {
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadInfo info : infos) {
            list.add(tasks.get(info.key));
        }
        return list;
    }

    /** 未完成的任务（“下载中”页） */
    public synchronized List<DownloadTask> getAllTasksdtxz() {
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadInfo info : infos) {
            // isFinished checks only for the completed state, so failed and paused records count
            // as unfinished here and in getUnfinishedCount.
            if (!info.isFinished()) {
                list.add(tasks.get(info.key));
            }
        }
        return list;
    }

    /** 所有记录，新的在前 */
    public synchronized List<DownloadInfo> getAllInfo() {
        // The list is a copy, but the DownloadInfo objects in it are the live records that tasks
        // keep writing to.
        return new ArrayList<>(infos);
    }

    /** 已完成的记录 */
    public synchronized List<DownloadInfo> getFinishedInfos() {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : infos) {
            if (info.isFinished()) {
                list.add(info);
            }
        }
        return list;
    }

    /** 未完成的下载数（角标） */
    public synchronized int getUnfinishedCount() {
        int count = 0;
        for (DownloadInfo info : infos) {
            if (!info.isFinished()) {
                count++;
            }
        }
        return count;
    }

    /** 随 MainActivity 销毁：暂停所有下载并保存进度，去掉所有监听；下次 getInstance() 重新从库里加载 */
    public void destroy() {
        // The singleton is cleared first, so a getInstance() call during shutdown builds a new
        // manager instead of returning this one.
        synchronized (DownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        // Job listeners are dropped before the pauses, so the onCompleted posts from the stopping
        // downloads reach no job listener.
        jobListeners.clear();
        List<DownloadTask> all;
        synchronized (this) {
            // The tasks are copied under the lock and paused outside it, because pause() takes
            // each task's own lock and writes to the database.
            all = new ArrayList<>(tasks.values());
        }
        for (DownloadTask task : all) {
            // pause() only changes the state; a running download thread stops at its next read and
            // saves its progress itself.
            task.pause();
            task.clear();
            task.getListeners().clear();
        }
    }

    void execute(DownloadTask task) {
        EXECUTOR.execute(task);
    }

    void save(DownloadInfo info) {
        dbHelper.save(info);
    }

    void onCreated(DownloadTask task) {
        synchronized (this) {
            // Newest first. A record is added here once, when start() builds it for the task.
            infos.add(0, task.getInfo());
        }
        postJob(task, 0, false);
    }

    /** 通知记录监听：0 onCreated，1 onStarted，2 onCompleted；新建和结束后发 MessageWrap 刷新角标 */
    void postJob(DownloadTask task, final int what, final boolean success) {
        // The record is fetched now, but the listeners read it later on the main thread, so they
        // see its values at that later time.
        final DownloadInfo info = task.getInfo();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadJobListener l : jobListeners) {
                    if (what == 0) {
                        l.onCreated(info);
                    } else if (what == 1) {
                        l.onStarted(info);
                    } else {
                        l.onCompleted(success, info);
                    }
                }
                // Started events skip the badge refresh because moving from waiting to running
                // leaves the unfinished count unchanged.
                if (what != 1) {
                    EventBus.getDefault().post(MessageWrap.getInstance("下载", 1));
                }
            }
        });
    }

    void postState(final DownloadTask task, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : task.getListeners()) {
                    l.onStateChanged(task.key, state);
                }
            }
        });
    }

    void postProgress(final DownloadTask task) {
        // The lengths are captured when posting, so each callback shows the progress of that
        // moment. The state, by contrast, is checked when the callback runs.
        final long done = task.finishedLength;
        final long total = task.contentLength;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 暂停后不再显示进度，免得盖掉“继续”
                if (task.state != DownloadTask.STATE_RUNNING && task.state != DownloadTask.STATE_COMPLETED) {
                    return;
                }
                for (DownloadListener l : task.getListeners()) {
                    l.onProgressChanged(task.key, done, total);
                }
            }
        });
    }
}
