/*
 * Keeps a process-wide cache of landscape native express ad views for one ad position. Callers get
 * the singleton, call refreshAd from an activity to request ads, and read the shared list from
 * getLandAdViewList. The SDK delivers views later through onADLoaded, which appends them to that
 * list. destroy releases the cached views and drops the loader, so the next refreshAd builds a new
 * one. The other listener callbacks are empty.
 */
package com.dralevo.jiongx.utils;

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

    /**
     * The same list instance is handed to callers, so any removal they make changes the count that
     * refreshAd checks.
     */
    private final List<NativeExpressADView> mLandAdViewList = new ArrayList<NativeExpressADView>();
    private Integer mCount = 5;//一次拉取的个数 
    private static ADSLandNativeManager mLandADSNativeManager;
    private NativeExpressAD mLandNativeExpressAD;
    /**
     * Held weakly so the singleton does not keep a finished activity alive; a cleared reference
     * counts as a different activity in refreshAd.
     */
    private WeakReference<Activity> mLandContext;

    public List<NativeExpressADView> getLandAdViewList() {
        return mLandAdViewList;
    }

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards.
     */
    public static ADSLandNativeManager getInstance() {
        if (mLandADSNativeManager == null) {
            mLandADSNativeManager = new ADSLandNativeManager();
        }
        return mLandADSNativeManager;
    }

    /**
     * 请求拉取广告，缓存不足10个时才拉取
     */
    public void refreshAd(Activity context) {
        // The loader is rebuilt when none exists, after destroy, or when the caller passes a
        // different or already collected activity, since the loader takes its context at
        // construction.
        if (mLandNativeExpressAD == null || mLandContext == null || mLandContext.get() != context) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            mLandNativeExpressAD = new NativeExpressAD(context, adSize,
                    AppUtils.ADS_YS_LAND_POS_ID, this);
            mLandContext = new WeakReference<Activity>(context);
        }
        // Video options are applied again on every call, before the load request, so they cover
        // each new batch.
        mLandNativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)//Video自动播放策略
                .setAutoPlayMuted(true)//设置自动播放是否静音
                .build());
        // The check only blocks requests once 10 or more views are held: with 8 cached, one
        // request for mCount = 5 can raise the cache to 13.
        if (mLandAdViewList.size() < 10) {
            mLandNativeExpressAD.loadAD(mCount);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Null batches are ignored. Views are appended in delivery order with no deduplication, so
        // overlapping loads simply add more entries.
        if (list != null) {
            for (NativeExpressADView nadv : list) {
                mLandAdViewList.add(nadv);
            }
        }
    }

    /**
     * If one view's destroy throws, the loop stops there, but the list is still cleared and the
     * loader and activity reference are reset.
     */
    public void destroy() {
        try {
            for (NativeExpressADView view : mLandAdViewList) {
                view.destroy();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        mLandAdViewList.clear();
        mLandNativeExpressAD = null;
        mLandContext = null;
    }

    @Override
    public void onNoAD(AdError i) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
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

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }
}
