/*
 * Stores one row per download in SQLite, keyed by the key string. save writes a DownloadInfo as a
 * whole row and replaces any row with the same key, and loadAll reads every row back into new
 * DownloadInfo objects, newest createTime first. Both methods are synchronized on the helper, so
 * callers sharing one instance can't interleave a write with a read.
 */
package com.jalravik.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载记录库 download.db，一张 download 表，每个游戏（key）一行。
 */
public class DownloadDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";
    /**
     * Raising this number calls onUpgrade, which leaves the table unchanged.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download";

    public DownloadDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The package name is kept in the pageName column; save and loadAll both map it to
        // packageName.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
                "key TEXT PRIMARY KEY, id INTEGER, url TEXT, name TEXT, pageName TEXT, " +
                "contents TEXT, download TEXT, size TEXT, extras TEXT, classify_name TEXT, " +
                "path TEXT, state INTEGER, finishedLength INTEGER, contentLength INTEGER, " +
                "createTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 新增或覆盖一条记录 */
    public synchronized void save(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("key", info.key);
        v.put("id", info.id);
        v.put("url", info.url);
        v.put("name", info.name);
        v.put("pageName", info.packageName);
        v.put("contents", info.contents);
        v.put("download", info.download);
        v.put("size", info.size);
        v.put("extras", info.extras);
        v.put("classify_name", info.classify_name);
        v.put("path", info.path);
        v.put("state", info.state);
        v.put("finishedLength", info.finishedLength);
        v.put("contentLength", info.contentLength);
        v.put("createTime", info.createTime);
        // CONFLICT_REPLACE turns a save for an existing key into a replacement of the whole row,
        // so every field must be filled in, not just the changed ones.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 全部记录，新的在前 */
    public synchronized List<DownloadInfo> loadAll() {
        List<DownloadInfo> list = new ArrayList<>();
        // An empty table gives an empty list, not null.
        Cursor c = getWritableDatabase().query(TABLE, null, null, null, null, null, "createTime DESC");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                // Column indexes are looked up by name, so the order of columns in the table
                // doesn't matter.
                info.key = c.getString(c.getColumnIndex("key"));
                info.id = c.getLong(c.getColumnIndex("id"));
                info.url = c.getString(c.getColumnIndex("url"));
                info.name = c.getString(c.getColumnIndex("name"));
                info.packageName = c.getString(c.getColumnIndex("pageName"));
                info.contents = c.getString(c.getColumnIndex("contents"));
                info.download = c.getString(c.getColumnIndex("download"));
                info.size = c.getString(c.getColumnIndex("size"));
                info.extras = c.getString(c.getColumnIndex("extras"));
                info.classify_name = c.getString(c.getColumnIndex("classify_name"));
                info.path = c.getString(c.getColumnIndex("path"));
                info.state = c.getInt(c.getColumnIndex("state"));
                info.finishedLength = c.getLong(c.getColumnIndex("finishedLength"));
                info.contentLength = c.getLong(c.getColumnIndex("contentLength"));
                info.createTime = c.getLong(c.getColumnIndex("createTime"));
                list.add(info);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            c.close();
        }
        return list;
    }
}
