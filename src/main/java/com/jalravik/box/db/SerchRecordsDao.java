/*
 * Reads and writes three tables through RecordSQLiteOpenHelper. Search history gets add-if-absent,
 * list, substring search and delete operations. A single cached user profile and a single cached
 * game entry are each replaced by deleting every row and then inserting one. Most methods open a
 * handle, store it in the shared recordsDb field, do their work and close it, so no connection
 * stays open between those calls. The two readers of the single-row tables loop over every row and
 * keep the values of the last one.
 */
package com.jalravik.box.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalravik.box.dao.BoxH5GameDao;
import com.jalravik.box.dao.LoginUserBoxDao;

import java.util.ArrayList;
import java.util.List;

public class SerchRecordsDao {

    /**
     * One helper per DAO instance; getInstance shares one instance, but the public constructor can
     * still create more.
     */
    RecordSQLiteOpenHelper recordHelper;
    /**
     * Overwritten by most methods and closed before they return, so it is not a usable open handle
     * between calls.
     */
    SQLiteDatabase recordsDb;
    private static SerchRecordsDao instance;

    public SerchRecordsDao(Context context){
        recordHelper = new RecordSQLiteOpenHelper(context);
    }

    /**
     * The check and the creation both run under the class lock, so concurrent first calls produce
     * a single instance. The context from the first call is kept, and contexts passed on later
     * calls are ignored.
     */
    public static SerchRecordsDao getInstance(Context context) {

        synchronized (SerchRecordsDao.class) {
            if (instance == null) {
                instance = new SerchRecordsDao(context);
            }
            return instance;
        }
    }

    /**
     * The duplicate check is an exact match done in isHasRecord, which opens and closes its own
     * handle before this method reopens one. Example: adding "abc" twice stores a single row.
     */
    public void addRecords(String name){
        if (!isHasRecord(name)){
            recordsDb = recordHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put(RecordSQLiteOpenHelper.name, name);
            recordsDb.insert("records", null, values);
            recordsDb.close();
        }

    }

    /**
     * deleteAllUser runs first so that getUser afterwards sees only this row. Each value is joined
     * onto an empty string, so a getter that returns null stores the text "null" rather than SQL
     * NULL.
     */
    public void addLoginUser(LoginUserBoxDao dao){
        deleteAllUser();
        recordsDb = recordHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(RecordSQLiteOpenHelper.phone, ""+dao.getPhone());
        values.put(RecordSQLiteOpenHelper.nickname, ""+dao.getNickname());
        values.put(RecordSQLiteOpenHelper.bind_mem_id, ""+dao.getBind_mem_id());
        values.put(RecordSQLiteOpenHelper.status, ""+dao.getStatus());
        values.put(RecordSQLiteOpenHelper.is_real, ""+dao.getIs_real());
        values.put(RecordSQLiteOpenHelper.coin_num, ""+dao.getCoin_num());
        values.put(RecordSQLiteOpenHelper.access_token, ""+dao.getAccess_token());
        values.put(RecordSQLiteOpenHelper.username, ""+dao.getUsername());
        values.put(RecordSQLiteOpenHelper.true_name, ""+dao.getTrue_name());
        values.put(RecordSQLiteOpenHelper.user_id, ""+dao.getUser_id());
        recordsDb.insert("userinfo", null, values);
        recordsDb.close();
    }

