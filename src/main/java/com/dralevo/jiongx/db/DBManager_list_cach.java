/*
 * Caches JiongPojo records in the mi_list_cach table and serves each one back only while it is at
 * most three days old. add stores one record and stamps it with the current epoch milliseconds.
 * queryData reads a record by id and deletes it once it is stale. exesql runs any statement it is
 * given. Every method closes the shared db in its finally block, so an instance serves one call
 * and the next call needs a new manager.
 */
package com.dralevo.jiongx.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralevo.jiongx.pojo.JiongPojo;

import java.util.Date;

public class DBManager_list_cach {
    private DBHelper helper;
    private SQLiteDatabase db;

    public DBManager_list_cach(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * The 26 values follow the column list in order. The last one, timing, is the current time in
     * milliseconds stored as a string, which queryData later reads back with Long.parseLong. If
     * the insert throws, the exception is swallowed. setTransactionSuccessful is then never
     * reached, so endTransaction rolls the transaction back and the caller gets no signal.
     */
    public void add(JiongPojo jiongPojo){
        try {
            db.beginTransaction();
            db.execSQL("INSERT INTO mi_list_cach(id,title,baseclass,subclass,zancnt,haszan,hasgz,commentcnt,hassc,htid,httitle," +
                    "isvip,toushi,chenghao,biaoqian,img,gif,content,width,height,userid,username,userimg,cardid,pid,timing) VALUES(" +
                    "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    , new Object[]{jiongPojo.getId(), jiongPojo.getTitle(), jiongPojo.getBaseClass(), jiongPojo.getSubClass(), jiongPojo.getZanCnt(),jiongPojo.getHasZan(),jiongPojo.getHasGz(),jiongPojo.getCommentCnt(),
                    jiongPojo.getHasSc(),jiongPojo.getHtId(),jiongPojo.getHtTitle(), jiongPojo.getIsVip(), jiongPojo.getToushi(), jiongPojo.getChenghao(), jiongPojo.getBiaoqian(),
                    jiongPojo.getImg(), jiongPojo.getGif(), jiongPojo.getContent(), jiongPojo.getWidth(),jiongPojo.getHeight(),jiongPojo.getUserid(), jiongPojo.getUserName(), jiongPojo.getUserImg(),
                    jiongPojo.getCardId(), jiongPojo.getPid(), new Date().getTime()+""
            });
            db.setTransactionSuccessful();
        }catch (Exception e){
        }finally {
            db.endTransaction();
            db.close();
        }
    }



    /**
     * Returns the record for id only while it is fresh. It returns null when no row matches, when
     * the row has expired, or when any exception occurs, including a timing value that does not
     * parse as a long. If several rows share the id, the loop keeps the last one it reads.
     */
    public JiongPojo queryData(int id){
        JiongPojo jiongPojo = null;
        try {
            Cursor cursor = db.rawQuery("select * from mi_list_cach  where id="+id, null);
            while (cursor.moveToNext()) {
                jiongPojo = new JiongPojo();
                jiongPojo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                jiongPojo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                jiongPojo.setBaseClass(cursor.getString(cursor.getColumnIndex("baseclass")));
                jiongPojo.setSubClass(cursor.getString(cursor.getColumnIndex("subclass")));
                jiongPojo.setZanCnt(cursor.getInt(cursor.getColumnIndex("zancnt")));
                jiongPojo.setHasZan(cursor.getInt(cursor.getColumnIndex("haszan")));
                jiongPojo.setHasGz(cursor.getInt(cursor.getColumnIndex("hasgz")));
                jiongPojo.setCommentCnt(cursor.getInt(cursor.getColumnIndex("commentcnt")));
                jiongPojo.setHasSc(cursor.getInt(cursor.getColumnIndex("hassc")));
                jiongPojo.setHtId(cursor.getInt(cursor.getColumnIndex("htid")));
                jiongPojo.setHtTitle(cursor.getString(cursor.getColumnIndex("httitle")));
                jiongPojo.setIsVip(cursor.getInt(cursor.getColumnIndex("isvip")));
                jiongPojo.setToushi(cursor.getString(cursor.getColumnIndex("toushi")));
                jiongPojo.setChenghao(cursor.getString(cursor.getColumnIndex("chenghao")));
                jiongPojo.setBiaoqian(cursor.getString(cursor.getColumnIndex("biaoqian")));
                jiongPojo.setImg(cursor.getString(cursor.getColumnIndex("img")));
                jiongPojo.setGif(cursor.getString(cursor.getColumnIndex("gif")));
                jiongPojo.setContent(cursor.getString(cursor.getColumnIndex("content")));
                jiongPojo.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                jiongPojo.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                jiongPojo.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
                jiongPojo.setUserName(cursor.getString(cursor.getColumnIndex("username")));
                jiongPojo.setUserImg(cursor.getString(cursor.getColumnIndex("userimg")));
                jiongPojo.setCardId(cursor.getInt(cursor.getColumnIndex("cardid")));
                jiongPojo.setPid(cursor.getInt(cursor.getColumnIndex("pid")));
                long timing = Long.parseLong(cursor.getString(cursor.getColumnIndex("timing")));
                jiongPojo.setTiming(timing);
            }
            cursor.close();

            // The null check must run before getTiming is called, so that an id with no row
            // returns null at once.
            if(jiongPojo==null){
                return null;
            }
            // The limit is three days in milliseconds: 3*24*3600*1000 = 259,200,000, computed as a
            // long because of the L suffix.
            long splus = 3*24*3600*1000L;
            Long curent = new Date().getTime();
            Long jiongtime = jiongPojo.getTiming();
            Long age = curent-jiongtime;
            // Example: a row stamped at T is still returned when read at T + 259,200,000, because
            // an age equal to the limit counts as fresh. At T + 259,200,001 the row is deleted and
            // the method falls through to return null.
            if(age<=splus){
                //在期限内
               return jiongPojo;
            }else{
                //过期了
                db.execSQL("delete from mi_list_cach where id="+jiongPojo.getId());
            }
        }catch (Exception e){
        }finally {
            db.close();
        }
        return null;
    }

    /**
     * Runs the given SQL in its own transaction. Errors are swallowed, and the database is closed
     * afterwards.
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
