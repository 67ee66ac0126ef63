/*
 * Records item ids tagged with a base class and a subclass in mi_list, and lists them back. add
 * validates the tags and inserts a row. The query methods build a SELECT filtered by class,
 * ordered by auid descending, with optional paging. All methods share one connection that each of
 * them closes, so every operation needs a new manager.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加模块操作
 */
public class DBManager_list {
    private DBHelper helper;
    /**
     * Opened in the constructor and closed by whichever method runs first; none of the methods
     * reopens it.
     */
    private SQLiteDatabase db;

    public DBManager_list(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(Integer id, String baseClass, String subClass) {
        try {
            db.beginTransaction();
            // A null, empty or "-1" class returns here. The finally block then ends the
            // transaction without marking it successful, so nothing is written.
            if (baseClass == null || "".equalsIgnoreCase(baseClass) || "-1".equalsIgnoreCase(baseClass)) return;
            if (subClass == null || "".equalsIgnoreCase(subClass) || "-1".equalsIgnoreCase(subClass)) return;

            // id is UNIQUE, so adding an existing id fails silently, and the earlier row keeps its
            // tags and its position in the ordering.
            db.execSQL("INSERT INTO mi_list(id,baseclass,subclass) VALUES(?,?,?)", new Object[]{id
                    , baseClass, subClass});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 返回id
     *
     * @param baseClass 基类
     * @param subClass  子类
     * @param limit     数量
     * @param offset    偏移量
     */

    public List<Integer> query_ids(String baseClass, String subClass, Integer limit, Integer offset) {
        List<Integer> list = new ArrayList<>();
        try {
            // If there is no usable base class, the method returns an empty list without running a
            // query.
            if (baseClass == null || "".equalsIgnoreCase(baseClass) || "-1".equalsIgnoreCase(baseClass))
                return list;
            String sql = "select id from mi_list where baseclass=? ";
            String[] args = new String[]{baseClass};
            // The subclass filter is applied only for a real value; null, "" or "-1" lists every
            // subclass under the base class.
            if (subClass != null && !"".equalsIgnoreCase(subClass) && !"-1".equalsIgnoreCase(subClass)) {
                sql += " and subclass=? ";
                args = new String[]{baseClass, subClass};
            }
            // auid autoincrements, so descending order puts the most recently added ids first.
            sql += " order by auid desc  ";
            // limit and offset are appended as text. Example: base "3", sub "-1", limit 10, offset
            // 20 gives "... where baseclass=? order by auid desc limit 10 offset 20" with args
            // {"3"}, which skips the 20 newest rows and returns the next 10.
            if (limit != null) {
                sql += "  limit " + limit + " ";
            }
            if (offset != null) {
                sql += "  offset " + offset + " ";
            }
            Cursor c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                Integer id = c.getInt(c.getColumnIndex("id"));
                list.add(id);
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Matches rows whose baseclass column equals either argument; subClass is compared with
     * baseclass, not with the subclass column. Only a null or empty baseClass returns early, and
     * "-1" is queried as an ordinary value.
     */
    public List<Integer> query_ids_2(String baseClass, String subClass, Integer limit, Integer offset) {
        List<Integer> list = new ArrayList<>();
        try {
            if (baseClass == null || "".equalsIgnoreCase(baseClass))
                return list;
            String sql = "select id from mi_list where (baseclass=? or baseclass=?) ";

            sql += " order by auid desc  ";
            if (limit != null) {
                sql += "  limit " + limit + " ";
            }
            if (offset != null) {
                sql += "  offset " + offset + " ";
            }
            // String.valueOf turns a null subClass into the text "null", which is then bound as
            // the second value.
            Cursor c = db.rawQuery(sql, new String[]{baseClass, String.valueOf(subClass)});
            while (c.moveToNext()) {
                Integer id = c.getInt(c.getColumnIndex("id"));
                list.add(id);
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }


    /**
     * Returns every stored id, newest first, with no filter or paging; an exception leaves the
     * list holding whatever was read before it.
     */
    public List<Integer> query_all_ids() {
        List<Integer> list = new ArrayList<>();
        try {

            String sql = "select id from mi_list  ";

            sql += " order by auid desc  ";

            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                Integer id = c.getInt(c.getColumnIndex("id"));
                list.add(id);
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Runs raw SQL inside a transaction; failures are rolled back and swallowed.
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
