/*
 * Base application that, after the normal startup, initialises the GDT ad SDK with the application
 * context and AppUtils.ADS_APP_ID.
 */
package com.dralevo.jiongx.crash;

import androidx.multidex.MultiDexApplication;

import com.dralevo.jiongx.utils.AppUtils;
import com.qq.e.comm.managers.GDTADManager;

public abstract class CrashApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        GDTADManager.getInstance().initWith(getApplicationContext(), AppUtils.ADS_APP_ID);
    }
}
