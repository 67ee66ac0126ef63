/*
 * Creates a local identifier from the current time, formatted as yyyyMMddHHmmssSSS (17 digits at
 * millisecond resolution), stores it in mi_user_tmp and reads it back. getUserId returns the first
 * stored uid, or "" when none is stored or the read fails. Each method closes the database when
 * done.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBManager_user_tmp {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_user_tmp(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(){
        try {
            // The identifier is formatted before the transaction starts. For example, a time of
            // 13:45:07.123 gives the yyyyMMdd date followed by "134507123".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String today = dateFormat.format(new Date());

            db.beginTransaction();
            db.execSQL("INSERT INTO mi_user_tmp(uid) VALUES(?)"
                    , new Object[]{today});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }



    /**
     * Absence is signalled by "" rather than null, so callers must test for the empty string.
     */
    public String getUserId(){
        String id = "";
        try {
            Cursor cursor = db.rawQuery("select uid from mi_user_tmp limit 1", null);
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex("uid"));
            }
            cursor.close();
        }catch (Exception e){
        }finally {
            db.close();
        }
        return id;
    }

    public void exesql(String sql){
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

}
