/*
 * Stores the user's numeric id in mi_user and reads one back. The constructor opens the connection
 * and each method closes it, so an instance serves one call. Exceptions are swallowed, so callers
 * see either nothing written or a null id.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralevo.leky.godlibs.pojo.UserPojo;

/**
 * 用户信息
 */
public class DBManager_user {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_user(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(UserPojo pojo) {
        try {
            db.beginTransaction();
            // id is the primary key, so storing an id that already exists fails inside the try and
            // is rolled back.
            db.execSQL("INSERT INTO mi_user(id) VALUES(?)", new Object[]{pojo.getUserId()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the id from the one row that "limit 1" yields, or null when the table is empty or
     * the query fails.
     */
    public Integer getUserId() {
        Integer id = null;
        try {
            Cursor c = db.rawQuery("select id from mi_user limit 1", null);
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
     * Runs the supplied statement in a transaction; on failure the change is rolled back silently.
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
