/*
 * Decides whether ads may show: on the huawei channel with a set ADS_EXLUDE_DATE, ads stay off
 * until today reaches that date.
 */
package com.dralevo.leky.godlibs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdsUtils {

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    public static boolean showAds()
    {
        try {
            if ("huawei".equalsIgnoreCase(AppUtils.CHANNEL)&&AppUtils.ADS_EXLUDE_DATE!=null&&!"".equalsIgnoreCase(AppUtils.ADS_EXLUDE_DATE))
            {
                // Both dates are read as yyyyMMdd digits in longs, so numeric order matches
                // calendar order; a parse failure falls through to true.
                long nowDate=Long.parseLong(sdf.format(new Date()));
                long exlude=Long.parseLong(AppUtils.ADS_EXLUDE_DATE);
                if (nowDate<exlude)
                    return false;
            }
        } catch (Exception e) {
        }

        return true;
    }
}
