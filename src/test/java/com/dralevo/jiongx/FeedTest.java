package com.dralevo.jiongx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.db.DBManager_dyc;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The portal's feed and its tabs, on the phone against the backend replacement (sample data). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Each test has its own Phone, stopped in stop() after the test.
     */
    private final Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void theTabStripAndThePagerFollowEachOtherAndEachTabIsFilledFromTheBackend() throws Exception {
        // Runs once the backend is up and before the first load, so user 1 follows refid 3 and the
        // 关注 tab has posts.
        portal(phone, 1, () -> get("/app/all/app_add_gz.php?userid=1&refid=3"));
        JiongFragment portal = (JiongFragment) current(phone);
        ViewPager pager = (ViewPager) portal.getView().findViewById(R.id.jiong_fragment_vp);
        List<ScaleTransitionPagerTitleView> titles = Phone.views(portal.getView().findViewById(R.id.jiong_fragment_tablayout), ScaleTransitionPagerTitleView.class);
        assertEquals(5, titles.size());
        assertEquals("关注", titles.get(4).getText().toString());
        // The selected title is at full scale. The others shrink to 0.8.
        assertEquals(1f, titles.get(0).getScaleX(), 0.01f);

        // 推荐 all jiong and gx posts, 图片 the pictures, 文字 the texts, 金句 quotes, 关注 posts of
        // the followed; a tab loads when it is first shown
        int[] counts = {6, 3, 3, 2, 2};
        String[] lists = {"jiong_tab_fragment_rc", "jiong_tab_fragment_rc", "jiong_tab_fragment_rc", "jiong_tab_jinju_fragment_rc", "jiong_tab_gz_fragment_rc"};
        for (int i = 0; i < 5; i++) {
            if (i > 0) {
                titles.get(i).performClick();
                phone.pass(1000);
                assertEquals(i, pager.getCurrentItem());
                assertEquals(1f, titles.get(i).getScaleX(), 0.01f);
                assertEquals(0.8f, titles.get(i - 1).getScaleX(), 0.01f);
            }
            // The 金句 and 关注 tabs have lists of their own ids. The first three share one layout.
            SwipeRecyclerView list = portal.mFragments.get(i).getView().findViewById(id(lists[i]));
            // Copied into a final local so the lambda can use it.
            int tab = i;
            until(phone, () -> assertEquals("tab " + tab, counts[tab], list.getOriginAdapter().getItemCount()));
        }
        // setCurrentItem stands in for a swipe. The titles must follow the pager as well as the
        // other way round.
        pager.setCurrentItem(1); // a swipe
        phone.pass(800);
        assertEquals(1f, titles.get(1).getScaleX(), 0.01f);
        assertEquals(0.8f, titles.get(4).getScaleX(), 0.01f);
        assertEquals("三连拍", text(shown(phone.top().getWindow().getDecorView(), "item_jiong_head_title_tv").get(0)));
        assertEquals("今天把洗面奶当牙膏用了，满嘴泡泡。", text(portal.mFragments.get(2).getView(), "item_jiong_text_tv"));
        assertEquals("世上无难事，只怕有心人。", text(portal.mFragments.get(3).getView(), "item_jinju_text_tv"));
        View follow = portal.mFragments.get(4).getView();
        assertEquals("老王", text(follow, "item_dt_head_user_name_tv"));
        assertEquals("小红", text(follow, "item_tj_tv")); // suggested: not me, not followed yet
    }

    @Test
    public void refreshByHomeAndByPullBringsNewPostsAndTheEndOfTheListLoadsMore() throws Exception {
        portal(phone, 1, null);
        JiongFragment portal = (JiongFragment) current(phone);
        View page = portal.mFragments.get(0).getView();
        SwipeRecyclerView list = page.findViewById(R.id.jiong_tab_fragment_rc);
        assertEquals(6, list.getOriginAdapter().getItemCount());
        // Ten new posts are written straight to the backend, behind the app's back.
        for (int i = 1; i <= 10; i++) {
            get("/app/jiong/jiong_save.php?userid=2&baseclass=gx&cnt=" + URLEncoder.encode("新段子" + i, "UTF-8"));
        }

        phone.tap("jiong_fragment_bottom_action_home_v");
        until(phone, () -> assertEquals(10, list.getOriginAdapter().getItemCount())); // page 1 again, newest first
        assertEquals("新段子10", text(page, "item_jiong_text_tv"));
        assertNull(phone.find("jiong_fragment_bottom_action_home_iv").getAnimation()); // the spin stops

        // Drags up to 8 times while the list still holds page 1 only.
        for (int i = 0; i < 8 && list.getOriginAdapter().getItemCount() == 10; i++) {
            drag(list, 1000, 200); // the finger scrolls on to the end of the list
            phone.pass(300);
        }
        // 6 older posts plus the 10 new make 16 once page 2 is added.
        until(phone, () -> assertEquals(16, list.getOriginAdapter().getItemCount()));

        get("/app/jiong/jiong_save.php?userid=3&baseclass=gx&cnt=" + URLEncoder.encode("新段子11", "UTF-8"));
        list.scrollToPosition(0);
        phone.pass(500);
        drag(page.findViewById(R.id.jiong_tab_fragment_rc_fresh), 200, 1000); // a pull from the top
        until(phone, () -> assertEquals("新段子11", text(page, "item_jiong_text_tv")));
        // The pull loads page 1 again, so the list is back to 10 items.
        assertEquals(10, list.getOriginAdapter().getItemCount());
    }

    @Test
    public void withTheBackendUnreachableARefreshKeepsTheListAndStopsTheSpin() throws Exception {
        portal(phone, 1, null);
        SwipeRecyclerView list = ((JiongFragment) current(phone)).mFragments.get(0).getView().findViewById(R.id.jiong_tab_fragment_rc);
        assertEquals(6, list.getOriginAdapter().getItemCount());
        // Port 1 on the loopback address refuses the connection, so the refresh fails.
        HttpUtils.BASE_URL = "http://127.0.0.1:1"; // nothing answers there
        phone.tap("jiong_fragment_bottom_action_home_v");
        until(phone, () -> assertFalse(((SwipeRefreshLayout) phone.find("jiong_tab_fragment_rc_fresh")).isRefreshing()));
        assertEquals(6, list.getOriginAdapter().getItemCount());
        assertNull(phone.find("jiong_fragment_bottom_action_home_iv").getAnimation());
    }

    // ---- helpers (ItemTest uses them too) ----

    /** A finger dragged over the view from y0 to y1. */
    static void drag(View v, int y0, int y1) {
        // All events share the down time t. Moves come in 16 steps, 10 ms apart. A 1000 to 200
        // drag moves 50 px a step, and the up comes at 170 ms.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y0, 0));
        for (int k = 1; k <= 16; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 300, y0 + (y1 - y0) * k / 16, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, 300, y1, 0));
    }

    /** A finger tapping the view (down and up), as the phone's tap does for views it cannot click. */
    static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // The touch lands at (1, 1), just inside the view's top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Starts the app past consent to the portal, logged in as the user (null: logged out); before runs once the backend is up. */
    static void portal(Phone phone, Integer user, Step before) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DBManager_dyc(app).add(1);
        if (user != null) {
            UserPojo u = new UserPojo();
            u.setUserId(user);
            new DBManager_user(app).add(u);
        }
        phone.start(null);
        if (before != null) {
            before.run();
        }
        // The app gets 2500 ms to get through the launch, then waits until the first tab has
        // items.
        phone.pass(2500);
        until(phone, () -> assertTrue(((SwipeRecyclerView) ((JiongFragment) current(phone)).mFragments.get(0).getView()
                .findViewById(R.id.jiong_tab_fragment_rc)).getOriginAdapter().getItemCount() > 0));
    }

    /** Lets the phone run until the check holds (the app's network is real time), at most 10 s more. */
    static void until(Phone phone, Step check) throws Exception {
        // 100 tries at 100 ms make at most 10 s. The last run sits outside the catch so its
        // failure is the one reported.
        for (int i = 0; i < 100; i++) {
            try {
                check.run();
                return;
            } catch (Exception | AssertionError e) {
                phone.pass(100);
            }
        }
        check.run();
    }

    interface Step {
        void run() throws Exception;
    }

    static BackHandleFragment current(Phone phone) {
        return ((MainActivity) phone.top()).mCurrentFragment;
    }

    static JSONObject get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(HttpUtils.BASE_URL + pathAndQuery).openStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name.
     */
    static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The views with that id that are on the screen, in order. */
    static List<View> shown(View root, String idName) {
        List<View> found = new ArrayList<>();
        int id = id(idName);
        Phone.collect(root, v -> v.getId() == id, found);
        return found;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the first view with that id under root. */
    static String text(View root, String idName) {
        // Throws if root holds no view with that id or the view is no TextView.
        return text(root.findViewById(id(idName)));
    }

    /** The view with that id on the screen that holds the text. */
    static View holding(View root, String idName, String text) {
        // Views are tried in screen order, and the first holding a TextView with exactly this text
        // wins.
        for (View v : shown(root, idName)) {
            for (TextView t : Phone.views(v, TextView.class)) {
                if (t.getText().toString().equals(text)) {
                    return v;
                }
            }
        }
        throw new AssertionError("no " + idName + " with " + text);
    }
}
