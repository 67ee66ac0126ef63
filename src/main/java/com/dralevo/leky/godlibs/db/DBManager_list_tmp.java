/*
 * Holds a temporary list of items, each an id with a base class and a subclass, in mi_list_tmp.
 * add applies the same checks as DBManager_list.add. query_ids returns every row as an ObjBasePojo
 * in insertion order. Each method closes the connection opened in the constructor, so a new
 * instance is needed per call, and errors are swallowed.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralevo.leky.godlibs.pojo.ObjBasePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时添加模块
 */
public class DBManager_list_tmp {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_list_tmp(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(Integer id, String baseClass, String subClass) {
        try {
            db.beginTransaction();
            // An invalid class returns before the insert. The transaction then ends without being
            // marked successful, so no row is added.
            if (baseClass == null || "".equalsIgnoreCase(baseClass) || "-1".equalsIgnoreCase(baseClass)) return;
            if (subClass == null || "".equalsIgnoreCase(subClass) || "-1".equalsIgnoreCase(subClass)) return;

            // id is UNIQUE, so adding the same id twice keeps only the first row; the second
            // insert fails quietly.
            db.execSQL("INSERT INTO mi_list_tmp(id,baseclass,subclass) VALUES(?,?,?)", new Object[]{id
                    , baseClass, subClass});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns all rows, oldest first, because auid increases with each insert. There is no filter
     * or paging, and an exception leaves the list holding the rows read so far.
     */
    public List<ObjBasePojo> query_ids() {
        List<ObjBasePojo> list = new ArrayList<>();
        try {
            String sql = "select id,baseclass,subclass from mi_list_tmp  order by auid asc";
            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                Integer id = c.getInt(c.getColumnIndex("id"));
                String baseclass = c.getString(c.getColumnIndex("baseclass"));
                String subclass = c.getString(c.getColumnIndex("subclass"));

                ObjBasePojo pojo = new ObjBasePojo();
                pojo.setId(id);
                pojo.setBaseClass(baseclass);
                pojo.setSubClass(subclass);
                list.add(pojo);
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }


    /**
     * Runs the given SQL in a transaction; failures roll back without notice.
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
