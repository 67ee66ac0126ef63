/*
 * Records a single flag row in mi_file_to_db and reports whether it exists. Every method ends by
 * closing the connection the constructor opened, so an instance covers one call only. Exceptions
 * from SQLite are caught, with writes rolled back.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
            // Always the value 1 under a primary key, so repeated calls fail quietly and at most
            // one row exists.
            db.execSQL("INSERT INTO mi_file_to_db(id) VALUES(?)", new Object[]{1});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Returns 1 when the flag row is present and null when the table is empty or the query fails.
     */
    public Integer getDate() {
        Integer re = null;
        try {
            String sql = "select id from mi_file_to_db";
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
     * Commits the statement only when it runs without throwing; errors are swallowed.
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
