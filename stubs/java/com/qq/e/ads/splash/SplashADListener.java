// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.ads.splash.SplashADListener (vendor AAR, no
// reachable registry serves it): the callbacks of a splash ad. The stand-in SplashAD only ever
// calls onNoAD.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {

    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
