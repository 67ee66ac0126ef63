/*
 * Keeps a flag row in mi_file_to_db. add inserts id 1 and getDate returns it, so null means the
 * flag was never set. Every method closes the connection opened in the constructor, so create one
 * instance per call.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 是否文件存放达到db
 */
public class DBManager_file_to_db {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_file_to_db(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add() {
        try {
            db.beginTransaction();
            // Because id is the primary key, repeated calls cannot create a second row; the
            // failing insert is swallowed and rolled back.
            db.execSQL("INSERT INTO mi_file_to_db(id) VALUES(?)", new Object[]{Integer.valueOf(1)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Keeps the id of the last row read. That is 1 after a successful add, and null when the table
     * is empty or an exception occurs.
     */
    public Integer getDate() {
        Integer id = null;
        try {
            Cursor c = db.rawQuery("select id from mi_file_to_db", null);
            while (c.moveToNext()) {
                id = c.getInt(c.getColumnIndex("id"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return id;
    }

    /**
     * Executes the given SQL in a transaction; an exception rolls it back without any report.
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