    /**
     * Every h5yx row is read into the same object, so each iteration overwrites the previous one.
     * The last row wins, and an empty table yields a BoxH5GameDao with no fields set.
     */
    public BoxH5GameDao getH5Game(){
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("h5yx", null, null, null,
                null, null, null);
        BoxH5GameDao dao = new BoxH5GameDao();
        while (cursor.moveToNext()){
            dao.setName(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.name)));
            dao.setClassify_name(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.classify_name)));
            dao.setDownload(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.download)));
            dao.setPic(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.pic)));
        }
        recordsDb.close();
        cursor.close();
        return dao;
    }


    /**
     * Uses the same delete-then-insert replacement as addLoginUser, so after this call h5yx holds
     * just this entry. A null getter is stored as the text "null".
     */
    public void addH5Date(BoxH5GameDao dao){
        deleteAllH5Date();
        recordsDb = recordHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(RecordSQLiteOpenHelper.name, ""+dao.getName());
        values.put(RecordSQLiteOpenHelper.pic, ""+dao.getPic());
        values.put(RecordSQLiteOpenHelper.classify_name, ""+dao.getClassify_name());
        values.put(RecordSQLiteOpenHelper.download, ""+dao.getDownload());
        recordsDb.insert("h5yx", null, values);
        recordsDb.close();
    }

    /**
     * 查询某历史搜索记录是否存在
     */
    public boolean isHasRecord(String name){
        // All rows are fetched and compared in Java, with no WHERE clause, and the loop does not
        // stop at the first match. An empty table returns false without reading name. Otherwise a
        // null name throws NullPointerException on the first row.
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("records", null, null, null,
                null, null, null);
        boolean has = false;
        while (cursor.moveToNext()){
            String record = cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.name));
            if (name.equals(record)){
                has = true;
            }
        }
        recordsDb.close();
        cursor.close();
        return has;
    }

    public List<String> getRecordsList(){
        List<String> list = new ArrayList<String>();
        // No ORDER BY is given, so the order of the names is whatever order SQLite returns the
        // rows in.
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("records", null, null, null,
                null, null, null);
        while (cursor.moveToNext()){
            list.add(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.name)));
        }
        recordsDb.close();
        cursor.close();
        return list;
    }

    /**
     * 更新用户信息
     * @param type 1更新实名状态  2更新绑定账号
     */
    public void update(int type,String value,String access_token){
        // Only the user whose access_token matches is changed. A token that matches nothing
        // updates zero rows without any error. Example: update(1, "1", token) sets is_real to "1".
        // Any type other than 1 or 2 leaves values empty, and SQLiteDatabase.update rejects empty
        // values with an IllegalArgumentException.
        ContentValues values = new ContentValues();
        if (type==1){
            values.put(RecordSQLiteOpenHelper.is_real,value);
        }else if (type==2){
            values.put(RecordSQLiteOpenHelper.bind_mem_id,value);
        }

        recordsDb = recordHelper.getReadableDatabase();
        recordsDb.update("userinfo", values, "access_token=?", new String[] { access_token });
        recordsDb.close();

    }

    /**
     * 获取用户信息
     */
    public LoginUserBoxDao getUser(){
        // Like getH5Game: the last row wins, and an empty table yields a LoginUserBoxDao with
        // no fields set.
        recordsDb = recordHelper.getReadableDatabase();
        Cursor cursor = recordsDb.query("userinfo", null, null, null,
                null, null, null);
        LoginUserBoxDao dao = new LoginUserBoxDao();
        while (cursor.moveToNext()){
            // getColumnIndexOrThrow turns a missing or renamed column into an
            // IllegalArgumentException instead of returning index -1.
            dao.setPhone(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.phone)));
            dao.setNickname(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.nickname)));
            dao.setBind_mem_id(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.bind_mem_id)));
            dao.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.status)));
            dao.setIs_real(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.is_real)));
            dao.setCoin_num(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.coin_num)));
            dao.setAccess_token(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.access_token)));
            dao.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.username)));
            dao.setTrue_name(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.true_name)));
            dao.setUser_id(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.user_id)));
        }
        recordsDb.close();
        cursor.close();
        return dao;
    }

    public List<String> querySimlarRecord(String name){
        // SQLite's LIKE ignores case for ASCII letters by default, and the results come back
        // sorted by name.
        String querySQL = "select * from records where "+ RecordSQLiteOpenHelper.name +" like ?"+
                " order by "+ RecordSQLiteOpenHelper.name+" ";

        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = recordHelper.getReadableDatabase();
        // name is wrapped in % so it matches anywhere in the stored text: "ab" becomes "%ab%" and
        // finds both "cab" and "abc". The pattern is a bound argument, but any % or _ inside name
        // still acts as a wildcard.
        Cursor cursor = db.rawQuery(querySQL, new String[]{"%"+name+"%"});
        while (cursor.moveToNext()){
            list.add(cursor.getString(cursor.getColumnIndexOrThrow(RecordSQLiteOpenHelper.name)));
        }
        cursor.close();
        return list;
    }
    public void deleteAllUser(){
        // addLoginUser calls this before every insert, which is what keeps userinfo down to a
        // single row.
        recordsDb = recordHelper.getWritableDatabase();
        recordsDb.execSQL("delete from userinfo");
        recordsDb.close();
    }

    /**
     * addH5Date calls this before every insert, which keeps h5yx down to a single entry.
     */
    public void deleteAllH5Date(){
        recordsDb = recordHelper.getWritableDatabase();
        recordsDb.execSQL("delete from h5yx");
        recordsDb.close();
    }

    /**
     * Clears the whole search history. Later addRecords calls start again from an empty table.
     */
    public void deleteAllRecords(){
        recordsDb = recordHelper.getWritableDatabase();
        recordsDb.execSQL("delete from records");
        recordsDb.close();
    }

    public int delete(int id){
        SQLiteDatabase db = recordHelper.getWritableDatabase();
        // Returns the number of rows removed, so an id that does not exist gives 0. getRecordsList
        // and querySimlarRecord return names only, not ids.
        int count = db.delete("records",
                RecordSQLiteOpenHelper.COLUMN_ID+"=?", new String[]{id+""});
        db.close();
        return count;
    }
}
