/*
 * Small shared helpers that read the stored user id, read trimmed input text, upload saved crash
 * text, format like counts and read the app version code. photoRequest is a static slot that any
 * caller can read or replace.
 */
package com.dralevo.leky.godlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;

import com.dralevo.leky.godlibs.db.DBManager_crash;
import com.dralevo.leky.godlibs.db.DBManager_user;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.pojo.PhotoRequest;

import java.util.HashMap;
import java.util.Map;

public class DataUtils {
    public static PhotoRequest photoRequest;

    /**
     * Returns "" rather than null when no user id is stored, so callers can test for the empty
     * string.
     */
    public static String getUid(Activity activity)
    {
        Integer uuid = new DBManager_user(activity).getUserId();
        String uid = "";
        if (uuid != null) {
            uid = "" + uuid;
        }
        return uid;
    }

    /**
     * Any exception, such as a null editText, yields "" instead.
     */
    public static String getEditText(EditText editText) {

        try {
            return editText.getText().toString().trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static void postCrash(Context context) {
        DBManager_crash dbManager_crash = new DBManager_crash(context);
        String msg = dbManager_crash.getMsg();
        if (msg == null || "".equals(msg))
            return;

        Map<String, String> map = new HashMap<String, String>();
        map.put("msg", msg);
        Weburl weburl = new Weburl();
        weburl.AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_crash.php", map);
        // The table is cleared right after the asynchronous POST is started, without waiting for
        // the server.
        dbManager_crash.exesql("delete from mi_crash");
    }


    public static String getZanStr(int zan) {
        String showzan = "";
        // Values from 10000 up show in tens of thousands with one truncated decimal: 123456 gives
        // wan 12 and (123456 - 120000) / 1000 = 3, so "12.3w"; negatives show "0".
        if (zan >= 10000) {
            int wan = zan / 10000;
            showzan = wan + "." + (zan - wan * 10000) / 1000 + "w";
        } else if (zan >= 0) {
            showzan = zan + "";
        } else {
            showzan = "0";
        }
        return showzan;
    }

    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // API 28 and later expose the long version code, while earlier releases only have the
            // int field; a missing package leaves 0.
            if (Build.VERSION.SDK_INT >= 28) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersionCode;
    }
}
