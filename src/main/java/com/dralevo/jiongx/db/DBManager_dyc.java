/*
 * Stores ids in mi_dyc and reads one back. The connection opened in the constructor is closed at
 * the end of every method, so each call needs a new instance. Failed statements are caught, rolled
 * back where they write, and not reported.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
            // A duplicate id violates the primary key; the exception is swallowed and the table is
            // unchanged.
            db.execSQL("INSERT INTO mi_dyc(id) VALUES(?)", new Object[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }


    public Integer getId() {
        Integer id = null;
        try {
            // Gives whichever row SQLite returns first, or null when the table is empty.
            String sql = "select id from mi_dyc limit 1";
            Cursor c = db.rawQuery(sql, null);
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
     * Runs the statement in its own transaction; a thrown error leaves the database as it was.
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
