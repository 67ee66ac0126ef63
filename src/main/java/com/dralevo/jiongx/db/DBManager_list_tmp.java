/*
 * Stores (id, baseclass, subclass) triples in mi_list_tmp and reads them back in ascending auid
 * order. add skips any triple whose class values are missing or "-1". query_ids returns every row
 * as an ObjBasePojo. exesql runs arbitrary SQL. Each method closes the database when it finishes,
 * so each call needs a new instance.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralevo.jiongx.pojo.ObjBasePojo;

import java.util.ArrayList;
import java.util.List;

public class DBManager_list_tmp {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_list_tmp(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(Integer id,String baseClass,String subClass){
        try {
            db.beginTransaction();
            // If either class value is null, empty or "-1", the method returns before the insert.
            // The finally block still ends the transaction, which rolls back because it was never
            // marked successful, and still closes the db. Example: add(5, "a", "-1") writes
            // nothing.
            if(baseClass==null || "".equalsIgnoreCase(baseClass) ||"-1".equalsIgnoreCase(baseClass)
                    || subClass==null || "".equalsIgnoreCase(subClass) ||"-1".equalsIgnoreCase(subClass)){
                return;
            }
            db.execSQL("INSERT INTO mi_list_tmp(id,baseclass,subclass) VALUES(?,?,?)"
                    , new Object[]{id,baseClass,subClass});
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The result is never null. It is empty when the table is empty or the query fails. If a
     * failure happens partway through, the rows read before it are kept.
     */
    public List<ObjBasePojo> query_ids(){
        List<ObjBasePojo> records = new ArrayList<ObjBasePojo>();
        try {
            Cursor cursor = db.rawQuery("select id,baseclass,subclass from mi_list_tmp  order by auid asc", null);
            while (cursor.moveToNext()) {
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                String baseclass = cursor.getString(cursor.getColumnIndex("baseclass"));
                String subclass = cursor.getString(cursor.getColumnIndex("subclass"));

                ObjBasePojo objBasePojo = new ObjBasePojo();
                objBasePojo.setId(id);
                objBasePojo.setBaseClass(baseclass);
                objBasePojo.setSubClass(subclass);
                records.add(objBasePojo);
            }
            cursor.close();

        }catch (Exception e){
        }finally {
            db.close();
        }
        return records;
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
