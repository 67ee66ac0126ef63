/*
 * Caches full article records from JiongPojo in mi_list_cach, keyed by article id and stamped with
 * the time they were stored. add flattens 25 fields plus that timestamp into one row. queryData
 * rebuilds the pojo from the row. If the row is at most three days old it is returned; otherwise
 * the row is deleted and null is returned. Each method closes the shared connection, so one
 * instance handles one call.
 */
package com.dralevo.leky.godlibs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralevo.leky.godlibs.pojo.JiongPojo;

import java.util.Date;

/**
 * 文章数据缓存
 */
public class DBManager_list_cach {
    private DBHelper helper;
    /**
     * Single connection opened by the constructor and closed at the end of whichever method is
     * called.
     */
    private SQLiteDatabase db;

    public DBManager_list_cach(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(JiongPojo pojo) {
        try {
            db.beginTransaction();

            // The column list and the argument array must stay in the same order. id is the
            // primary key, so caching an id that is already present fails silently, and the old
            // row keeps its older timestamp until it expires.
            db.execSQL("INSERT INTO mi_list_cach(id,title,baseclass,subclass,zancnt" +
                            ",haszan,hasgz,commentcnt,hassc,htid,httitle,isvip,toushi,chenghao" +
                            ",biaoqian,img,gif,content,width,height,userid,username,userimg,cardid" +
                            ",pid,timing) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{pojo.getId(), pojo.getTitle(), pojo.getBaseClass(), pojo.getSubClass(), pojo.getZanCnt()
                            , pojo.getHasZan(), pojo.getHasGz(), pojo.getCommentCnt(), pojo.getHasSc(), pojo.getHtId()
                            , pojo.getHtTitle(), pojo.getIsVip(), pojo.getToushi(), pojo.getChenghao(), pojo.getBiaoqian()
                            , pojo.getImg(), pojo.getGif(), pojo.getContent(), pojo.getWidth(), pojo.getHeight()
                            , pojo.getUserid(), pojo.getUserName(), pojo.getUserImg(), pojo.getCardId(), pojo.getPid()
                            , "" + new Date().getTime()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public JiongPojo queryData(int id) {
        try {
            // id is an int, so concatenating it can only produce a numeric literal.
            String sql = "select * from mi_list_cach  where id=" + id;
            Cursor c = db.rawQuery(sql, null);
            JiongPojo pojo = null;
            // id is the primary key, so the loop runs at most once.
            while (c.moveToNext()) {
                pojo = new JiongPojo();
                pojo.setId(c.getInt(c.getColumnIndex("id")));
                pojo.setTitle(c.getString(c.getColumnIndex("title")));
                pojo.setBaseClass(c.getString(c.getColumnIndex("baseclass")));
                pojo.setSubClass(c.getString(c.getColumnIndex("subclass")));
                pojo.setZanCnt(c.getInt(c.getColumnIndex("zancnt")));
                pojo.setHasZan(c.getInt(c.getColumnIndex("haszan")));
                pojo.setHasGz(c.getInt(c.getColumnIndex("hasgz")));
                pojo.setCommentCnt(c.getInt(c.getColumnIndex("commentcnt")));
                pojo.setHasSc(c.getInt(c.getColumnIndex("hassc")));
                pojo.setHtId(c.getInt(c.getColumnIndex("htid")));
                pojo.setHtTitle(c.getString(c.getColumnIndex("httitle")));
                pojo.setIsVip(c.getInt(c.getColumnIndex("isvip")));
                pojo.setToushi(c.getString(c.getColumnIndex("toushi")));
                pojo.setChenghao(c.getString(c.getColumnIndex("chenghao")));
                pojo.setBiaoqian(c.getString(c.getColumnIndex("biaoqian")));
                pojo.setImg(c.getString(c.getColumnIndex("img")));
                pojo.setGif(c.getString(c.getColumnIndex("gif")));
                pojo.setContent(c.getString(c.getColumnIndex("content")));
                pojo.setWidth(c.getInt(c.getColumnIndex("width")));
                pojo.setHeight(c.getInt(c.getColumnIndex("height")));
                pojo.setUserid(c.getInt(c.getColumnIndex("userid")));
                pojo.setUserName(c.getString(c.getColumnIndex("username")));
                pojo.setUserImg(c.getString(c.getColumnIndex("userimg")));
                pojo.setCardId(c.getInt(c.getColumnIndex("cardid")));
                pojo.setPid(c.getInt(c.getColumnIndex("pid")));
                // If timing is not numeric, parseLong throws; the catch swallows it and the method
                // returns null.
                pojo.setTiming(Long.parseLong(c.getString(c.getColumnIndex("timing"))));
            }
            c.close();

            // No cached row for this id.
            if (pojo == null) {
                return pojo;
            } else {
                Long dd = new Date().getTime();
                Long timing = pojo.getTiming();
                // 1000*60*60*24*3 = 259,200,000 ms, which fits in an int. Example: a row stored 50
                // hours ago has age 180,000,000, which is within the limit, so it is returned. At
                // 80 hours the age is 288,000,000, so the row is deleted.
                if (Long.valueOf(dd - timing) <= 1000 * 60 * 60 * 24 * 3) {
                    return pojo;
                } else {
                    // The expired row is removed outside any transaction, and control then falls
                    // through to return null.
                    db.execSQL("delete from mi_list_cach where id=" + pojo.getId());
                }
            }
        } catch (Exception e) {
        } finally {
            db.close();
        }
        // Reached for expired rows and after any exception.
        return null;

    }


    /**
     * Executes caller-supplied SQL in a transaction and always closes the connection afterwards.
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
