/*
 * Fills the shared AppUtils configuration fields for this build (channel, database id, main
 * fragment and its category, and ad ids) and then hands over to the parent application's startup.
 */
package com.dralevo.jiongx.activity;

import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.crash.CrashApplication;
import com.dralevo.jiongx.utils.AppUtils;

public class MyApplication extends CrashApplication {
    @Override
    public void onCreate() {
        AppUtils.CHANNEL ="qq";      //渠道
        AppUtils.ADS_EXLUDE_DATE = "";
        AppUtils.APP_CURRENT_NAME = "";//app名称
        AppUtils.DB_ID = "dralevo_jiong";          //区分每一个app的特征码
        AppUtils.FRAGMENT_PORTAL = MainBaseActivity.JIONG_FRAGMENT; //app主fragment
        AppUtils.APP_CURRENT=AppUtils.JIONG_BASE_CLASS_JIONG;                  //主fragment对应的类型分类
        AppUtils.ADS_APP_ID = "";
        AppUtils.ADS_SP_POS_ID = "";
        AppUtils.ADS_YS_LAND_POS_ID = "";
        AppUtils.ADS_YS_SMALL_POS_ID = "";
        // Called last, so every value above is already set when the parent's onCreate runs.
        super.onCreate();
    }
}
