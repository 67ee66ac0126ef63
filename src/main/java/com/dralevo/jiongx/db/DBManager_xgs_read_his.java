/*
 * Records item ids in mi_xgs_read_his and checks whether an id is present. add inserts an id, and
 * getId works as a membership test. Each method closes the database, so create a new instance for
 * every call.
 */
package com.dralevo.jiongx.db;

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

    public void add(int id){
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO mi_xgs_read_his(id) VALUES(?)"
                    , new Object[]{id});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns iid itself when at least one matching row exists, and null otherwise or on error. A
     * null iid becomes "id=null" in the query, which matches no rows in SQL, so the result is
     * null.
     */
    public Integer getId(Integer iid){
        Integer id =null;
        try {
            Cursor cursor = db.rawQuery("select id from mi_xgs_read_his where" +
                    " id="+iid, null);
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        }catch (Exception e){
        }finally {
            db.close();
        }
        return id;
    }

    /**
     * Runs the given statement in its own transaction. Failures are swallowed and roll the
     * transaction back, and the database is closed either way.
     */
    public void exesql(String sql){
        try {
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

}
