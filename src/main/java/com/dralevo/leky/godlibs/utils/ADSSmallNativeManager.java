/*
 * Keeps one shared pool of native express ad views for the small slot. refreshAd requests more
 * ads, and onADLoaded appends the results to the list returned by getSmallAdViewList. The loader
 * is built once from the first Context given. Render failures only produce a log line; the other
 * callbacks do nothing.
 */
package com.dralevo.leky.godlibs.utils;

import android.content.Context;
import android.util.Log;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class ADSSmallNativeManager implements NativeExpressAD.NativeExpressADListener {

    private static ADSSmallNativeManager mADSSmallNativeManager;
    private List<NativeExpressADView> mSmallAdViewList;
    private NativeExpressAD mSmallNativeExpressAD;
    /**
     * Batch size for loadAD. It starts at 1 and grows by one per request, so the third request
     * asks for 3 ads.
     */
    private Integer mCount;

    public ADSSmallNativeManager() {
        mSmallAdViewList = new ArrayList<>();
        mCount = 1;
    }

    public List<NativeExpressADView> getSmallAdViewList() {
        return mSmallAdViewList;
    }

    public static ADSSmallNativeManager getInstance() {
        if (mADSSmallNativeManager == null) {
            mADSSmallNativeManager = new ADSSmallNativeManager();
        }
        return mADSSmallNativeManager;
    }

    /**
     * The Context matters only on the first call, when the loader is built. Later calls reuse that
     * loader.
     */
    public void refreshAd(Context context) {
        if (mSmallNativeExpressAD == null) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            mSmallNativeExpressAD = new NativeExpressAD(context, adSize, AppUtils.ADS_YS_SMALL_POS_ID, this);
        }
        // The constructor creates the list and nothing here reassigns it, so in practice only the
        // size limit decides. As in the other managers, requests sent before earlier results
        // arrive can push the list past 10.
        if (mSmallAdViewList == null || mSmallAdViewList.size() < 10) {
            mSmallNativeExpressAD.loadAD(mCount);
            mCount++;
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        for (NativeExpressADView nativeExpressADView : list) {
            // Views are appended in the SDK's order, with no duplicate check.
            mSmallAdViewList.add(nativeExpressADView);
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView pNativeExpressADView) {
        // A view that fails to render is only logged. It is not removed from the pool.
        Log.i("", "onADOpenOverlay: ");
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
     * Views are destroyed but stay in the list, so refreshAd still counts them toward the cap.
     */
    public void destroy() {
        if (mSmallAdViewList != null) {
            for (NativeExpressADView nativeExpressADView : mSmallAdViewList) {
                nativeExpressADView.destroy();
            }
        }
    }
}
