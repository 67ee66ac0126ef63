/*
 * Stores ids in mi_dyc and reads one back. Each method closes the connection opened by the
 * constructor, so an instance serves a single call, and exceptions are swallowed.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 搞笑 滴滴答
 */
public class DBManager_dyc {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_dyc(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(int id) {
        try {
            db.beginTransaction();
            // id is the primary key, so adding an id that is already stored fails, the transaction
            // rolls back, and nothing changes.
            db.execSQL("INSERT INTO mi_dyc(id) VALUES(?)", new Object[]{Integer.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the id from the one row allowed by "limit 1", or null if the table is empty or the
     * query fails.
     */
    public Integer getId() {
        Integer id = null;
        try {
            Cursor c = db.rawQuery("select id from mi_dyc limit 1", null);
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
     * Runs the caller's statement in a transaction and closes the connection afterwards, whether
     * it succeeds or fails.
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
