/*
 * A base Application that publishes its instance through a static accessor. In onCreate it starts
 * the ad SDK, the sdcard configuration and the uncaught-exception handler singleton. It can also
 * look up PackageInfo for this package or any named package.
 */
package com.dralevo.leky.godlibs.crash;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralevo.leky.godlibs.utils.AppUtils;
import com.qq.e.comm.managers.GDTADManager;

public abstract class CrashApplication extends Application {
    private static CrashApplication mInstance = null;

    public static CrashApplication getInstance() {
        if (mInstance == null) {
            // Thrown for any call made before onCreate has assigned the instance.
            throw new IllegalStateException("Application is not created.");
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        GDTADManager.getInstance().initWith(getApplicationContext(), AppUtils.ADS_APP_ID);

        // Assigned after the ad SDK setup but before the sdcard and crash-handler setup, so
        // getInstance works from those calls on.
        mInstance = this;
        SdcardConfig.getInstance().initSdcard();
        AppUncaughtExceptionHandler.getInstance();
    }

    /**
     * 获取本应用信息
     *
     * @return PackageInfo
     */
    public PackageInfo getLocalPackageInfo() {
        return getPackageInfo(getPackageName());
    }

    /**
     * 通过包名获取应用信息
     *
     * @param pakegeName 完整包名
     * @return PackageInfo
     */
    public PackageInfo getPackageInfo(String pakegeName) {
        PackageInfo localPackageInfo = null;
        try {
            // Flags 0 ask for no extra sections; an unknown name prints the stack trace and the
            // method returns null.
            localPackageInfo = getPackageManager().getPackageInfo(pakegeName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localPackageInfo;
    }

}
