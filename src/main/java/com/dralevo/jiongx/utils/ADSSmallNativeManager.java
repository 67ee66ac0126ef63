/*
 * Caches small native express ad views for a second ad position and lends them out one at a time.
 * refreshAd lazily creates the loader and requests a batch while the cache holds fewer than ten.
 * The SDK adds the results through onADLoaded. getSmallAdView then returns the first cached view
 * that has no parent yet. Only destroy removes views, so a view that is already attached stays in
 * the list and is skipped.
 */
package com.dralevo.jiongx.utils;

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
    private NativeExpressAD mSmallNativeExpressAD;
    private final List<NativeExpressADView> mSmallAdViewList = new ArrayList<NativeExpressADView>();
    private Integer mCount = 5;//一次拉取的个数

    /**
     * Returns null when the cache is empty or every view already sits in a layout. The returned
     * view stays in the list, so a second call returns it again until a caller adds it to a
     * parent. With three views and only the first one attached, the second is returned.
     */
    public NativeExpressADView getSmallAdView() {
        for (NativeExpressADView view : mSmallAdViewList) {
            // 跳过已添加到界面上的广告
            if (view.getParent() != null) {
                continue;
            }
            return view;
        }
        return null;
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
     * 请求拉取广告，缓存不足10个时才拉取
     */
    public void refreshAd(Context context) {
        // Unlike the landscape manager, the loader is built once from the first caller's context
        // and kept until destroy, whatever context later calls pass in.
        if (mSmallNativeExpressAD == null) {
            ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
            mSmallNativeExpressAD = new NativeExpressAD(context, adSize,
                    AppUtils.ADS_YS_SMALL_POS_ID, this);
        }
        // Each call below ten requests mCount = 5 more, so several calls made before results
        // arrive all pass this check.
        if (mSmallAdViewList == null || mSmallAdViewList.size() < 10) {
            mSmallNativeExpressAD.loadAD(mCount);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        // Null batches are ignored, and each view is appended in delivery order.
        if (list != null) {
            for (NativeExpressADView nadv : list) {
                mSmallAdViewList.add(nadv);
            }
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        Log.i("", "onADOpenOverlay: ");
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

    /**
     * The list is cleared and the loader dropped even when a view's destroy throws, so the next
     * refreshAd starts with an empty cache and a new loader.
     */
    public void destroy() {
        try {
            for (NativeExpressADView view : mSmallAdViewList) {
                view.destroy();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        mSmallAdViewList.clear();
        mSmallNativeExpressAD = null;
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }
}
