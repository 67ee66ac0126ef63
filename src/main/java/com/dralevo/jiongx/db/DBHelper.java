/*
 * Creates and upgrades the app's SQLite database, named by AppUtils.DB_ID, which every DBManager_
 * class opens. onCreate builds each table with CREATE TABLE IF NOT EXISTS, so it can rerun on an
 * existing database without touching tables already there. onUpgrade runs when DATABASE_VERSION is
 * above the version stored in the file. It drops only mi_list_cach and reruns onCreate, so that
 * table returns empty with the current columns. The other tables keep their rows and their old
 * columns.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralevo.jiongx.utils.AppUtils;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * database version. When database structure changes, this value should changed.
     */
    private static final int DATABASE_VERSION = 115;

    /**
     * No cursor factory means the default cursors. The file is only opened or created on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        // context, database name, optional cursor factory, version
        super(context, AppUtils.DB_ID, null, DATABASE_VERSION);
    }

    /**
     * mi_list and mi_list_tmp pair a unique id with two class strings, and the autoincrement auid
     * records insert order, which DBManager_list sorts on. mi_list_cach holds one full cached row
     * per id. UNIQUE columns such as mi_user_tmp.uid, mi_search_his.title and mi_update_his.date
     * make a repeated insert fail instead of adding a duplicate. mi_crash keeps message text,
     * while single-column tables such as mi_dyc, mi_file_to_db and mi_db_to_remote serve as id or
     * flag stores for their managers.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //table mi_list
        db.execSQL(
                "Create table IF NOT EXISTS mi_list("
                        + "auid integer primary key autoincrement,"
                        + "id integer  UNIQUE ,"
                        + "baseclass varchar,"
                        + "subclass varchar"
                        + ");"
        );

        //table mi_list_tmp
        db.execSQL(
                "Create table IF NOT EXISTS mi_list_tmp("
                        + "auid integer primary key autoincrement,"
                        + "id integer  UNIQUE ,"
                        + "baseclass varchar,"
                        + "subclass varchar"
                        + ");"
        );


        //table mi_list_cach
        db.execSQL(
                "Create table IF NOT EXISTS mi_list_cach("
                        + "id integer primary key ,"
                        + "title varchar,"
                        + "baseclass varchar,"
                        + "subclass varchar,"
                        + "zancnt integer,"
                        + "haszan integer,"
                        + "hasgz integer,"
                        + "commentcnt integer,"
                        + "hassc integer,"
                        + "htid integer,"
                        + "httitle varchar,"
                        + "isvip integer,"
                        + "toushi varchar,"
                        + "chenghao varchar,"
                        + "biaoqian varchar,"
                        + "img varchar,"
                        + "gif varchar,"
                        + "content varchar,"
                        + "width interger,"
                        + "height integer,"
                        + "userid integer,"
                        + "username varchar,"
                        + "userimg varchar,"
                        + "cardid integer,"
                        + "pid integer,"
                        + "timing varchar"
                        + ");"
        );

        //table mi_user
        db.execSQL(
                "Create table IF NOT EXISTS mi_user("
                        + "id integer primary key "
                        + ");"
        );

        //table mi_user_tmp
        db.execSQL(
                "Create table IF NOT EXISTS mi_user_tmp("
                        + "auid integer primary key autoincrement,"
                        + "uid varchar  UNIQUE"
                        + ");"
        );

        //table mi_search_his
        db.execSQL(
                "Create table IF NOT EXISTS mi_search_his("
                        + "id integer primary key autoincrement,"
                        + "title varchar UNIQUE"
                        + ");"
        );

        //table mi_dyc
        db.execSQL(
                "Create table IF NOT EXISTS mi_dyc("
                        + "id integer primary key "
                        + ");"
        );


        //table mi_update_his
        db.execSQL(
                "Create table IF NOT EXISTS mi_update_his("
                        + "id integer primary key autoincrement,"
                        + "date varchar UNIQUE"
                        + ");"
        );


        //table mi_crash
        db.execSQL(
                "Create table IF NOT EXISTS mi_crash("
                        + "id integer primary key autoincrement,"
                        + "msg text"
                        + ");"
        );

        //table mi_file_to_db
        db.execSQL(
                "Create table IF NOT EXISTS mi_file_to_db("
                        + "id integer primary key"
                        + ");"
        );

        //table mi_db_to_remote
        db.execSQL(
                "Create table IF NOT EXISTS mi_db_to_remote("
                        + "id integer primary key"
                        + ");"
        );

        //table mi_xgs_read_his
        db.execSQL(
                "Create table IF NOT EXISTS mi_xgs_read_his("
                        + "id integer primary key"
                        + ");"
        );

        //table mi_seed
        db.execSQL(
                "Create table IF NOT EXISTS mi_seed("
                        + "id integer primary key autoincrement,"
                        + "seed varchar"
                        + ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only this table is dropped. Because onCreate skips tables that exist, a column change to
        // any other table never reaches a database created at an earlier version.
        db.execSQL(" DROP TABLE IF EXISTS mi_list_cach");
        // Recreates mi_list_cach; every other CREATE statement is a no-op for existing tables.
        onCreate(db);
    }
}
