/*
 * Drives the app's posting flows on a simulated phone. portal() writes the DBManager_dyc record,
 * can store user 1 as logged in, starts the main activity and lets start-up finish. Each test then
 * opens the head bar's post sheet or a feed action, fills an add screen and saves. It then checks
 * the latest toast, the fragment MainActivity shows and the rendered screen text. reply() and
 * data() POST forms straight to HttpUtils.BASE_URL to read back what the backend stored; that
 * field is static, so a change to it is seen by every later request in the JVM.
 */
package com.dralevo.jiongx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.db.DBManager_dyc;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.fragment.AddJiongMatchFragment;
import com.dralevo.jiongx.fragment.AddSysFragment;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.fragment.LoginFragment;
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
import java.util.Scanner;

/** Making content: the post sheet of the portal's head bar and the screens it opens, on the phone. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own Phone, which
     * stop() ends afterwards.
     */
    private final Phone phone = new Phone();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        phone.stop();
    }

    /** The portal with its feed; logged in as user 1 (小明) when asked. */
    static void portal(Phone phone, Application app, boolean loggedIn) throws Exception {
        new DBManager_dyc(app).add(1);
        if (loggedIn) {
            // Only the id is set on the stored user; the name checked on screen later is not set
            // here.
            UserPojo me = new UserPojo();
            me.setUserId(1);
            new DBManager_user(app).add(me);
        }
        phone.start(null);
        // Lets 2500 ms of simulated time pass so start-up and the first feed load finish before
        // the first tap.
        phone.pass(2500);
    }

    static Object current(Phone phone) {
        // Throws ClassCastException if an activity other than MainActivity is on top.
        return ((MainActivity) phone.top()).mCurrentFragment;
    }

    static String toast() {
        // With no toast shown yet this yields the text "null", which then fails the string
        // comparison.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** A POST to the backend, as the app sends it; the reply. */
    static String reply(String path, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST; the URL follows whatever
        // HttpUtils.BASE_URL holds at the time of the call.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form is written as given, without URL-encoding, so non-ASCII values go out as
            // raw UTF-8 bytes.
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static JSONArray data(String path, String form) throws Exception {
        // Returns the reply's "data" array, so getJSONObject(0) on it is the first stored row.
        return JSONObject.parseObject(reply(path, form)).getJSONArray("data");
    }

    private void openSheetChoice(String choice) {
        phone.tap("jiong_fragment_head_right_v");
        phone.tap(choice);
        // Each of the text, picture and quote choices opens the same AddSysFragment.
        assertTrue(current(phone) instanceof AddSysFragment);
    }

    @Test
    public void textPostNeedsItsTextThenSavesAndLeadsTheFeed() throws Exception {
        portal(phone, app, true);
        openSheetChoice("dg_select_jiong_txt_v");

        // Saving with no text is refused: a toast is shown and the add screen stays.
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(300);
        assertEquals("请填写发布的内容", toast());
        assertTrue(current(phone) instanceof AddSysFragment);

        phone.type("add_sys_fragment_descr_et", "我的第一条笑话");
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertEquals("保存成功", toast());
        assertTrue(current(phone) instanceof JiongFragment);

        phone.tap("jiong_fragment_bottom_action_home_v");
        phone.pass(1500);
        String screen = phone.screen();
        // contains() on two joined lines also checks that the text row directly follows the
        // author's name row.
        assertTrue(screen, screen.contains("item_jiong_head_user_name_tv: 小明\nitem_jiong_text_tv: 我的第一条笑话"));
    }

    @Test
    public void withTheBackendUnreachableATextPostIsNotReportedSaved() throws Exception {
        portal(phone, app, true);
        openSheetChoice("dg_select_jiong_txt_v");
        phone.type("add_sys_fragment_descr_et", "我的第一条笑话");
        // Port 1 on localhost has no listener, so the save's request fails to connect.
        HttpUtils.BASE_URL = "http://127.0.0.1:1"; // nothing answers there
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertEquals("保存失败", toast());
        assertTrue(current(phone) instanceof AddSysFragment);
        // After the failure the loading overlay must be hidden again, not left covering the
        // screen.
        assertEquals(View.GONE, phone.top().findViewById(R.id.add_sys_fragment_loading_v).getVisibility());
    }

    @Test
    public void picturePostNeedsAPictureAndTwoVoteOptionsThenUploadsAndSaves() throws Exception {
        portal(phone, app, true);
        openSheetChoice("dg_select_jiong_pic_v");
        phone.type("add_sys_fragment_descr_et", "看这张图");
        phone.tap("add_sys_fragment_tool_bar_save");
        assertEquals("请选择要上传的图片", toast());

        // the vote editor: one option is not a vote, two are
        phone.tap("add_sys_fragment_vote");
        phone.type("item_vote_ed#0", "好笑");
        phone.tap("add_fragment_bottom_vote_add_v");
        // With a single option the editor refuses it and the vote result strip stays GONE.
        assertEquals("至少添加两个选项", toast());
        assertEquals(View.GONE, phone.top().findViewById(R.id.match_sys_vote_rs_v).getVisibility());
        phone.tap("add_sys_fragment_vote");
        phone.type("item_vote_ed#0", "好笑");
        phone.type("item_vote_ed#1", "不好笑");
        phone.tap("add_fragment_bottom_vote_add_v");
        // Two options appear as result rows in the order they were typed.
        assertTrue(phone.screen().contains("item_vote_rs_tv: 好笑\nitem_vote_rs_tv: 不好笑"));

        phone.tap("add_sys_fragment_choose_photo");
        phone.pick("stubs/server/data/img/j12.png");
        assertTrue(phone.screen().contains("item_add_sys_iv: [image]"));
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertTrue(current(phone) instanceof JiongFragment);

        phone.tap("jiong_fragment_bottom_action_home_v");
        phone.pass(1500);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("item_jiong_head_title_tv: 看这张图\nitem_jiong_img_iv: [image]\n"
                + "item_jiong_vote_rs_tv: 好笑\nitem_jiong_vote_rs_tv: 不好笑"));
        // Page 1, size 10 of user 1's posts; the first row is expected to be the one just saved.
        JSONObject saved = data("/app/jiong/app_get_user_jiong.php", "userid=1&page=1&size=10").getJSONObject(0);
        assertEquals("看这张图", saved.getString("title"));
        // An img path under /upload/jiong/ shows the picture was uploaded, not only referenced
        // locally.
        assertTrue(saved.getString("img"), saved.getString("img").contains("/upload/jiong/"));
    }

    @Test
    public void quotePostKeepsItsPictureAuthorAndSource() throws Exception {
        portal(phone, app, true);
        openSheetChoice("dg_select_jiong_jinju_v");
        // the picture grid's own add cell stays in its list: it must not spoil the upload
        phone.tap("item_add_sys_add_iv");
        phone.pick("stubs/server/data/img/q28.png");
        phone.type("add_sys_fragment_descr_et", "人生得意须尽欢");
        phone.type("add_sys_fragment_author_et", "李白");
        phone.type("add_sys_fragment_refer_et", "将进酒");
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertEquals("保存成功", toast());
        assertTrue(current(phone) instanceof JiongFragment);

        // The author value goes unencoded, as reply() writes it.
        JSONObject saved = data("/app/jinju/app_get_jinju_fresh_bys.php", "author=李白&page=1&size=10").getJSONObject(0);
        assertEquals("人生得意须尽欢", saved.getString("content"));
        assertEquals("将进酒", saved.getString("refer"));
        assertTrue(saved.getString("img"), saved.getString("img").contains("/upload/jinju/"));

        ((ViewPager) phone.find("jiong_fragment_vp")).setCurrentItem(3, false);
        phone.pass(1500);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("item_jinju_text_tv: 人生得意须尽欢\nitem_jinju_author_tv: 李白\nitem_jinju_refer_tv: 《将进酒》"));
    }

    @Test
    public void loggedOutPostAsksForLoginFirst() throws Exception {
        portal(phone, app, false);
        phone.tap("jiong_fragment_head_right_v");
        assertEquals("请先登录", toast());
        assertTrue(current(phone) instanceof LoginFragment);
        // The sheet's text choice must not be on screen, so login comes before the sheet.
        assertFalse(phone.screen().contains("dg_select_jiong_txt_v"));
    }

    @Test
    public void picturesAddedToAMultiPicturePostFromTheFeed() throws Exception {
        portal(phone, app, true);
        ((ViewPager) phone.find("jiong_fragment_vp")).setCurrentItem(1, false);
        phone.pass(1500);
        phone.tap("item_jiong_match_action_v");
        assertTrue(current(phone) instanceof AddJiongMatchFragment);
        // The pager's page 1 feed row opens the add-pictures screen for the post titled 三连拍.
        assertTrue(phone.screen().contains("match_sys_fragment_title_tv: 三连拍"));

        phone.tap("item_add_sys_add_iv");
        phone.pick("stubs/server/data/img/j13.png");
        phone.tap("match_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertEquals("保存成功", toast());
        assertTrue(current(phone) instanceof JiongFragment);
        // Post 12's subs hold 3 pictures after this upload, and the third is the newly added one.
        JSONArray subs = data("/app/jiong/jiong_get_fresh.php", "ids=12").getJSONObject(0).getJSONArray("subs");
        assertEquals(3, subs.size());
        assertTrue(subs.getJSONObject(2).getString("img").contains("/upload/jiong/"));
        assertEquals(1, subs.getJSONObject(2).getIntValue("userid")); // the uploader, not the post's author
    }
}
