/*
 * Keeps a one-row flag in mi_db_to_remote: add stores id 1 and getDate reads it back. The
 * constructor opens one writable connection and every method closes it in finally, so each
 * instance is good for a single call. SQL errors are caught and dropped.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager_db_to_remote {
    private DBHelper helper;
    private SQLiteDatabase db;


    public DBManager_db_to_remote(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add() {
        try {
            db.beginTransaction();
            // id is the primary key, so a second add breaks the constraint, is caught and rolls
            // back; the table never holds more than the row 1.
            db.execSQL("INSERT INTO mi_db_to_remote(id) VALUES(?)", new Object[]{1});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Keeps the id of the last row read: 1 once add has succeeded, otherwise null.
     */
    public Integer getDate() {
        Integer re = null;
        try {
            String sql = "select id from mi_db_to_remote";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                re = c.getInt(c.getColumnIndex("id"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return re;
    }


    /**
     * Executes the given statement in a transaction that commits only if execSQL returns normally.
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
