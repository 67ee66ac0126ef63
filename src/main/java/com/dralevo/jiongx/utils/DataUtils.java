/*
 * Groups small helpers for local data: the stored user id, trimmed input text, crash upload,
 * like-count formatting, the app version code, a cached seed string, and Glide image URLs that
 * carry a custom User-Agent. getSeed keeps its result in a static field, so the database is read
 * only until a non-empty seed has been found. getGlideUrl calls getSeed to build its header.
 */
package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.dralevo.jiongx.db.DBManager_crash;
import com.dralevo.jiongx.db.DBManager_seed;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.net.Weburl;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取数据，如唯一标识，图片GlideUrl等
 */
public class DataUtils {
    private static String seed;

    /**
     * Returns "" rather than null when no user is stored, and ActionUtils treats that as logged
     * out.
     */
    public static String getUid(Activity activity) {
        String u = "";
        DBManager_user dbh = new DBManager_user(activity);
        Integer userId = dbh.getUserId();
        if (userId != null) {
            u = userId + "";
        }
        return u;
    }

    /**
     * A null EditText or any other failure returns "".
     */
    public static String getEditText(EditText et) {
        try {
            return et.getText().toString().trim();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Nothing is sent when the stored message is null or empty. Otherwise the mi_crash table is
     * cleared right after the post call.
     */
    public static void postCrash(Context context) {
        DBManager_crash dbh = new DBManager_crash(context);
        String msg = dbh.getMsg();
        if (msg != null && !"".equals(msg)) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("msg", msg);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_crash.php", datas);
            new DBManager_crash(context).exesql("delete from mi_crash");
        }
    }

    /**
     * Counts of 10000 or more become ten-thousands with one truncated decimal: 12345 gives 1 and
     * (12345-10000)/1000 = 2, so "1.2w", and 19999 gives "1.9w". Smaller non-negative counts print
     * unchanged, and negative counts print "0".
     */
    public static String getZanStr(int item_data_zanCnt) {
        String r = "";
        if (item_data_zanCnt >= 10000) {
            int zanc1 = item_data_zanCnt / 10000;
            int zank2 = (item_data_zanCnt - 10000 * zanc1) / 1000;
            r = zanc1 + "." + zank2 + "w";
        } else if (item_data_zanCnt >= 0) {
            r = item_data_zanCnt + "";
        } else {
            r = "0";
        }
        return r;
    }

    /**
     * 获取App version code
     *
     * @param ctx context
     * @return version code
     */
    public static long getAppVersionCode(Context ctx) {
        // Stays 0 when the package lookup throws NameNotFoundException.
        long appVersionCode = 0;
        try {
            PackageInfo packageinfo = ctx.getApplicationContext().getPackageManager().
                    getPackageInfo(ctx.getPackageName(), 0);
            // getLongVersionCode exists from API 28 on; older versions read the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageinfo.getLongVersionCode();
            } else {
                appVersionCode = packageinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersionCode;
    }

    /**
     * Returns the cached seed in upper case, or null when neither the cache nor the database holds
     * a non-empty value. Exceptions are swallowed, and whatever is cached at that point is
     * returned.
     */
    public static String getSeed(Activity ctx) {
        try {
            if (seed != null && !"".equalsIgnoreCase(seed)) {
                return seed.toUpperCase();
            }
            DBManager_seed dbh2 = new DBManager_seed(ctx);
            String mSeed = dbh2.getSeed();
            if (mSeed != null && !"".equalsIgnoreCase(mSeed)) {
                seed = mSeed.toUpperCase();
            }
        } catch (Exception e) {
        }
        return seed;
    }

    public static GlideUrl getGlideUrl(String url, Activity activity) {
        // The header follows the Dalvik User-Agent layout and inserts the OS version, the seed and
        // the device display string. A null seed is concatenated as the text "null".
        LazyHeaders headers = new LazyHeaders.Builder().addHeader("User-Agent", "Dalvik/2.1.0 (Linux; U; Android " + SystemUtil.getSystemVersion() + "; " + DataUtils.getSeed(activity) + " Build/" + SystemUtil.getDeviceDisplay() + ")").build();
        return new GlideUrl(url, headers);
    }
}
