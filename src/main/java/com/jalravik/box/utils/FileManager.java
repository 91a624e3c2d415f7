package com.jalravik.box.utils;

import android.content.Context;

/**
 * 下载文件管理。下载文件放在 Constant.FILE_PATH，由 com.jalravik.download 负责。
 */
public class FileManager {

    public FileManager(Context context) {
    }
}
