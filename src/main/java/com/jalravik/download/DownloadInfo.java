/*
 * Holds one download record as public mutable fields; DownloadTask copies them in when restoring
 * and writes them back on every save, and isFinished compares state with the completed constant.
 */
package com.jalravik.download;

/**
 * 一条下载记录，保存在 download.db 的 download 表里，重启后仍在。
 */
public class DownloadInfo {

    public String key;
    public long id;
    public String url;
    public String name;
    public String packageName;      // 包名
    public String contents;
    public String download;      // 下载量（万）
    public String size;          // 服务器给的大小（MB）
    public String extras;        // 图标地址
    public String classify_name;
    public String path;          // 本地文件
    public int state;
    public long finishedLength;
    public long contentLength;
    public long createTime;

    public boolean isFinished() {
        return state == DownloadTask.STATE_COMPLETED;
    }
}
