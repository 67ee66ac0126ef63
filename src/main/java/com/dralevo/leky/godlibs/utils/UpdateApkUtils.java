/*
 * Downloads an APK over HTTP on a background AsyncTask into a path under external storage, and
 * keeps a custom RemoteViews notification in step with the transfer. downApk stores the context in
 * a static field that every later step reads, so it must run before getInstallAppIntent or
 * getUriForFile is used. onPreExecute posts the first notification, doInBackground streams the
 * body to disk and publishes byte counts, and onProgressUpdate redraws the percentage and bar.
 * onPostExecute acts only when the download checks out: it switches the notification to a
 * tap-to-install view and opens the installer. All state lives in static fields shared across
 * calls.
 */
package com.dralevo.leky.godlibs.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.dralevo.leky.godlibs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpdateApkUtils {
    /**
     * Computed once when the class loads, so every download in this process writes to the same
     * timestamped file unless a save path is supplied; downApk never supplies one.
     */
    public static String APK_UPGRADE = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID + "/" + System.currentTimeMillis() + ".apk";
    private static PendingIntent nullIntent;
    private static RemoteViews mNotifiviews;
    /**
     * Content-Length of the current response, or -1 when the server sends none; it is the divisor
     * for the progress percentage and the total for the progress bar.
     */
    private static int FILE_LEN;
    private static Context mContext;

    public static void downApk(Context context, String url){
        mContext = context;
        downloadAPK(url,null );
    }

    private static void downloadAPK(String url, String savePath) {
        if (savePath != null) {
            APK_UPGRADE = savePath;
        }
        UpgradeTask mTask = new UpgradeTask();
        mTask.execute(url);
    }

    static class UpgradeTask extends AsyncTask<String, Integer, Void> {
        /**
         * Set only after the whole stream is written; it stays false on a non-200 response or any
         * IOException, and then the finish notification is not shown.
         */
        private boolean mDownloadOk;

        @Override
        protected void onPreExecute() {
            sendNotify();

        }

        @Override
        protected Void doInBackground(String... params) {
            // 下载apk，并保存
            String url = params[0];
            HttpURLConnection mHttpUrlConn;
            InputStream mInputStream = null;
            FileOutputStream mFileOutputStream = null;
            try {
                mHttpUrlConn = (HttpURLConnection) new URL(url)
                        .openConnection();
                mHttpUrlConn.setConnectTimeout(25 * 1000);
                mHttpUrlConn.setReadTimeout(25 * 1000);
                int responseCode = mHttpUrlConn.getResponseCode();
                // Any status other than 200 ends the task with no file written and mDownloadOk
                // still false.
                if (responseCode != 200) {
                    return null;
                }

                mInputStream = mHttpUrlConn.getInputStream();
                FILE_LEN = mHttpUrlConn.getContentLength();
                File mFile = new File(APK_UPGRADE);
                if (!mFile.getParentFile().exists()) {
                    mFile.getParentFile().mkdirs();
                }
                mFileOutputStream = new FileOutputStream(mFile);

                byte[] buff = new byte[1024];
                int len;
                int count = 0;
                // Progress is limited to about twenty updates: with FILE_LEN 100000, publishsize
                // is 5000 and a count is published once it passes 0, 5000, 10000 and so on, so the
                // first read always publishes. With an unknown length of -1, publishsize is 0 and
                // every read publishes.
                int publishsize = FILE_LEN / 20;
                int publishCount = 0;
                while ((len = mInputStream.read(buff)) != -1) {
                    count += len;
                    mFileOutputStream.write(buff, 0, len);
                    if (count > publishsize * publishCount) {
                        publishCount++;
                        publishProgress(count);
                    }
                }
                mFileOutputStream.flush();
                // An unknown length (zero or negative) counts as complete; otherwise the byte
                // count must match exactly, so a short body leaves the notification at its last
                // percentage.
                mDownloadOk = FILE_LEN <= 0 || count == FILE_LEN;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed here, so they are released on success and on every
                // caught failure.
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mFileOutputStream != null) {
                    try {
                        mFileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateNotify(values[0]);
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mDownloadOk) {
                finishNotify();
            }
        }

    }

    private static void sendNotify() {
        Intent intent = new Intent();
        nullIntent = PendingIntent.getActivity(mContext, 0, intent,0);
        mNotifiviews = new RemoteViews(mContext.getPackageName(),R.layout.custom_notify);
        mNotifiviews.setViewVisibility(R.id.tv_custom_notify_number, View.VISIBLE);
        mNotifiviews.setViewVisibility(R.id.pb_custom_notify, View.VISIBLE);

        LinNotify.show(mContext,"", "", mNotifiviews, "chat", null);
    }

    private static void updateNotify(int count) {
        // Widened to long before multiplying so large counts don't overflow int: a count of
        // 52428800 out of a FILE_LEN of 104857600 gives 50.
        int num = (int) ((long) count * 100 / FILE_LEN);

        mNotifiviews.setTextViewText(R.id.tv_custom_notify_number, num + "%");
        mNotifiviews.setProgressBar(R.id.pb_custom_notify, FILE_LEN, count, false);
        LinNotify.show(mContext,"", "", mNotifiviews, "chat", null);
    }

    private static void finishNotify() {
        mNotifiviews.setTextViewText(R.id.tv_custom_notify_number, "100%");
        // Built before the views change; it is null when the file is missing, and that null is
        // then passed as the notification's tap intent.
        Intent intent = getInstallAppIntent(APK_UPGRADE);
        mNotifiviews.setTextViewText(R.id.tv_custom_notify_finish, "下载完成，请点击进行安装");
        mNotifiviews.setViewVisibility(R.id.tv_custom_notify_number, View.INVISIBLE);
        mNotifiviews.setViewVisibility(R.id.pb_custom_notify, View.GONE);
        mNotifiviews.setViewVisibility(R.id.tv_custom_notify_finish, View.VISIBLE);
        LinNotify.show(mContext,"", "", mNotifiviews, "chat", intent);
        // Besides the tap action, the installer is also opened at once; it returns without doing
        // anything if the file is absent.
        autoInstallApk(APK_UPGRADE);
    }

    private static void autoInstallApk(String path) {
        File file = new File(path);
        if (!file.exists())
            return;
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = getUriForFile(file);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N the FileProvider content URI needs the grant flags so the installer can
        // open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
    /**
     * Builds the same intent that autoInstallApk starts, but returns it; null when the file does
     * not exist.
     */
    public static Intent getInstallAppIntent(String filePath) {
        File file = new File(filePath);
        if (!file.exists())
            return null;
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = getUriForFile(file);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri,"application/vnd.android.package-archive");
        return intent;
    }

    public static Uri getUriForFile(File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so it must match a
            // FileProvider declared under that authority in the manifest.
            fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
