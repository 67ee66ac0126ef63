package com.dralevo.jiongx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.db.DBManager_dyc;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.fragment.AddSysFragment;
import com.dralevo.jiongx.fragment.GZFragment;
import com.dralevo.jiongx.fragment.HtFragment;
import com.dralevo.jiongx.fragment.ItemDetailFragment;
import com.dralevo.jiongx.fragment.JinjuBysFragment;
import com.dralevo.jiongx.fragment.LoginFragment;
import com.dralevo.jiongx.fragment.MyFragment;
import com.dralevo.jiongx.fragment.UserFragment;
import com.dralevo.jiongx.fragment.WebGameFragment;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * People, follows, topics and quotes by tag, walked on the phone against the backend
 * replacement's sample data (users 1 小明, 2 小红, 3 老王; topic 100 萌宠日常), on the screen Phone runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private final Walk w = new Walk();

    @After
    public void stop() {
        w.phone.stop();
    }

    @Test
    public void avatarInTheFeedOpensTheProfileWhoseFollowButtonFollowsAndUnfollowsOnTheBackend() throws Exception {
        // Logged in as user 1; the feed's first post belongs to 小红 (user 2).
        w.open(1);
        w.see("小红", () -> w.text("item_jiong_head_user_name_tv"));
        w.tap("item_jiong_head_user_iv");
        assertTrue(w.main().mCurrentFragment instanceof UserFragment);
        w.see("小红", () -> w.text("user_fragment_scroll_head_name_tv"));
        assertEquals("收集快乐", w.text("user_fragment_scroll_head_descr_tv"));
        assertEquals("0", w.text("user_fragment_head_fensi_tv"));
        // 小红 is not a VIP, so the badge keeps its space but is hidden.
        assertEquals(View.INVISIBLE, w.phone.top().findViewById(R.id.user_fragment_scroll_head_user_vip_iv).getVisibility());
        // the first tab lists the user's picture posts; the promotions strip shows the backend's two
        w.see(Collections.singletonList("三连拍"), () -> w.texts("item_jiong_head_title_tv"));
        w.see("本周最热", () -> w.text("item_tg_tv"));
        // Two promotions, and the indicator shows for them.
        assertEquals(2, ((ViewPager) w.find("user_fragment_tg_vp")).getAdapter().getCount());
        assertEquals(View.VISIBLE, w.find("user_fragment_tg_indicator").getVisibility());
        // a promotion opens its page
        w.tap("item_tg_tv");
        assertTrue(w.main().mCurrentFragment instanceof WebGameFragment);
        // The page is built from BASE_URL and the promoted post's id.
        assertEquals(HttpUtils.BASE_URL + "/wap/jiong/share_jiong_detail.php?id=10",
                shadowOf((WebView) w.phone.find("fragment_web_game_wb")).getLastLoadedUrl());
        w.phone.back();
        assertTrue(w.main().mCurrentFragment instanceof UserFragment);

        w.tap("user_fragment_head_gz_btn_tv");
        assertEquals("已关注", w.text("user_fragment_head_gz_btn_tv"));
        // Follow requests complete later, so the backend is polled. hasgz is read for viewer 1 and
        // shown user 2.
        w.see(1, () -> Walk.user(1, 2).getIntValue("hasgz"));

        // shown again, the profile reads the follow state and counts from the backend
        w.phone.back();
        w.tap("item_jiong_head_user_iv");
        w.see("1", () -> w.text("user_fragment_head_fensi_tv"));
        assertEquals("已关注", w.text("user_fragment_head_gz_btn_tv"));
        w.tap("user_fragment_head_gz_btn_tv");
        assertEquals("关注", w.text("user_fragment_head_gz_btn_tv"));
        // After unfollowing, 小红's follower count drops back to 0.
        w.see(0, () -> Walk.user(1, 2).getIntValue("fensicnt"));

        // the other tabs: the user's text posts, and comments with the post they belong to
        w.tapText("文字");
        w.see(Collections.singletonList("今天把洗面奶当牙膏用了，满嘴泡泡。"), () -> w.texts("item_jiong_text_tv"));
        w.tapText("评论");
        w.see(Arrays.asList("这猫成精了", "我家的也这样"), () -> w.texts("my_comment_item_comment_tv"));
        assertEquals("[原文] 一只会算账的猫", w.text("my_comment_item_link_tv"));
    }

    @Test
    public void loggedOutFollowAndJoinGoToLoginAndOnesOwnProfileIsTheMyPage() throws Exception {
        w.open(null);
        // Logged out, a profile's follow button cannot act and sends the user to login.
        w.go(MainActivity.USER_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"userId\":3}");
        w.see("关注", () -> w.text("user_fragment_head_gz_btn_tv"));
        w.tap("user_fragment_head_gz_btn_tv");
        assertTrue(w.main().mCurrentFragment instanceof LoginFragment);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        w.go(MainActivity.HT_FRAGMENT, "{\"from\":\"DS_FRAGMENT\",\"id\":100}");
        w.see("加入", () -> w.text("ht_fragment_head_gz_jion_tv"));
        w.tap("ht_fragment_head_gz_jion_tv");
        assertTrue(w.main().mCurrentFragment instanceof LoginFragment);
        // The join tap that went to login must not have joined on the backend.
        assertEquals(0, Walk.backend("/app/all/app_get_ht_info.php", "htid=100").getJSONArray("data").getJSONObject(0).getIntValue("jioncnt"));

        // A stored login whose id matches the requested profile gets the My page instead of
        // UserFragment.
        UserPojo u = new UserPojo();
        u.setUserId(2);
        new DBManager_user(w.app).add(u);
        w.go(MainActivity.USER_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"userId\":2}");
        assertTrue(w.main().mCurrentFragment instanceof MyFragment);
    }

    @Test
    public void followListsShowFollowersAndFollowingWhoseButtonsFollowBackAndUnfollow() throws Exception {
        w.open(1);
        Walk.backend("/app/all/app_add_gz.php", "userid=3&refid=1");
        Walk.backend("/app/all/app_add_gz.php", "userid=1&refid=2");

        w.tap("jiong_fragment_bottom_action_my_v");
        w.tap("my_fragment_head_fensi_v");
        assertTrue(w.main().mCurrentFragment instanceof GZFragment);
        w.see(Collections.singletonList("老王"), () -> w.texts("gz_item_name_tv"));
        // 老王's own counts: no followers, following one (me).
        assertEquals("粉丝:0  关注:1", w.text("gz_item_name_descr"));
        // he follows me only: following back makes it mutual
        assertEquals("关注", w.text("gz_item_gz_tv"));
        w.tap("gz_item_gz_tv");
        assertEquals("互关注", w.text("gz_item_gz_tv"));
        // These tests read hasgz as: 2 mutual, 1 viewer follows only, 0 shown user follows the
        // viewer only, -1 neither.
        w.see(2, () -> Walk.user(1, 3).getIntValue("hasgz"));

        w.tap("item_custom_tab_title_tv#1");
        w.see(Collections.singletonList("小红"), () -> w.texts("gz_item_name_tv"));
        assertEquals("已关注", w.text("gz_item_gz_tv"));
        w.tap("gz_item_gz_tv");
        assertEquals("关注", w.text("gz_item_gz_tv"));
        // 小红 never followed me, so unfollowing leaves neither way (-1).
        w.see(-1, () -> Walk.user(1, 2).getIntValue("hasgz"));

        // a row's avatar opens that user's profile, mutual now; unfollowing leaves him following me
        w.tap("item_custom_tab_title_tv");
        w.tap("gz_item_iv");
        assertTrue(w.main().mCurrentFragment instanceof UserFragment);
        w.see("互关注", () -> w.text("user_fragment_head_gz_btn_tv"));
        assertEquals("老王", w.text("user_fragment_scroll_head_name_tv"));
        w.tap("user_fragment_head_gz_btn_tv");
        assertEquals("关注", w.text("user_fragment_head_gz_btn_tv"));
        // 老王 still follows me, so the state is 0, not -1.
        w.see(0, () -> Walk.user(1, 3).getIntValue("hasgz"));
    }

    @Test
    public void theFollowTabRecommendsOtherUsersWhoOpenTheirProfile() throws Exception {
        w.open(1);
        // Taps the feed's 关注 tab, which recommends users to a viewer who follows no one.
        w.tapText("关注");
        w.see(Arrays.asList("小红", "老王"), () -> w.texts("item_tj_tv"));
        // The second recommendation is 老王.
        w.tap("item_tj_tv#1");
        assertTrue(w.main().mCurrentFragment instanceof UserFragment);
        w.see("老王", () -> w.text("user_fragment_head_title_tv"));
    }

    @Test
    public void aTopicFromDiscoverShowsItsPostsNewestAndHottestAndJoiningCountsOnTheBackend() throws Exception {
        w.open(1);
        w.tap("jiong_fragment_bottom_action_ds_v");
        w.see("萌宠日常", () -> w.text("item_tag_tv"));
        w.tap("item_tag_tv");
        assertTrue(w.main().mCurrentFragment instanceof HtFragment);
        w.see("0人参与", () -> w.text("ht_fragment_scroll_head_add_cnt_tv"));
        assertEquals("#萌宠日常#", w.text("ht_fragment_head_title_tv"));
        assertEquals("晒出你家主子", w.text("ht_fragment_scroll_head_descr_tv"));
        assertEquals("2帖子", w.text("ht_fragment_scroll_head_tz_cnt_tv"));
        // 最新: newest first (text post 15, then picture post 10); 热门: post 10, with two comments, first
        w.see(Collections.singletonList("为什么海水是咸的？\n因为鱼在里面哭。"), () -> w.texts("item_jiong_text_tv"));
        w.tapText("热门");
        w.see("猫咪第一次见到黄瓜", () -> w.text("item_jiong_head_title_tv"));
        // 热门 puts picture post 10 first, and no text view is on the front page.
        assertTrue(w.texts("item_jiong_text_tv").isEmpty());
        // a text post from the topic's + goes into the topic
        w.tap("ht_fragment_head_gz_add_iv");
        // The + asks for a post type; the text type opens AddSysFragment inside the topic.
        w.tap("dg_select_jiong_txt_v");
        assertTrue(w.main().mCurrentFragment instanceof AddSysFragment);
        w.phone.type("add_sys_fragment_descr_et", "主子又在拆家");
        w.tap("add_sys_fragment_tool_bar_save");
        // The topic's post count goes from 2 to 3 on the backend. The app then returns to the
        // topic.
        w.see(3, () -> Walk.backend("/app/all/app_get_ht_info.php", "htid=100").getJSONArray("data").getJSONObject(0).getIntValue("tzcnt"));
        w.see(true, () -> w.main().mCurrentFragment instanceof HtFragment);
        // opened again, the topic counts it and lists it newest first
        w.phone.back();
        w.tap("item_tag_tv");
        w.see("3帖子", () -> w.text("ht_fragment_scroll_head_tz_cnt_tv"));
        w.see("主子又在拆家", () -> w.text("item_jiong_text_tv"));

        assertEquals("加入", w.text("ht_fragment_head_gz_jion_tv"));
        w.tap("ht_fragment_head_gz_jion_tv");
        assertEquals("已加入", w.text("ht_fragment_head_gz_jion_tv"));
        // A join is checked on the backend, not only on the button.
        w.see(1, () -> Walk.backend("/app/all/app_get_ht_info.php", "htid=100").getJSONArray("data").getJSONObject(0).getIntValue("jioncnt"));
        // 我的 on Discover lists the topics I joined; the topic shows its members from the backend
        w.phone.back();
        // 我的 on Discover now lists the joined topic.
        w.tap("ds_fragment_ht2_v");
        w.see(Collections.singletonList("萌宠日常"), () -> w.texts("item_tag_tv"));
        w.tap("item_tag_tv");
        w.see("1人参与", () -> w.text("ht_fragment_scroll_head_add_cnt_tv"));
        assertEquals("已加入", w.text("ht_fragment_head_gz_jion_tv"));
        w.tap("ht_fragment_head_gz_jion_tv");
        assertEquals("加入", w.text("ht_fragment_head_gz_jion_tv"));
        w.see(0, () -> Walk.backend("/app/all/app_get_ht_info.php", "htid=100").getJSONArray("data").getJSONObject(0).getIntValue("jioncnt"));

        // the top list: the topic's hot post opens its detail, fetched by id
        w.see("热帖", () -> w.text("item_ht_top_status_tv"));
        ((View) w.find("item_ht_top_tv").getParent()).performClick();
        // await, not see: frames must not pass, because the detail's own layout is not walked
        // here. The top hot post is 15.
        w.await(ItemDetailFragment.class);
        assertEquals(15, JSONObject.parseObject(w.main().mCurrentFragment.getArguments().getString("param")).getIntValue("itemId"));
    }

    @Test
    public void aQuotesTagAuthorAndSourceListTheBackendsQuotesByThem() throws Exception {
        w.open(null);
        // a quote without a picture of its own still shows whole, with its tag
        w.go(MainActivity.SEARCH_RESULT_FRAGMENT, "{\"from\":\"DS_FRAGMENT\",\"keyword\":\"有心人\"}");
        w.tapText("金句");
        // The item shows the tag as "# 励志"; the tag's page title wraps it as "#励志#".
        w.see(Collections.singletonList("# 励志"), () -> w.texts("item_tag_tv"));
        w.tap("item_tag_tv");
        assertTrue(w.main().mCurrentFragment instanceof JinjuBysFragment);
        assertEquals("#励志#", w.text("jinju_fragment_head_tv"));
        w.see(Collections.singletonList("世上无难事，只怕有心人。"), () -> w.texts("item_jinju_text_tv"));

        w.go(MainActivity.SEARCH_RESULT_FRAGMENT, "{\"from\":\"DS_FRAGMENT\",\"keyword\":\"远方\"}");
        w.tapText("金句");
        w.see("高晓松", () -> w.text("item_jinju_author_tv"));
        w.tap("item_jinju_author_tv");
        assertEquals("#高晓松#", w.text("jinju_fragment_head_tv"));
        w.see(Collections.singletonList("生活不止眼前的苟且，还有诗和远方。"), () -> w.texts("item_jinju_text_tv"));
        // Coming back, the result screen starts on its first tab again, so 金句 is tapped once more.
        w.phone.back();
        w.tapText("金句");
        w.tap("item_jinju_refer_tv");
        // The source (refer) opens a page titled with the source, listing its quotes.
        assertEquals("#生活不止眼前的苟且#", w.text("jinju_fragment_head_tv"));
        w.see(Collections.singletonList("生活不止眼前的苟且，还有诗和远方。"), () -> w.texts("item_jinju_text_tv"));
    }

    /** The phone with the few moves these walks need beyond its own. */
    static class Walk {
        final Phone phone = new Phone();
        final Application app = RuntimeEnvironment.getApplication();

        /** Consent given, logged in as the user (null = logged out), on the portal. */
        void open(Integer userId) throws Exception {
            // Records consent as the splash's accept does (stores 1), so the splash skips the
            // consent page.
            new DBManager_dyc(app).add(1);
            if (userId != null) {
                UserPojo u = new UserPojo();
                u.setUserId(userId);
                new DBManager_user(app).add(u);
            }
            phone.start(null);
            // Long enough for the splash to hand over to MainActivity.
            phone.pass(2500);
        }

        MainActivity main() {
            return (MainActivity) phone.top();
        }

        /** Opens a screen as the app's own buttons do. */
        void go(String fragment, String param) {
            main().switchFragment(fragment, param, true, null, null, null);
            // Gives the new screen time to load its first data.
            phone.pass(1000);
        }

        /** Taps the view on the screen showing the text (e.g. a tab title), as the phone does, then lets it settle. */
        void tapText(String text) {
            phone.tapText(text);
            settle();
        }

        /** A tap where a finger lands on the view: the nearest clickable view from it up takes it. */
        void press(View v) {
            // Climbs to the nearest clickable ancestor. If none is clickable, the root view gets
            // the click.
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
            settle();
        }

        /** Time passes and frames are drawn, so a pager's page change settles as on a screen. */
        void settle() {
            // Four rounds of 250 ms each, one second in all.
            for (int i = 0; i < 4; i++) {
                phone.pass(250);
                View root = phone.top().getWindow().getDecorView();
                // Drawing the decor view runs layout and draw as a screen would. createBitmap
                // rejects a zero width or height, so the window must already be laid out.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }

        /** The N-th view with the id (idRef = ID or ID#N) that is on the screen in front, not on a page beside it. */
        View find(String idRef) {
            return phone.find(idRef);
        }

        void tap(String idRef) {
            press(find(idRef));
        }

        String text(String idRef) {
            return ((TextView) find(idRef)).getText().toString();
        }

        /** The texts of the views with this id on the screen, in order. */
        List<String> texts(String id) {
            List<String> l = new ArrayList<>();
            // Reads "#0", "#1", … until find throws IllegalStateException. An id with no views
            // gives an empty list; other exceptions propagate.
            for (int i = 0; ; i++) {
                try {
                    l.add(text(id + "#" + i));
                } catch (IllegalStateException end) {
                    return l;
                }
            }
        }

        /** Lets time pass until the value is the one expected (replies take a moment), then checks it. */
        <T> void see(T expected, Callable<T> actual) throws Exception {
            // Polls up to 40 times, 250 ms apart, ten seconds of phone time. A view not shown yet
            // counts as not yet.
            for (int i = 0; i < 40; i++) {
                try {
                    // expected must not be null.
                    if (expected.equals(actual.call())) {
                        return;
                    }
                } catch (IllegalStateException notShownYet) {
                    // the view is not there yet
                }
                phone.pass(250);
            }
            // The last read is outside the try, so a failure reports the real value or the missing
            // view.
            assertEquals(expected, actual.call());
        }

        /**
         * Runs the main thread's due tasks one by one, without letting frames pass, until the app
         * shows a fragment of the type: for a hop to the post detail, another part's screen, which
         * is checked here only by what it was given (its own layout is not walked).
         */
        void await(Class<?> fragment) throws InterruptedException {
            // At most 200 rounds. When idle, real time passes so background replies can post to
            // the main thread.
            for (int i = 0; i < 200 && !fragment.isInstance(main().mCurrentFragment); i++) {
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    Thread.sleep(30);
                } else {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            // On failure the message names the fragment actually shown.
            assertTrue(String.valueOf(main().mCurrentFragment), fragment.isInstance(main().mCurrentFragment));
        }

        /** A request straight to the backend, as another user's phone would send it. */
        static JSONObject backend(String path, String form) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.BASE_URL + path).openConnection();
            // A body makes this a POST with the form sent as UTF-8.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // "\A" makes the whole reply one token. An empty reply throws
                // NoSuchElementException.
                return JSONObject.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        }

        static JSONObject user(int viewer, int shown) throws Exception {
            // userid is the viewer, seconduserid the profile shown; the fields are read from the
            // first data row.
            return backend("/app/all/app_get_userinfo_by_id.php", "userid=" + viewer + "&seconduserid=" + shown)
                    .getJSONArray("data").getJSONObject(0);
        }
    }
}
