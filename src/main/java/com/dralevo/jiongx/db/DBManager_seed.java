/*
 * Keeps a single seed string in mi_seed. add replaces whatever is stored with the new value, and
 * getSeed reads it back, returning null when nothing is stored or the read fails. Each method
 * closes the database, so use a fresh instance for every call.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager_seed {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_seed(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(String seed){
        try {
            db.beginTransaction();
            // The delete and the insert share one transaction, which keeps at most one row. If the
            // insert throws, the delete rolls back too and the previous seed stays.
            db.execSQL("delete from mi_seed");
            db.execSQL("INSERT INTO mi_seed(seed) VALUES(?)"
                    , new Object[]{seed});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }



    /**
     * Because of limit 1, the loop runs at most once.
     */
    public String getSeed(){
        String seed = null;
        try {
            Cursor cursor = db.rawQuery("select seed from mi_seed limit 1", null);
            while (cursor.moveToNext()) {
                seed = cursor.getString(cursor.getColumnIndex("seed"));
            }
            cursor.close();
        }catch (Exception e){
        }finally {
            db.close();
        }
        return seed;
    }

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
