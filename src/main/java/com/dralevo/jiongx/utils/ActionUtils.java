/*
 * Performs user actions on items and accounts: moving to the login, warning and portal screens,
 * local logout, and POSTs whose responses are never read, for likes, favourites, topic membership,
 * follows and deletion. The user id comes from DataUtils.getUid, which returns "" when no user is
 * stored. Each navigation casts the activity to MainBaseActivity and passes switchFragment a JSON
 * string with the source fragment and the current time in milliseconds. Only addZan and deleteZan
 * send an anonymous user to login. The other user actions just return.
 */
package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.net.Weburl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为工具类，如点赞、收藏、关注、举报等
 */
public class ActionUtils {
    /**
     * An activity that is not a MainBaseActivity throws ClassCastException on the cast, after the
     * toast has already been shown.
     */
    public static void gotoLogin(Activity mContext, String mCurrentFragment) {
        Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
        MainBaseActivity activity = (MainBaseActivity) mContext;
        JSONObject bundle = new JSONObject();
        bundle.put("from", mCurrentFragment);
        bundle.put("time", "" + new Date().getTime());
        activity.switchFragment(MainBaseActivity.LOGIN_FRAGMENT, bundle.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
    }

    /**
     * Clearing mi_user through DBManager_user empties the same store that getUid reads, which is
     * what ends the session locally; no request is sent to the server.
     */
    public static void loginOut(Activity activity) {
        DBManager_user dbh2 = new DBManager_user(activity);
        String deleteUserSql = "delete from mi_user";
        dbh2.exesql(deleteUserSql);
        MainBaseActivity mainActivity = (MainBaseActivity) activity;
        JSONObject bundle = new JSONObject();
        bundle.put("from", MainBaseActivity.SETTING_FRAGMENT);
        bundle.put("time", "" + new Date().getTime());
        mainActivity.switchFragment(AppUtils.FRAGMENT_PORTAL, bundle.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
    }


    public static void gotoWarning(Activity activity, String currentFragmentTag, Integer itemId) {
        MainBaseActivity mainActivity = (MainBaseActivity) activity;
        JSONObject bundle = new JSONObject();
        bundle.put("from", currentFragmentTag);
        bundle.put("itemId", itemId);
        bundle.put("time", "" + new Date().getTime());
        mainActivity.switchFragment(MainBaseActivity.WARNING_FRAGMENT, bundle.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
    }

    /**
     * The user id is read before the table is cleared. In the other order getUid would return ""
     * and the server request would be skipped.
     */
    public static void zx(Activity activity) {
        String userId = DataUtils.getUid(activity);
        DBManager_user dbh2 = new DBManager_user(activity);
        String deleteUserSql = "delete from mi_user";
        dbh2.exesql(deleteUserSql);
        // check stays true only for a non-null, non-empty id.
        boolean check = userId != null;
        check &= !"".equalsIgnoreCase(userId);
        if (check) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("userId", userId);
            // The request is sent only for a known user. Local data is cleared and the screen
            // changes in every case.
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_zx.php", datas);
        }
        MainBaseActivity mainActivity = (MainBaseActivity) activity;
        JSONObject bundle = new JSONObject();
        bundle.put("from", MainBaseActivity.AQ_FRAGMENT);
        bundle.put("time", "" + new Date().getTime());
        mainActivity.switchFragment(AppUtils.FRAGMENT_PORTAL, bundle.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
    }

    /**
     * Anonymous users are sent to login instead of posting. The item id is sent as text, so a null
     * id becomes "null".
     */
    public static void addZan(Integer zanItemId, String baseClass, Activity context, String currentFragmentTag) {
        String userId = DataUtils.getUid(context);
        if (userId == null || "".equalsIgnoreCase(userId)) {
            ActionUtils.gotoLogin(context, currentFragmentTag);
        } else {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("itemid", zanItemId + "");
            datas.put("baseclass", baseClass);
            datas.put("userid", userId);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_add_zan.php", datas);
        }

    }

    /**
     * Unlike addZan, only the item and user ids are sent, without a base class.
     */
    public static void deleteZan(Integer zanItemId, Activity context, String currentFragmentTag) {
        String userId = DataUtils.getUid(context);

        if (userId == null || userId.equals("")) {
            ActionUtils.gotoLogin(context, currentFragmentTag);
        } else {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("itemid", zanItemId + "");
            datas.put("userid", userId);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_zan.php", datas);
        }
    }

    /**
     * For an anonymous user this does nothing, not even a login prompt.
     */
    public static void addSc(Integer scItemId, String baseClass, Activity context) {
        String userId = DataUtils.getUid(context);
        if (!(userId == null || "".equalsIgnoreCase(userId))) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("itemid", scItemId + "");
            datas.put("userid", userId);
            datas.put("baseclass", baseClass);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_add_sc.php", datas);
        }
    }

    public static void deleteSc(Integer scItemId, String baseClass, Activity context) {
        String userId = DataUtils.getUid(context);
        if (!(userId == null || "".equalsIgnoreCase(userId))) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("itemid", scItemId + "");
            datas.put("userid", userId);
            datas.put("baseclass", baseClass);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_sc.php", datas);
        }
    }


    /**
     * Topic ids are sent under the key "htid", not "itemid".
     */
    public static void addJionHt(Integer htId, Activity context) {
        String userId = DataUtils.getUid(context);
        if (!(userId == null || "".equalsIgnoreCase(userId))) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("htid", htId + "");
            datas.put("userid", userId);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_add_jion_ht.php", datas);
        }
    }

    public static void deleteJionHt(Integer htId, Activity context) {
        String userId = DataUtils.getUid(context);
        if (!(userId == null || "".equalsIgnoreCase(userId))) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("htid", htId + "");
            datas.put("userid", userId);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_jion_ht.php", datas);
        }
    }

    public static void addGz(Integer refId, Activity context) {
        String userId = DataUtils.getUid(context);
        if (!(userId == null || "".equalsIgnoreCase(userId))) {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("refid", "" + refId);
            datas.put("userid", userId);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_add_gz.php", datas);
        }
    }

    /**
     * getUid builds the id from an Integer, so parseInt accepts it. An attempt to unfollow oneself
     * returns before any POST: user 42 with refId 42 sends nothing.
     */
    public static void deleteGz(Integer refId, Activity context) {
        String userId = DataUtils.getUid(context);
        if (!(userId == null || "".equalsIgnoreCase(userId))) {
            if (Integer.parseInt(userId) == refId) {
                return;
            }
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("refid", refId + "");
            datas.put("userid", userId);
            new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_gz.php", datas);
        }
    }

    /**
     * There is no login check. The request carries only the item id and base class, with no user
     * id.
     */
    public static void deleteItem(Integer itemId, String baseClass) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("itemid", itemId + "");
        datas.put("baseclass", baseClass);
        new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_delete_item.php", datas);
    }
}
