package com.dralevo.jiongx.utils;

import android.os.Build;

/**
 * Device facts for the image User-Agent (DataUtils.getGlideUrl).
 */
public class SystemUtil {

    /**
     * Android version, e.g. "10".
     */
    public static String getSystemVersion() {
        // This is a free-form string such as "8.1.0", not a number, so don't parse it as an int.
        return Build.VERSION.RELEASE;
    }

    /**
     * Build display id, e.g. "QP1A.190711.020".
     */
    public static String getDeviceDisplay() {
        return Build.DISPLAY;
    }
}
