/*
 * Stores a numeric user id from a UserPojo in mi_user and reads it back. getUserId returns the
 * first row's id, or null when no row exists or the query fails. Each method closes the database,
 * so create a new instance for each call.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralevo.jiongx.pojo.UserPojo;

public class DBManager_user {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_user(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add does not clear earlier rows. If several ids are stored, getUserId returns whichever row
     * the limit-1 query yields first.
     */
    public void add(UserPojo userPojo){
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO mi_user(id) VALUES(?)"
                    , new Object[]{userPojo.getUserId()});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }



    public Integer getUserId(){
        Integer id = null;
        try {
            Cursor cursor = db.rawQuery("select id from mi_user limit 1", null);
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
     * Runs arbitrary SQL in a transaction, swallows any error, and closes the db.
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
