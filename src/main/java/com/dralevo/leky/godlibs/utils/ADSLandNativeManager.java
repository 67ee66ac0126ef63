/*
 * Keeps one shared pool of native express ad views for the landscape slot. refreshAd requests more
 * ads, onADLoaded appends the returned views, and getLandAdViewList exposes them. Unlike the
 * portrait and small managers, the loader is rebuilt whenever a different Activity is passed, and
 * video options are applied before every request. destroy releases the pooled views without
 * clearing the list.
 */
package com.dralevo.leky.godlibs.utils;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ADSLandNativeManager implements NativeExpressAD.NativeExpressADListener {

    private static ADSLandNativeManager mLandADSNativeManager;
    private List<NativeExpressADView> mLandAdViewList;
    private NativeExpressAD mLandNativeExpressAD;
    /**
     * A weak reference lets refreshAd compare Activities without keeping the old one alive. Once
     * get() returns null, the next call also rebuilds the loader.
     */
    private WeakReference<Activity> mLandActivityRef;
    private Integer mCount;

    public ADSLandNativeManager() {
        mLandAdViewList = new ArrayList<>();
        mCount = 1;
    }

    public List<NativeExpressADView> getLandAdViewList() {
        return mLandAdViewList;
    }

    public static ADSLandNativeManager getInstance() {
        if (mLandADSNativeManager == null) {
            mLandADSNativeManager = new ADSLandNativeManager();
        }
        return mLandADSNativeManager;
    }

    public void refreshAd(Activity pActivity) {
        // A first call with Activity A builds a loader. A second call with A reuses it. A call
        // with B builds a new loader bound to B, and views already in the list stay there.
        if (mLandNativeExpressAD == null || mLandActivityRef == null || mLandActivityRef.get() != pActivity) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            mLandNativeExpressAD = new NativeExpressAD(pActivity, adSize, AppUtils.ADS_YS_LAND_POS_ID, this);
            mLandActivityRef = new WeakReference<>(pActivity);
        }
        // Applied on every call, not only when the loader is built, so a rebuilt loader gets the
        // same muted autoplay options. The numeric policy values are passed through to the SDK
        // unchanged.
        mLandNativeExpressAD.setVideoOption(new VideoOption.Builder().
                setAutoPlayPolicy(0).
                setAutoPlayMuted(true).build());
        mLandNativeExpressAD.setVideoPlayPolicy(1);
        // The cap is checked only at request time. Because views arrive later in onADLoaded, the
        // list can grow past 10.
        if (mLandAdViewList.size() < 10) {
            mLandNativeExpressAD.loadAD(mCount);
            // The count survives loader rebuilds. After three requests, the next one asks for 4
            // ads, whichever Activity is passed.
            mCount++;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Views are appended in the SDK's order, with no duplicate check.
        for (NativeExpressADView nativeExpressADView : list) {
            mLandAdViewList.add(nativeExpressADView);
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
     * Views are destroyed but left in the list, so they still count toward the cap of 10.
     */
    public void destroy() {
        if (mLandAdViewList != null) {
            for (NativeExpressADView nativeExpressADView : mLandAdViewList) {
                nativeExpressADView.destroy();
            }
        }
    }
}
