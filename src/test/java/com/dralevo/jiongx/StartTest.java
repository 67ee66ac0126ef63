package com.dralevo.jiongx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.activity.SplashActivity;
import com.dralevo.jiongx.activity.XYActivity;
import com.dralevo.jiongx.db.DBManager_dyc;
import com.dralevo.jiongx.db.DBManager_seed;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.utils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The start, from the launcher to the portal's feed, on the phone against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit 4 makes a new instance for each test method, so each test gets a fresh Phone and
     * starts from the launcher.
     */
    private final Phone phone = new Phone();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Runs after every test, also one whose assertion failed.
        phone.stop();
    }

    @Test
    public void firstRunAsksConsentAndAcceptingRecordsItAndMovesOn() throws Exception {
        phone.start(null);
        assertTrue(phone.top() instanceof SplashActivity);
        WebView page = (WebView) phone.find("dg_zy_wb");
        // The consent text is a bundled asset, not a network page.
        assertEquals("file:///android_asset/zy.html", shadowOf(page).getLastLoadedUrl());

        // the page's links open the agreement and the privacy policy
        phone.js("goto_xy");
        assertTrue(phone.top() instanceof XYActivity);
        assertEquals("用户协议", ((android.widget.TextView) phone.find("xy_fragment_head_title_tv")).getText().toString());
        assertEquals(HttpUtils.BASE_URL + "/app/all/yhxy.php?app=jiong",
                shadowOf((WebView) phone.find("xy_fragment_wv")).getLastLoadedUrl());
        phone.back();
        assertTrue(phone.top() instanceof SplashActivity);

        phone.tap("dg_zy_accept_v");
        // Id 1 in DBManager_dyc records the consent; the later-run test stores the same value to
        // skip this page.
        assertEquals(Integer.valueOf(1), new DBManager_dyc(app).getId());
        phone.pass(1000);
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void acceptingWithEveryPermissionAlreadyGrantedMovesOnToo() throws Exception {
        // The same outcome is expected when all three permissions are granted before start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        phone.start(null);
        phone.tap("dg_zy_accept_v");
        phone.pass(1000);
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void laterRunsSkipConsentStoreTheSeedAndOpenThePortalWithTheFeed() throws Exception {
        new DBManager_dyc(app).add(1);
        phone.start(null);
        // With consent already recorded, the consent container is hidden from the first frame.
        assertEquals(View.GONE, ((View) phone.top().findViewById(R.id.sp_zy_container)).getVisibility());
        phone.pass(2500);
        assertTrue(phone.top() instanceof MainActivity);

        // The locally stored seed must equal the first whitespace-separated token of the backend's
        // seed.js, read here from the same BASE_URL.
        try (InputStream in = new URL(HttpUtils.BASE_URL + "/app/seed.js").openStream()) {
            assertEquals(new Scanner(in).next(), new DBManager_seed(app).getSeed());
        }
        assertTrue(((MainActivity) phone.top()).mCurrentFragment instanceof JiongFragment);
        // the feed comes over the network in real time
        FeedTest.until(phone, () -> {
            String screen = phone.screen();
            assertTrue(screen, screen.contains("推荐"));
            assertTrue(screen, screen.contains("item_jiong_text_tv: 今天把洗面奶当牙膏用了，满嘴泡泡。"));
        });
    }

    @Test
    public void turningThePhoneOnThePortalKeepsTheFeed() throws Exception {
        FeedTest.portal(phone, null, null);
        // After the turn and 2500 ms, MainActivity must still be on top and show the first feed
        // item again.
        phone.turn();
        phone.pass(2500);
        assertTrue(phone.top() instanceof MainActivity);
        FeedTest.until(phone, () -> assertTrue(phone.screen().contains("item_jiong_text_tv: 今天把洗面奶当牙膏用了，满嘴泡泡。")));
    }
}
