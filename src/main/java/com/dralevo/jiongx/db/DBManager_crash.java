/*
 * Saves and reads message text in mi_crash through a writable connection opened by the
 * constructor. Each method closes that connection in its finally block, so an instance serves one
 * call and a new one is needed for the next. Errors are caught and dropped: writes roll back and
 * reads return their starting value.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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

            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            db.execSQL("INSERT INTO mi_crash(msg) VALUES(?)", new Object[]{msg});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }


    public String getMsg() {
        String msg = "";
        try {
            // With no ORDER BY, SQLite decides which row limit 1 gives; an empty table leaves msg
            // as "".
            String sql = "select msg from mi_crash limit 1";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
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
     * Runs any single statement inside a transaction; on failure nothing is committed and no error
     * reaches the caller.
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
