/*
 * Fills the screen with an empty container, then either hands it to the splash SDK or posts
 * gotoNext at once, leaving the destination to the subclass. The public canJump flag ties the ad's
 * dismissal to the lifecycle: onResume sets it, onPause clears it, and next() only proceeds while
 * it is set. A dismissal that arrives in the background is therefore held until the screen
 * returns. The main-thread handler carries the posted jumps and is emptied in onDestroy.
 */
package com.dralevo.jiongx.activitybase;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * 回到应用（离开超过两分钟）时的开屏广告页：有广告就展示，广告关闭后 gotoNext()；
 * 没有广告或不展示广告时直接 gotoNext()。和 SplashBaseActivity 一样屏蔽返回键，暂停时推迟跳转。
 */
public abstract class SplashFullBaseActivity extends Activity {

    /**
     * onResume 置 true、onPause 置 false；广告在后台关闭时等回到前台再跳转。
     */
    public boolean canJump = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            // Goes through next() rather than straight to gotoNext, so a dismissal while paused
            // waits for onResume.
            next();
        }

        @Override
        public void onNoAD(AdError error) {
            // 没有广告：不再停留
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            });
        }

        @Override
        public void onADPresent() {
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onADExposure() {
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 整屏只放广告
        FrameLayout container = new FrameLayout(this);
        container.setBackgroundColor(ContextCompat.getColor(this, R.color.BgWhite));
        setContentView(container);
        if (AdsUtils.showSpAds(SplashFullBaseActivity.this)) {
            SplashAD splashAD = new SplashAD(this, AppUtils.ADS_SP_POS_ID, mSplashADListener, 0);
            splashAD.fetchAndShowIn(container);
        } else {
            // Posted rather than called directly, so gotoNext runs after onCreate has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            });
        }
    }

    public abstract void gotoNext();

    /**
     * Example: the ad closes while paused, canJump is false, so it only becomes true; onResume
     * then sees true, calls next again, and this time gotoNext runs.
     */
    private void next() {
        if (canJump) {
            gotoNext();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a still-pending posted gotoNext so it cannot run on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // 开屏页屏蔽返回键和Home键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
