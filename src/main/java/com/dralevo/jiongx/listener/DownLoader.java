/*
 * Copies a URL's content into a local file on a background thread, then asks the system gallery
 * and media scanner to pick the file up. The outcome is reported on the UI thread through
 * DownLoaderListener. The thread reads the URL and file from fields that every call to
 * downLoadFile overwrites, so jobs are meant to run one at a time per instance.
 */
package com.dralevo.jiongx.listener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownLoader {
    private File mLocalFile;
    private String mImgUrl;
    private Activity mContext;
    private DownLoaderListener mDownLoaderListener;

    public DownLoader(DownLoaderListener downLoaderListener, Activity mt) {
        this.mDownLoaderListener = downLoaderListener;
        this.mContext = mt;
    }

    /**
     * Called on the UI thread by way of runOnUiThread, with status "s" and the file's absolute
     * path, or "f" and an empty path.
     */
    public interface DownLoaderListener {
        /**
         * @param status f : fail, s : success
         */
        void callBack(String status, String path);
    }

    public void downLoadFile(String imgUrl, File localFile) {
        this.mImgUrl = imgUrl;
        this.mLocalFile = localFile;
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    URL url = new URL(mImgUrl);
                    URLConnection urlConnection = url.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();
                    FileOutputStream fileOutputStream = new FileOutputStream(mLocalFile);
                    int len = 0;
                    byte[] bytes = new byte[1024];
                    // Copies in 1 KB chunks; read returns -1 at the end of the stream.
                    while ((len = inputStream.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, len);
                    }
                    fileOutputStream.flush();
                    inputStream.close();
                    fileOutputStream.close();
                    // Gallery and scanner failures are swallowed, so success is still reported
                    // once the file itself has been written.
                    try {
                        // 其次把文件插入到系统图库
                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                mLocalFile.getAbsolutePath(), mLocalFile.getName(), null);
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mLocalFile)));
                    } catch (Exception e) {
                    }
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownLoaderListener.callBack("s", mLocalFile.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    // Any failure while connecting, reading or writing reports "f" with an empty
                    // path.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDownLoaderListener.callBack("f", "");
                        }
                    });
                }

            }
        };
        t.start();
    }
}
