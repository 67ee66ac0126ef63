/*
 * Static helpers for user actions inside a MainBaseActivity. Navigation helpers build a fastjson
 * object with the caller's "from" tag and the current time in milliseconds, then call
 * switchFragment with slide animations. Network helpers read the user id through DataUtils.getUid
 * and send a fire-and-forget POST to an endpoint under HttpUtils.BASE_URL. Every method that casts
 * its Activity throws ClassCastException if it is not a MainBaseActivity.
 */
package com.dralevo.leky.godlibs.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.db.DBManager_user;
import com.dralevo.leky.godlibs.net.Weburl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActionUtils {
    /**
     * Shows a short toast asking the user to log in, then opens LOGIN_FRAGMENT, passing "from" so
     * the origin screen travels in the argument string.
     */
    public static void gotoLogin(Activity activity, String from) {
        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
        MainBaseActivity mainBaseActivity = (MainBaseActivity) activity;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", from);
        jsonObject.put("time", (new Date()).getTime() + "");
        mainBaseActivity.switchFragment(mainBaseActivity.LOGIN_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
        return;
    }

    /**
     * Logs out locally only: all rows of mi_user are deleted and no request is sent, then the
     * portal fragment opens tagged as coming from SETTING_FRAGMENT.
     */
    public static void loginOut(Activity activity) {
        new DBManager_user(activity).exesql("delete from mi_user");
        MainBaseActivity mainBaseActivity = (MainBaseActivity) activity;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", mainBaseActivity.SETTING_FRAGMENT);
        jsonObject.put("time", (new Date()).getTime() + "");
        mainBaseActivity.switchFragment(AppUtils.FRAGMENT_PORTAL, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);

        return;
    }

    /**
     * Opens WARNING_FRAGMENT with the item id in the argument; unlike the network helpers, it
     * needs no user id.
     */
    public static void gotoWarning(Activity activity, String from, Integer itemId) {
        MainBaseActivity mainBaseActivity = (MainBaseActivity) activity;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", from);
        jsonObject.put("itemId", itemId);
        jsonObject.put("time", (new Date()).getTime() + "");
        mainBaseActivity.switchFragment(mainBaseActivity.WARNING_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
        return;
    }

    /**
     * Like loginOut, but it also tells the server: the user id is read before mi_user is cleared
     * so that the POST to app_zx.php can still carry it, then the portal opens tagged with
     * AQ_FRAGMENT.
     */
    public static void zx(Activity activity)
    {
        String uid = DataUtils.getUid(activity);
        new DBManager_user(activity).exesql("delete from mi_user");
        // getUid yields "" rather than null when no user is stored, so the empty check is what
        // skips the request.
        if (uid != null & !("".equalsIgnoreCase(uid)))
        {
            Map<String,String> map=new HashMap<String, String>();
            map.put("userId",uid);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_zx.php",map);
        }

        MainBaseActivity mainBaseActivity=(MainBaseActivity)activity;
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("from",mainBaseActivity.AQ_FRAGMENT);
        jsonObject.put("time",(new Date()).getTime()+"");
        mainBaseActivity.switchFragment(AppUtils.FRAGMENT_PORTAL, jsonObject.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out, null);
    }

    /**
     * With no user id, this redirects to login with the caller's "from" tag instead of posting;
     * otherwise it sends the item id, base class and user id to app_add_zan.php.
     */
    public static void addZan(Integer itemId, String baseClass, Activity activity , String from)
    {
        String uid = DataUtils.getUid(activity);
        if (uid==null||"".equalsIgnoreCase(uid))
        {
            ActionUtils.gotoLogin(activity, from);
            return;
        }
        Map<String,String> map=new HashMap<String, String>();
        map.put("itemid",""+itemId);
        map.put("baseclass",baseClass);
        map.put("userid",uid);
        new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_add_zan.php",map);
    }

    /**
     * Mirrors addZan's login redirect but sends no base class, only the item and user ids.
     */
    public static void deleteZan(Integer itemId,  Activity activity, String from)
    {
        String uid = DataUtils.getUid(activity);
        if (uid==null||uid.equals(""))
        {
            ActionUtils.gotoLogin(activity, from);
            return;
        }
        Map<String,String> map=new HashMap<String, String>();
        map.put("itemid",""+itemId);
        map.put("userid",uid);
        new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_delete_zan.php",map);
    }

    /**
     * Unlike the like helpers, the favorite helpers silently do nothing without a user id rather
     * than opening login.
     */
    public static void addSc(Integer itemId, String baseClass, Activity activity)
    {
        String uid = DataUtils.getUid(activity);
        if (uid != null && !"".equalsIgnoreCase(uid))
        {
            Map<String,String> map=new HashMap<String, String>();
            map.put("itemid",""+itemId);
            map.put("userid",uid);
            map.put("baseclass",baseClass);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_add_sc.php",map);
        }
        return;
    }

    public static void deleteSc(Integer itemId, String baseClass, Activity activity)
    {
        String uid = DataUtils.getUid(activity);
        if (uid != null && !"".equalsIgnoreCase(uid))
        {
            Map<String,String> map=new HashMap<String, String>();
            map.put("itemid",""+itemId);
            map.put("userid",uid);
            map.put("baseclass",baseClass);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_delete_sc.php",map);
        }
        return;
    }

    /**
     * Sends the id under the key "htid" and is skipped silently when no user id is stored.
     */
    public static void addJionHt(Integer itemId, Activity activity)
    {
        String uid = DataUtils.getUid(activity);
        if (uid != null && !"".equalsIgnoreCase(uid))
        {
            Map<String,String> map=new HashMap<String, String>();
            map.put("htid",""+itemId);
            map.put("userid",uid);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_add_jion_ht.php",map);
        }
        return;
    }

    public static void deleteJionHt(Integer itemId, Activity activity)
    {
        String uid = DataUtils.getUid(activity);
        if (uid != null && !"".equalsIgnoreCase(uid))
        {
            Map<String,String> map=new HashMap<String, String>();
            map.put("htid",""+itemId);
            map.put("userid",uid);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_delete_jion_ht.php",map);
        }
        return;
    }

    /**
     * Sends the target id as "refid" and is skipped silently without a user id.
     */
    public static void addGz(Integer itemId, Activity activity) {
        String uid = DataUtils.getUid(activity);
        if (uid != null && !"".equalsIgnoreCase(uid)) {
            Map<String,String> map=new HashMap<String, String>();
            map.put("refid",""+itemId);
            map.put("userid",uid);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_add_gz.php",map);
        }
        return;
    }

    public static void deleteGz(Integer itemId, Activity activity) {
        String uid = DataUtils.getUid(activity);
        if (uid != null && !"".equalsIgnoreCase(uid)) {

            // a user cannot unfollow themselves
            if (Integer.parseInt(uid)==itemId)
                return;

            Map<String,String> map=new HashMap<String, String>();
            map.put("refid",""+itemId);
            map.put("userid",uid);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_delete_gz.php",map);
        }
        return;
    }

    /**
     * Needs no user id and no Activity: it posts only the item id and base class to
     * app_delete_item.php.
     */
    public static void deleteItem(Integer itemId, String baseClass)
    {
        Map<String,String> map=new HashMap<String, String>();
        map.put("itemid",""+itemId);
        map.put("baseclass",baseClass);
        new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL+"/app/all/app_delete_item.php",map);
    }

}
