/*
 * Decides whether ads may be shown, based on the channel and the optional cutoff date held in
 * AppUtils.
 */
package com.dralevo.jiongx.utils;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdsUtils {
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    /**
     * For one channel, ads stay hidden while today is before ADS_EXLUDE_DATE. yyyyMMdd text keeps
     * calendar order when read as a number, so both dates are parsed to longs and compared. Any
     * other channel, an empty cutoff or a parse failure leaves the result true.
     */
    public static boolean showAds() {
        boolean flag = true;
        try {
            if ("huawei".equalsIgnoreCase(AppUtils.CHANNEL)) {//华为渠道在排除日期之前不显示广告
                if (AppUtils.ADS_EXLUDE_DATE != null && !"".equalsIgnoreCase(AppUtils.ADS_EXLUDE_DATE)) {
                    String currDateStr = sdf.format(new Date());
                    long currDate = Long.parseLong(currDateStr);
                    long exDate = Long.parseLong(AppUtils.ADS_EXLUDE_DATE);
                    if (currDate < exDate) {
                        flag = false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * One channel never shows this kind of ad, and every other channel defers to showAds.
     */
    public static boolean showSpAds(Activity context) {
        boolean flag = true;
        try {
            if ("vivvo".equalsIgnoreCase(AppUtils.CHANNEL)) {
                flag = false;
            } else {
                flag = showAds();
            }
        } catch (Exception e) {
        }
        return flag;
    }
}
