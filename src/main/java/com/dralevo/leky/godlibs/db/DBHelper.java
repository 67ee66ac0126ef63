/*
 * Defines the schema and version of the app's SQLite database, named by AppUtils.DB_ID, and every
 * manager class in this package opens it through this helper. onCreate creates twelve tables with
 * IF NOT EXISTS, so it can run again on an existing database without touching any rows. onUpgrade
 * drops only mi_list_cach and then reruns onCreate. An upgrade therefore rebuilds the article
 * cache with the current column list, while every other table keeps its data.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralevo.leky.godlibs.utils.AppUtils;

/**
 * 用于数据库创建和版本管理
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older database is
     * opened. A column change to mi_list_cach takes effect only then. Column changes to the other
     * tables do not reach existing databases, because their CREATE ... IF NOT EXISTS is skipped.
     */
    private static final int DATABASE_VERSION = 112;//更改字段之后 版本 也改变

    public DBHelper(Context context) {
        // The null cursor factory means queries return the default cursor type.
        super(context, AppUtils.DB_ID, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // 添加模块
        db.execSQL("Create table IF NOT EXISTS mi_list(auid integer primary key autoincrement,id integer  UNIQUE ,baseclass varchar,subclass varchar);");
        // 临时添加模块
        db.execSQL("Create table IF NOT EXISTS mi_list_tmp(auid integer primary key autoincrement,id integer  UNIQUE ,baseclass varchar,subclass varchar);");
        // 添加缓存
        db.execSQL("Create table IF NOT EXISTS mi_list_cach(id integer primary key ,title varchar,baseclass varchar,subclass varchar,zancnt integer" +
                ",haszan integer,hasgz integer,commentcnt integer,hassc integer,htid integer,httitle varchar,isvip integer,toushi varchar,chenghao varchar" +
                ",biaoqian varchar,img varchar,gif varchar,content varchar,width interger,height integer,userid integer,username varchar,userimg varchar,cardid integer" +
                ",pid integer,timing varchar);");

        // user
        db.execSQL("Create table IF NOT EXISTS mi_user(id integer primary key );");
        // user 临时
        db.execSQL("Create table IF NOT EXISTS mi_user_tmp(auid integer primary key autoincrement,uid varchar  UNIQUE);");

        // 搜索关键字
        db.execSQL("Create table IF NOT EXISTS mi_search_his(id integer primary key autoincrement,title varchar UNIQUE);");
        // 搞笑滴滴答
        db.execSQL("Create table IF NOT EXISTS mi_dyc(id integer primary key );");
        // 更新历史日期
        db.execSQL("Create table IF NOT EXISTS mi_update_his(id integer primary key autoincrement,date varchar UNIQUE);");
        // 崩溃记录
        db.execSQL("Create table IF NOT EXISTS mi_crash(id integer primary key autoincrement,msg text);");
        // 是否文件存放达到db
        db.execSQL("Create table IF NOT EXISTS mi_file_to_db(id integer primary key);");
        // 是否db存放达到普通文件目录
        db.execSQL("Create table IF NOT EXISTS mi_db_to_remote(id integer primary key);");
        // 续更上是否已阅读
        db.execSQL("Create table IF NOT EXISTS mi_xgs_read_his(id integer primary key);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the cache table is dropped, so rows in every other table survive the upgrade.
        db.execSQL(" DROP TABLE IF EXISTS mi_list_cach");

        // Reruns every CREATE. For tables that already exist it does nothing, and any table that
        // is new in onCreate is created here.
        onCreate(db);
    }

}
