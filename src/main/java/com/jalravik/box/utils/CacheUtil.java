/*
 * Gives the app's version name for display and empties its cache folders.
 */
package com.jalravik.box.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 个人中心用：版本名和清理缓存。
 */
public class CacheUtil {

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name or any lookup failure gives "", so the caller can show the
            // result directly.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 清空内部和外部缓存目录（下载的安装包和数据库不在这里）
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache is only touched when external storage is mounted; getExternalCacheDir
        // can still return null, and deleteDir ignores that.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录里的所有内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A folder is emptied first because File.delete fails on a folder that isn't empty; a
            // failed delete is ignored and the file stays.
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }
}
