/*
 * Generates and keeps a local user id in mi_user_tmp. add stores the current time formatted to the
 * millisecond as a 17-digit string, and getUserId returns one stored uid, or "". Every method
 * closes the connection opened in the constructor, so one instance serves one call.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户临时信息
 */
public class DBManager_user_tmp {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_user_tmp(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add() {
        try {
            db.beginTransaction();
            // yyyyMMddHHmmssSSS gives a 17-digit value. uid is UNIQUE, so two adds in the same
            // millisecond leave only the first row.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");

            db.execSQL("INSERT INTO mi_user_tmp(uid) VALUES(?)", new Object[]{df.format(new Date())});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public String getUserId() {
        String uid = "";
        try {
            // With no ORDER BY, "limit 1" returns whichever row the query yields first. The method
            // returns "" when the table is empty or an exception occurs.
            Cursor c = db.rawQuery("select uid from mi_user_tmp limit 1", null);
            while (c.moveToNext()) {
                uid = c.getString(c.getColumnIndex("uid"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return uid;
    }

    /**
     * Executes the given SQL in a transaction, rolling back silently on any failure.
     */
    public void exesql(String sql) {
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

}
