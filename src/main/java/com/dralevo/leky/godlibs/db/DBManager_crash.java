/*
 * Stores crash messages in mi_crash and reads one back. The constructor opens a writable
 * connection, and every method closes it in its finally block, so one instance serves one call.
 * Errors are swallowed: a failed write leaves no row, and a failed read returns the empty default.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 崩溃记录
 */
public class DBManager_crash {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_crash(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(String msg) {
        try {
            db.beginTransaction();
            // The message is bound as a parameter, so quotes in the text need no escaping.
            db.execSQL("INSERT INTO mi_crash(msg) VALUES(?)", new Object[]{msg});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the msg of the single row that "limit 1" yields, or "" when the table is empty or
     * the query throws.
     */
    public String getMsg(){
        String msg = "";
        try {
            Cursor c = db.rawQuery("select msg from mi_crash limit 1",null);
            while (c.moveToNext()){
                msg = c.getString(c.getColumnIndex("msg"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return msg;
    }

    /**
     * Runs the given statement as-is inside a transaction. If it throws, the transaction ends
     * without being marked successful and is rolled back.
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
