/*
 * Defines the SQLite schema for the local database file search.db and builds it the first time the
 * file is opened. It creates three tables: userinfo holds profile fields of a logged-in user, h5yx
 * holds the fields of one game entry, and records holds search-history names. SerchRecordsDao uses
 * the column-name constants as ContentValues keys and as cursor lookups, so renaming a constant
 * renames the column for both writes and reads.
 */
package com.jalravik.box.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordSQLiteOpenHelper  extends SQLiteOpenHelper {
    private static final String DB_NAME = "search.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. onUpgrade is empty, so
     * raising this number alone leaves existing tables unchanged.
     */
    private static final int DB_VERSION = 1 ;

    public static final String COLUMN_ID = "_id" ;
    public static final String phone="phone";
    public static final String nickname="nickname";
    public static final String bind_mem_id = "bind_mem_id";
    public static final String status="status";
    public static final String is_real="is_real";
    public static final String true_name = "true_name";
    public static final String coin_num="coin_num";
    public static final String access_token = "access_token";
    public static final String username = "username";
    public static final String user_id = "user_id";
    public static final String name = "name";
    public static final String pic = "pic";
    public static final String classify_name="classify_name";
    public static final String download = "download";

    /**
     * _id carries no PRIMARY KEY here, so userinfo accepts any number of rows. SerchRecordsDao
     * keeps it to one row by deleting every row before each insert.
     */
    public static final String CREATE_USER="create table userinfo (" +
            COLUMN_ID + " INTEGER , "+
            phone + " TEXT, "+
            nickname + " TEXT," +
            bind_mem_id + " TEXT," +
            status + " TEXT," +
            coin_num + " TEXT," +
            username + " TEXT," +
            user_id + " TEXT," +
            true_name + " true_name," +
            access_token + " TEXT," +
            is_real + " TEXT)";

    public static final String CREATE_H5YX="create table h5yx (" +
            COLUMN_ID + " INTEGER , "+
            name + " TEXT, "+
            pic + " TEXT," +
            classify_name + " TEXT," +
            download + " TEXT " +
            ' ' +
            ')';

    /**
     * Opening is lazy: the file and its tables are only built when SerchRecordsDao first asks for
     * a database handle.
     */
    public RecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the file does not exist yet, so edits to these statements never reach a
        // database that is already installed.
        sqLiteDatabase.execSQL(CREATE_USER);
        sqLiteDatabase.execSQL(CREATE_H5YX);
        // Only this table gets an autoincrementing key, and SerchRecordsDao.delete(int) matches
        // rows on that key.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS records " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT);");


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
