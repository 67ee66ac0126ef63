/*
 * Stores and looks up integer ids in the mi_xgs_read_his table, using a database that DBHelper
 * opens for writing in the constructor. Each of add, getId and exesql closes that database in its
 * finally block, so one instance serves a single call and the next call needs a new instance.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager_xgs_read_his {

    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_xgs_read_his(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(int id) {

        try {
            db.beginTransaction();
            // The id is bound as a parameter. Any exception is caught and dropped, so a failed
            // insert rolls back and nothing reaches the caller.
            db.execSQL("INSERT INTO mi_xgs_read_his(id) VALUES(?)", new Object[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the id of the last matching row, or null when no row matches or the query throws.
     */
    public Integer getId(Integer id) {

        Cursor cursor = null;
        Integer idstr = null;
        try {
            cursor = db.rawQuery("select id from mi_xgs_read_his where id=" + id, null);
            while (cursor.moveToNext()) {
                idstr = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            db.close();
        }
        return idstr;
    }

    public void exesql(String sql) {

        // Runs the given statement inside a transaction and commits only if it does not throw.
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
