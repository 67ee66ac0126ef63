/*
 * Stores item ids tagged with a base class and a subclass in mi_list and returns them newest
 * first, optionally paged. Missing class values, meaning null, "" or "-1", make inserts do nothing
 * and make query_ids return an empty list. Every method closes the connection opened in the
 * constructor, so each call needs a fresh instance. SQL errors are caught: writes roll back and
 * queries return what was gathered, usually the empty list.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager_list {
    private DBHelper helper;
    private SQLiteDatabase db;


    public DBManager_list(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(Integer id, String baseclass, String subclass) {
        try {
            db.beginTransaction();

            // Returning here skips setTransactionSuccessful, so finally ends an empty transaction
            // and still closes the database.
            if (baseclass == null || "".equalsIgnoreCase(baseclass) || "-1".equalsIgnoreCase(baseclass)
                    || subclass == null || "".equalsIgnoreCase(subclass) || "-1".equalsIgnoreCase(subclass)) {
                return;
            }
            // id is UNIQUE, so re-adding a stored id throws, is caught, and nothing changes.
            db.execSQL("INSERT INTO mi_list(id,baseclass,subclass) VALUES(?,?,?)"
                    , new Object[]{id, baseclass, subclass});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            db.close();
        }
    }


    public List<Integer> query_ids(String baseclass, String subclass, Integer limit, Integer offset) {
        List<Integer> list = new ArrayList<>();

        try {
            if (baseclass == null || "".equalsIgnoreCase(baseclass) || "-1".equalsIgnoreCase(baseclass)) {
                return list;
            }

            List<String> args = new ArrayList<>();
            String sql = "select id from mi_list where baseclass=? ";
            args.add(baseclass);

            // An absent subclass widens the filter to the whole base class.
            if (subclass == null || "".equalsIgnoreCase(subclass) || "-1".equalsIgnoreCase(subclass)) {
            } else {
                sql += " and subclass=? ";
                args.add(subclass);
            }

            // Highest auid first, which is the most recently inserted row first.
            sql += " order by auid desc  ";
            if (limit != null) {
                sql += "  limit " + limit + " ";
            }

            // Give offset only together with limit, because SQLite accepts OFFSET only after
            // LIMIT; a failed query returns the empty list. Limit 20 with offset 40 returns the
            // third page of 20.
            if (offset != null) {
                sql += "  offset " + offset + " ";
            }


            Cursor c = db.rawQuery(sql, args.toArray(new String[0]));
            while (c.moveToNext()) {
                list.add(c.getInt(c.getColumnIndex("id")));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }

    public List<Integer> query_ids_2(String baseclass, String otherbaseclass, Integer limit, Integer offset) {
        List<Integer> list = new ArrayList<>();

        try {
            // Unlike query_ids, "-1" is accepted here as a real base class.
            if (baseclass == null || "".equalsIgnoreCase(baseclass)) {
                return list;
            }

            String sql = "select id from mi_list where (baseclass=? or baseclass=?) ";

            sql += " order by auid desc  ";
            if (limit != null) {
                sql += "  limit " + limit + " ";
            }

            if (offset != null) {
                sql += "  offset " + offset + " ";
            }


            // String.valueOf turns a null otherbaseclass into the text "null", so only rows whose
            // baseclass equals baseclass or that literal text match.
            Cursor c = db.rawQuery(sql, new String[]{baseclass, String.valueOf(otherbaseclass)});
            while (c.moveToNext()) {
                list.add(c.getInt(c.getColumnIndex("id")));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }

    /**
     * Every stored id, newest insert first; empty when the table is empty or the query fails.
     */
    public List<Integer> query_all_ids() {
        List<Integer> list = new ArrayList<>();

        try {
            String sql = "select id from mi_list  ";

            sql += " order by auid desc  ";

            Cursor c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                list.add(c.getInt(c.getColumnIndex("id")));
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        return list;
    }


    /**
     * Runs one statement in a transaction that is committed only if it does not throw.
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
