package com.dralevo.jiongx.utils;

import android.content.Context;
import android.os.Environment;

import com.dralevo.jiongx.db.DBManager_user_tmp;

import java.io.File;

/**
 * Device id and the folder that saved pictures go to.
 */
public class IDSFileUtils {

    /**
     * The id made on the first call and kept in mi_user_tmp, so it stays the same across starts
     * (until the app's data is cleared).
     */
    public static String getDeviceId(Context context) {
        String id = new DBManager_user_tmp(context).getUserId();
        // An empty id counts as missing, the same as null.
        if (id == null || "".equals(id)) {
            // The id is read back after add, so the caller gets exactly what was stored.
            new DBManager_user_tmp(context).add();
            id = new DBManager_user_tmp(context).getUserId();
        }
        return id;
    }

    /**
     * The app's own Pictures folder on external storage (no permission needed), or its internal
     * files folder when there is no external storage. Created if missing.
     */
    public static String getFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            // Same folder name under internal storage when getExternalFilesDir gives null.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file on external storage that AddIdsThread appends the ids of the app's list items to,
     * named after the app; null when external storage is not mounted.
     */
    public static File getFile(String app) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // E.g. app "news" gives the file news.ids in the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), app + ".ids");
    }
}
