/*
 * Keeps one shared pool of native express ad views for the portrait slot. Callers get the shared
 * instance, call refreshAd with an Activity to request more ads, and read the loaded views through
 * getPortaitAdViewList. The SDK reports loaded ads through onADLoaded, which appends them to the
 * same list, so the pool grows across requests and nothing in this class removes entries. destroy
 * releases each pooled view but leaves the list and the loader in place.
 */
package com.dralevo.jiongx.utils;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class ADSPortraitNativeManager implements NativeExpressAD.NativeExpressADListener {

    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static ADSPortraitNativeManager mADSPortraitNativeManager;
    private List<NativeExpressADView> mPortaitAdViewList;
    private NativeExpressAD mPortraitNativeExpressAD;
    /**
     * Number of ads asked for per loadAD call. It starts at 1 and grows by one after each request,
     * so the first request asks for 1 ad, the second for 2 and the third for 3.
     */
    private Integer mCount;

    public ADSPortraitNativeManager() {
        mPortaitAdViewList = new ArrayList<>();
        mCount = 1;
    }

    public List<NativeExpressADView> getPortaitAdViewList() {
        return mPortaitAdViewList;
    }

    public static ADSPortraitNativeManager getInstance() {
        if (mADSPortraitNativeManager == null) {
            mADSPortraitNativeManager = new ADSPortraitNativeManager();
        }
        return mADSPortraitNativeManager;
    }

    public void refreshAd(Activity pActivity) {
        // The loader is built with the first Activity passed in and reused on every later call,
        // even when a different Activity is given.
        if (mPortraitNativeExpressAD == null) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            mPortraitNativeExpressAD = new NativeExpressAD(pActivity, adSize, AppUtils.ADS_YS_PORTRAIT_POS_ID, this);
        }
        // The size is checked when the request is sent, but the views arrive later in onADLoaded.
        // A pool of 9 can therefore still request a batch of several ads and end up above 10.
        if (mPortaitAdViewList.size() < 10) {
            mPortraitNativeExpressAD.loadAD(mCount);
            mCount++;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Views are appended in the order the SDK returns them, with no check for duplicates.
        for (NativeExpressADView nativeExpressADView : list) {
            mPortaitAdViewList.add(nativeExpressADView);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView pNativeExpressADView) {
    }

    @Override
    public void onNoAD(AdError adError) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    /**
     * Each view is destroyed but stays in the list, so later size checks in refreshAd still count
     * it.
     */
    public void destroy() {
        if (mPortaitAdViewList != null) {
            for (NativeExpressADView nativeExpressADView : mPortaitAdViewList) {
                nativeExpressADView.destroy();
            }
        }
    }
}
