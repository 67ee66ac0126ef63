/*
 * Runs the launch splash screen. On a first launch, or until the policy is accepted, it shows a
 * policy page in a WebView; accepting it records consent and asks for storage and phone-state
 * permissions before moving on. After that, each launch either fetches and shows a splash ad into
 * the container or waits 2 seconds behind a static image. Every route ends in the subclass's
 * gotoNext(). The ad-dismissal path goes through next() and the canJump flag, so leaving never
 * happens while the activity is paused. Delayed tasks share one main-thread handler, which is
 * cleared on destroy.
 */
package com.dralevo.jiongx.activitybase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activity.XYActivity;
import com.dralevo.jiongx.db.DBManager_dyc;
import com.dralevo.jiongx.utils.AdsUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses fill the title, description and logo views in initView() and decide in gotoNext()
 * where the splash leads.
 */
public abstract class SplashBaseActivity extends Activity {

    private View sp_zy_container;
    public TextView sp_descr_tv;
    public TextView sp_title_tv;
    public ImageView sp_logo_iv;

    /**
     * Works with next(), onPause() and onResume(). It is true only while the activity is resumed,
     * or after an ad dismissal arrived while paused, so that the jump is put off until the next
     * resume.
     */
    public boolean canJump = false;
    /**
     * Request code checked in onRequestPermissionsResult so that only this permission request
     * triggers the delayed gotoNext().
     */
    private static int PERMISSON_CODE=8088;

    /**
     * 开始拉取开屏广告的时间，用于无广告时计算最短展示时间
     **/
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so posted Runnables run on the UI thread even when posted from the
     * JavaScript bridge. onDestroy() removes everything queued here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 监听器
     */
    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            // Dismissal goes through next() rather than gotoNext() so the jump waits if the
            // activity is paused at that moment.
            next();
        }

        @Override
        public void onNoAD(AdError error) {
            /** 如果加载广告失败，则直接跳转 **/
            /* 从拉取广告开始计时，如果加载广告的时间较短，那么我们多延时一会儿，保证开屏的时间，如果加载广告的时间过长，则不需要额外等待 */
            long minSplashTimeWhenNoAD = 2000;
            // Measured from the stamp taken in fetchSplashAD(). If the failure came after 500 ms,
            // the wait is 2000 - 500 = 1500 ms. If it came after 2500 ms, the wait is 0.
            long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
            long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD
                    - alreadyDelayMills;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            }, shouldDelayMills);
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
        setContentView(R.layout.activity_splash);
        sp_logo_iv = findViewById(R.id.sp_logo_iv);
        sp_descr_tv = findViewById(R.id.sp_descr_tv);
        sp_title_tv = findViewById(R.id.sp_title_tv);

        // Host view into which SplashAD renders the ad.
        ViewGroup container = findViewById(R.id.splash_container);
        sp_zy_container = findViewById(R.id.sp_zy_container);

        // Called after the three public views are found, so the subclass can fill them in.
        initView();

        ImageView iv =  findViewById(R.id.splash_container_iv);
        DBManager_dyc dbManager = new DBManager_dyc(SplashBaseActivity.this);
        // A null or negative id means no acceptance has been recorded, so the policy page is shown
        // instead of the ad flow.
        Integer id = dbManager.getId();

        if (id == null || id < 0) {
            sp_zy_container.setVisibility(View.VISIBLE);
            WebView mWebView = findViewById(R.id.dg_zy_wb);
            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setDefaultTextEncodingName("utf-8");
            mWebSettings.setDomStorageEnabled(true);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    webView.loadUrl(request.toString());
                    return true;
                }
            });
            // Lets scripts in the loaded page call goto_xy() and goto_zc() through a global object
            // named "AndroidJs".
            mWebView.addJavascriptInterface(new AndroidJs(SplashBaseActivity.this), "AndroidJs");

            mWebView.loadUrl("file:///android_asset/zy.html");
            mWebView.setWebViewClient(new WebViewClient() {
            });

            View accept = findViewById(R.id.dg_zy_accept_v);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DBManager_dyc dbManager = new DBManager_dyc(SplashBaseActivity.this);
                    // Records the acceptance before any permission request or navigation happens.
                    dbManager.add(1);
                    submitPolicyGrantResult();

                    int notHasPermissionCount = 0;
                    String[] baseNeedPer={
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE};
                    List<String> requestPerList=new ArrayList<>();
                    // Only permissions not yet granted are asked for, so the system dialog lists
                    // just the missing ones.
                    for(String permission:baseNeedPer) {
                        int haspermission = ContextCompat.checkSelfPermission(SplashBaseActivity.this, permission);
                        if (haspermission != PackageManager.PERMISSION_GRANTED) {
                            requestPerList.add(permission);
                            notHasPermissionCount += 1;
                        }
                    }

                    // If every permission is already granted, no request is made and
                    // onRequestPermissionsResult never fires, so gotoNext() is called directly
                    // from this path.
                    if (notHasPermissionCount > 0) {
                        String[] permissionArray = new String[requestPerList.size()];
                        requestPermissions(requestPerList.toArray(permissionArray), PERMISSON_CODE);
                    } else {
                        gotoNext();
                    }
                }
            });

            View only = findViewById(R.id.dg_zy_only_v);
            only.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining closes the splash without calling gotoNext().
                    finish();
                }
            });
        } else {
            // From here on the policy has already been accepted. AdsUtils decides whether this
            // launch shows an ad or the static image.
            if (AdsUtils.showSpAds(SplashBaseActivity.this)) {
                iv.setVisibility(View.GONE);
                // A fetch delay of 0 is passed straight to SplashAD. The result is reported
                // through mSplashADListener.
                fetchSplashAD(this, container, AppUtils.ADS_SP_POS_ID, mSplashADListener, 0);

            } else {
                iv.setVisibility(View.VISIBLE);
                // Without an ad, the static image stays up for a fixed 2000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoNext();
                    }
                }, 2000);
            }
        }
    }

    public abstract void initView();

    public abstract void gotoNext();

    /**
     * The timestamp is set before the fetch starts so that onNoAD() can work out how much minimum
     * display time is left.
     */
    private void fetchSplashAD(Activity activity, ViewGroup container, String posId,
                               SplashADListener adListener, int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        SplashAD splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(container);
    }

    /**
     * On the first call while paused it only sets canJump, and onResume() then calls it again to
     * jump. When called while resumed it jumps at once.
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
        // Blocks the jump while the activity is in the background, for example after an ad click
        // opens another screen.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here only if next() ran while paused, which means the ad was dismissed in the
        // background. The deferred jump happens now.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending gotoNext() or navigation Runnable so none of them fires after the
        // activity is gone.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==PERMISSON_CODE) {
            // Continues after 800 ms whatever the user granted or denied. The permission results
            // are not examined.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoNext();
                }
            }, 800);
        }
    }

    public abstract void submitPolicyGrantResult();

    /**
     * Bridge object exposed to the policy page's JavaScript. Its methods open XYActivity with
     * different "type" extras.
     */
    public class AndroidJs {
        private Context mContext;

        public AndroidJs(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void goto_xy() {
            // JavaScript interface methods are not invoked on the UI thread, so starting the
            // activity is posted to the main-looper handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashBaseActivity.this, XYActivity.class);
                    intent.putExtra("type", "yhxy");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }, 200);
        }

        @JavascriptInterface
        public void goto_zc() {
            // Same as goto_xy() except that it passes the "yszc" type and uses a 100 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashBaseActivity.this, XYActivity.class);
                    intent.putExtra("type", "yszc");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            }, 100);
        }
    }
}
