/*
 * Records dates in mi_update_his as yyyyMMdd strings, using the device's default time zone. add
 * appends today's date. getDate checks whether today is recorded by returning today's string if it
 * is, or the empty string if it is not. Each method closes the database afterwards, so one
 * instance serves one call.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBManager_update_his {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_update_his(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * add does not check for an existing row for today. Calling it again on the same day makes no
     * difference to getDate, which returns the same value whether one row or several match.
     */
    public void add(){
        try {
            db.beginTransaction();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String today = dateFormat.format(new Date());

            db.execSQL("INSERT INTO mi_update_his(date) VALUES(?)"
                    , new Object[]{today});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns "" both when no row matches today and when an error occurs, so callers test for
     * empty to decide whether today still needs an entry.
     */
    public String getDate(){
        String last_time ="";

        try {
            // This uses the same pattern and default time zone as add, so both methods agree on
            // where the day boundary falls.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String today = dateFormat.format(new Date());

            Cursor cursor = db.rawQuery("select date from mi_update_his  where date" +
                    " ='"+today+"'", null);
            while (cursor.moveToNext()) {
                last_time = cursor.getString(cursor.getColumnIndex("date"));
            }
            cursor.close();
        }catch (Exception e){
        }finally {
            db.close();
        }
        return last_time;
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
