/*
 * Drains pending records from the mi_list_tmp table into a per-app file. run() queries the rows,
 * skips those with a blank or "-1" base or sub class or an id of zero or less, and joins the rest
 * as "id,baseClass,subClass;" entries. It then locks the file through a RandomAccessFile channel,
 * appends the text and deletes every queried row from the table. Any exception ends the run
 * silently, and the finally block closes the writer, lock, channel and file in that order.
 */
package com.dralevo.jiongx.utils;

import android.content.Context;

import com.dralevo.jiongx.db.DBManager_list_tmp;
import com.dralevo.jiongx.pojo.ObjBasePojo;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Iterator;
import java.util.List;

public class AddIdsThread extends Thread {
    private String app;
    private Context context;

    public  AddIdsThread(Context context, String app)
    {
        this.app=app;
        this.context=context;
    }

    public void run()
    {
        FileWriter fw= null;
        RandomAccessFile raf=null;
        FileChannel channel=null;
        FileLock flock=null;
        try {



            List<ObjBasePojo> list= new DBManager_list_tmp(context).query_ids();
            String msg="";
            for (ObjBasePojo pojo:list
            ) {

                String baseClass=pojo.getBaseClass();
                String subClass=pojo.getSubClass();
                int id=pojo.getId();

                // For example, id 7 with base "jiong" and sub "gif" adds "7,jiong,gif;", while a
                // base of "-1" or only spaces drops the row.
                if (baseClass==null||"".equalsIgnoreCase(baseClass.trim())||"-1".equalsIgnoreCase(baseClass))
                    continue;
                if (subClass==null||"".equalsIgnoreCase(subClass.trim())||"-1".equalsIgnoreCase(subClass))
                    continue;
                if (id<=0)
                    continue;

                msg+=id+","+baseClass+","+subClass+";";
            }

            // When getFile returns null, nothing is written and no rows are deleted.
            File srcFile= IDSFileUtils.getFile(app);
            if (srcFile!=null)
            {
                raf=new RandomAccessFile(srcFile,"rw");
                channel=raf.getChannel();


                // retry every second until the file lock can be taken
                while (true) {
                    try {
                        flock=channel.tryLock();
                        break;
                    } catch (Exception e) {
                        sleep(1000);
                        continue;
                    }
                }



                // A separate FileWriter in append mode keeps the earlier entries, and the lock
                // stays held on the channel while it writes.
                fw=new FileWriter(srcFile,true);
                fw.write(msg);
                fw.flush();

                for(ObjBasePojo oj:list)
                {

                    // Deletion runs over the whole queried list, so rows skipped by the filters
                    // above are removed too.
                    new DBManager_list_tmp(context).exesql("delete from mi_list_tmp where id="+oj.getId());
                }
            }

        } catch (Exception e1) {
        }
        finally
        {
            try {

                if (fw!=null)
                    fw.close();
                if (flock!=null)
                    flock.release();
                if (channel!=null)
                    channel.close();
                if (raf!=null)
                    raf.close();
            } catch (Exception e) {
            }
        }
    }
}
