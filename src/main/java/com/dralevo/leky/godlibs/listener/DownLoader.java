/*
 * Downloads a URL into a given local file on a background thread and reports the outcome on the UI
 * thread through DownLoaderListener. Each downLoadFile call starts its own thread and copies the
 * response in 1024-byte chunks. It then posts callBack with code "s" and the file's absolute path,
 * or with "f" and an empty path if any step throws.
 */
package com.dralevo.leky.godlibs.listener;

import android.app.Activity;
import android.os.Environment;

import com.dralevo.leky.godlibs.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoader {

    /**
     * Set by each downLoadFile call and read by the worker thread it starts.
     */
    private String mImgUrl;
    private File mLocalFile;
    private Activity mContext;

    private DownLoader.DownLoaderListener mDownLoaderListener;

    public DownLoader(DownLoader.DownLoaderListener downLoaderListener, Activity ctx) {
        mDownLoaderListener = downLoaderListener;
        mContext = ctx;
    }

    public void downLoadFile(String imgurl, File dis) {
        mImgUrl = imgurl;
        mLocalFile = dis;
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // 存放路径
                    String paths = Environment.getExternalStorageDirectory()
                            + "/" + AppUtils.PATH_ID;
                    // Creates the AppUtils.PATH_ID folder under external storage if it is absent.
                    // The bytes still go to the file passed in, wherever that file is.
                    File f = new File(paths);
                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    URL url = new URL(mImgUrl);
                    // 打开连接
                    URLConnection con = url.openConnection();
                    // 输入流
                    InputStream in = con.getInputStream();
                    // 建立一个新的文件
                    FileOutputStream fos = new FileOutputStream(mLocalFile);
                    int bufLengh = 1024;
                    byte[] buffer = new byte[bufLengh];
                    int len = 0; // 读取到的数据长度
                    // read returns -1 at end of stream. len bounds each write, so a short final
                    // chunk writes only the bytes actually read.
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len); // 向本地文件中写入数据
                    }
                    fos.flush();
                    // 最后关闭输入流和文件输出流
                    in.close();
                    fos.close();
                    // The callback runs on the Activity's UI thread, so listeners may update views
                    // directly.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownLoaderListener.callBack("s", mLocalFile.getAbsolutePath());
                        }
                    });
                } catch (Exception ex) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownLoaderListener.callBack("f", "");
                        }
                    });

                }
            }
        };


        thread.start();

    }


    public interface DownLoaderListener {
        public void callBack(String code, String path);
    }


}
