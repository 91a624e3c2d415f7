package com.jalravik.download;

/**
 * 单个下载任务的监听（每个显示该游戏的界面一个），回调都在主线程。
 * 状态：0 未开始，1 下载中，2 已完成，3 出错，4 已暂停，5 等待
 */
public interface DownloadListener {

    void onStateChanged(String key, int state);

    /** total 为 0 表示长度未知 */
    void onProgressChanged(String key, long finishedLength, long contentLength);
}
