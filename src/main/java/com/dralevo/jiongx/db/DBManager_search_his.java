package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history (table mi_search_his). Each keyword is kept once; searching it again moves it to
 * the front. Each method closes the database afterwards.
 */
public class DBManager_search_his {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_search_his(Context context) {
        helper = new DBHelper(context);
        // Every method closes this database, so one instance serves a single call.
        db = helper.getWritableDatabase();
    }

    /**
     * An existing row with the same title is removed first, so the new row gets the highest id.
     */
    public void add(String title){
        try {
            db.beginTransaction();
            // Delete and insert share one transaction; if either fails, endTransaction rolls both
            // back and the old entry stays.
            db.execSQL("DELETE FROM mi_search_his WHERE title=?"
                    , new Object[]{title});
            db.execSQL("INSERT INTO mi_search_his(title) VALUES(?)"
                    , new Object[]{title});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns at most limit keywords, newest first; an empty list when there are none or on error.
     */
    public List<String> getSearchhis(int limit){
        List<String> list = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select title from mi_search_his order by id desc limit ?"
                    , new String[]{String.valueOf(limit)});
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("title")));
            }
            cursor.close();
        }catch (Exception e){
        }finally {
            db.close();
        }
        return list;
    }

    /**
     * Runs the given SQL unchanged in a transaction; an error is swallowed and leaves the database
     * as it was.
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
