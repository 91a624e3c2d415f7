package com.jalravik.download;

/**
 * 下载记录的监听（可注册多个），回调都在主线程。
 */
public interface DownloadJobListener {

    /** 新建了下载记录 */
    void onCreated(DownloadInfo info);

    /** 开始下载（每次运行一次） */
    void onStarted(DownloadInfo info);

    /** 每次运行结束：success 为 true 表示下载完成，暂停或出错为 false */
    void onCompleted(boolean success, DownloadInfo info);
}
