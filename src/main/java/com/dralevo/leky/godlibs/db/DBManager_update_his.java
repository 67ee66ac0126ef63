/*
 * Records the days on which an update happened, as yyyyMMdd strings in mi_update_his. add stamps
 * today's date, and getDate returns today's string only if it has been recorded, otherwise "".
 * Both methods format the date with SimpleDateFormat's default locale and time zone. Each call
 * closes the connection, so use one instance per call.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更新历史记录
 */
public class DBManager_update_his {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_update_his(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add() {
        try {
            db.beginTransaction();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String date = df.format(new Date());
            // date is UNIQUE, so a second add on the same day fails, rolls back, and is ignored.
            db.execSQL("INSERT INTO mi_update_his(date) VALUES(?)", new Object[]{date});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Callers can compare the result with "" to tell whether today is already recorded.
     */
    public String getDate(){
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String dd = df.format(new Date());
            // The pattern produces only digits, so quoting the value directly into the SQL yields
            // a plain string literal.
            String sql = "select date from mi_update_his  where date ='"+dd+"'";
            Cursor c = db.rawQuery(sql,null);
            while (c.moveToNext()){
                date = c.getString(c.getColumnIndex("date"));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return date;
    }

    /**
     * Executes arbitrary SQL in a transaction and closes the connection whatever the outcome.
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
