// Stand-in for the Tencent ad SDK's (GDT) com.qq.e.ads.splash.SplashAD (vendor AAR, no reachable
// registry serves it): there is never an ad. fetchAndShowIn shows nothing and answers onNoAD on the
// main thread, like a fetch that found no ad, so the splash screen moves on by its own timer.
// No network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener mListener;

    /**
     * Unlike the SDK's, this ignores activity, posId and fetchDelay.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        mListener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(0, "no ad: the ad SDK is a stand-in"));
            }
        });
    }
}
