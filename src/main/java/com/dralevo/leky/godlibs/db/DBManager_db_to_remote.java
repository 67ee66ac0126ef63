/*
 * Keeps a flag row in mi_db_to_remote. add writes id 1 and getDate reads it back, so a non-null
 * result means the flag has been set. The constructor opens the connection and each method closes
 * it, so a new instance is needed for every call.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 是否db存放达到普通文件目录
 */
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
            // id is the primary key, so a second add fails inside the try, rolls back, and leaves
            // the existing row as it was.
            db.execSQL("INSERT INTO mi_db_to_remote(id) VALUES(?)", new Object[]{Integer.valueOf(1)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Reads every row and keeps the last id seen. It returns 1 once add has succeeded, and null
     * when there is no row or the query throws.
     */
    public Integer getDate() {
        Integer id = null;
        try {
            Cursor c = db.rawQuery("select id from mi_db_to_remote", null);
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
     * Executes arbitrary SQL in a transaction; a failure rolls back silently and the connection is
     * closed either way.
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
