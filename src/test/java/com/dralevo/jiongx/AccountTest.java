/*
 * Checks the user's account flows end to end by driving the app under Robolectric through the
 * Phone helper: SMS-code and password login, password change, logout, account deletion, the
 * community rules page and profile editing. Before starting the phone, each test writes the local
 * records the app reads through open: the stored user when one is given, and the DBManager_dyc
 * entry. It then taps and types on views by their id names and asserts on three things:
 * MainActivity's current fragment, the latest toast, and what the backend returns over plain HTTP
 * through post and backendUser. The static helpers take the Phone explicitly, while the private
 * wrappers bind them to this test's phone.
 */
package com.dralevo.jiongx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.db.DBManager_dyc;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.fragment.AqFragment;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.fragment.LoginFragment;
import com.dralevo.jiongx.fragment.MyFragment;
import com.dralevo.jiongx.fragment.PwdFragment;
import com.dralevo.jiongx.fragment.SettingFragment;
import com.dralevo.jiongx.fragment.UserInfoFragment;
import com.dralevo.jiongx.fragment.XyFragment;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

/** The user's own account on the phone: login, password, logout, deletion, settings pages, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new test instance for every test method, so every test gets its own phone.
     */
    private final Phone phone = new Phone();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, failed ones included, so a phone is never left running into the next
     * test.
     */
    @After
    public void stop() {
        phone.stop();
    }

    /**
     * Instance shortcuts that pass this test's phone to the static helpers below.
     */
    private void open(Integer uid) throws Exception {
        open(phone, uid);
    }

    private Object current() {
        return current(phone);
    }

    private String text(String id) {
        return text(phone, id);
    }

    /** Starts the app past the consent to the portal, logged in as uid (stored as the login does) when not null. */
    static void open(Phone phone, Integer uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a null uid nothing is stored, so the app starts logged out.
        if (uid != null) {
            UserPojo user = new UserPojo();
            user.setUserId(uid);
            new DBManager_user(app).add(user);
        }
        // Both records are written before phone.start, so they are already present when the app
        // starts.
        new DBManager_dyc(app).add(1);
        phone.start(null);
        phone.pass(2500);
    }

    static Object current(Phone phone) {
        // Reads the fragment field directly; the cast fails with a ClassCastException if the top
        // activity is not MainActivity.
        return ((MainActivity) phone.top()).mCurrentFragment;
    }

    static String text(Phone phone, String id) {
        // Works only for views that are TextViews; any other view fails the cast.
        return ((TextView) phone.find(id)).getText().toString();
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so an assertEquals on it
        // fails with a readable message instead of a NullPointerException.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** What the backend says of a user, as any client would ask it. */
    static JSONObject backendUser(int uid) throws Exception {
        // A code of 1 yields the first object of the data array; any other code yields null, which
        // the deletion test relies on to see that the user is gone.
        JSONObject reply = JSONObject.parseObject(post("/app/all/app_get_userinfo_by_id.php", "seconduserid=" + uid));
        return reply.getInteger("code") == 1 ? reply.getJSONArray("data").getJSONObject(0) : null;
    }

    static String post(String path, String form) throws Exception {
        // setDoOutput makes the request a POST; the form string is written as given, so callers
        // must pass it already URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.BASE_URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            // The "\A" delimiter makes the Scanner return the whole body as a single token; an
            // empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void loggedOutMyTabAsksForLoginAndTheSmsCodeLogsInAndOpensMyPage() throws Exception {
        open(null);
        phone.tap("jiong_fragment_bottom_action_my_v");
        assertEquals("请先登录", toast());
        assertTrue(current() instanceof LoginFragment);
        // The toast count before and after the tap proves that the tap produced no reaction at
        // all, not even a validation toast.
        int untouched = ShadowToast.shownToastCount();
        phone.tap("login_fragment_submit_v"); // nothing typed, nothing ticked: no tap taken
        assertEquals(untouched, ShadowToast.shownToastCount());

        phone.type("login_fragment_account_ed", "13800000001");
        phone.tap("login_fragment_timer_tv");
        assertEquals("重新发送(60)", text("login_fragment_timer_tv"));
        String line = "";
        // Keeps the last SMSSDK log line that mentions "code for", so a resend during the test
        // would still yield the newest code.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            line = item.msg.contains("code for") ? item.msg : line;
        }
        assertTrue(line, line.contains("13800000001"));
        // The code is taken as the last four characters of that log line.
        String code = line.substring(line.length() - 4);

        // until the agreement is ticked the login button takes no tap
        phone.type("login_fragment_yzm_ed", code.equals("0000") ? "1111" : "0000");
        int toasts = ShadowToast.shownToastCount();
        phone.tap("login_fragment_submit_v");
        assertEquals(toasts, ShadowToast.shownToastCount());
        phone.tap("login_fragment_accept_cb");

        // a wrong code: the screen's own toast, nobody logged in
        phone.tap("login_fragment_submit_v");
        assertEquals("验证码不正确", toast());
        // A rejected code must leave the local user table empty.
        assertNull(new DBManager_user(app).getUserId());
        assertTrue(current() instanceof LoginFragment);

        phone.type("login_fragment_yzm_ed", code);
        phone.tap("login_fragment_submit_v");
        // The app needs time after a correct code to store the user and switch screens before
        // these checks.
        phone.pass(800);
        assertEquals(Integer.valueOf(1), new DBManager_user(app).getUserId());
        assertTrue(current() instanceof MyFragment);
        phone.pass(500);
        assertEquals("小明", text("my_fragment_scroll_head_name_tv"));

        // the login passed on where it was asked from: back leads to the portal
        phone.back();
        assertTrue(current() instanceof JiongFragment);
    }

    @Test
    public void aPasswordSetInSecurityLogsInAfterLoggingOut() throws Exception {
        // Starts already logged in as user 1, whose stored mobile number is checked on the
        // security page.
        open(1);
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.tap("my_fragment_head_setting_iv");
        phone.tap("setting_fragment_zhyaq_v");
        phone.pass(500);
        assertTrue(current() instanceof AqFragment);
        assertEquals("13800000001", text("aq_fragment_mobile_tv"));
        phone.tap("aq_fragment_pwd_v");
        assertTrue(current() instanceof PwdFragment);

        // A 5-character password fails the length rule first; only after that does the mismatch
        // between the two fields get reported, so each message is reached in turn.
        phone.type("pwd_fragment_pwd_ed", "abc12");
        phone.type("pwd_fragment_pwd_ed2", "abc12");
        phone.tap("pwd_fragment_submit_v");
        assertEquals("密码长度至少为6位", toast());
        phone.type("pwd_fragment_pwd_ed2", "abc456");
        phone.tap("pwd_fragment_submit_v");
        assertEquals("两次输入的密码不一致", toast());
        phone.type("pwd_fragment_pwd_ed", "abc456");
        phone.back(); // the keyboard goes down, else it would take the screen's own back
        phone.tap("pwd_fragment_submit_v");
        phone.pass(500);
        assertEquals("修改成功", toast());
        assertTrue(current() instanceof AqFragment);

        // log out: the stored user goes, and 我的 asks for a login again
        phone.tap("aq_fragment_head_back_v");
        assertTrue(current() instanceof SettingFragment);
        // Logging out must clear the stored user and return to the portal in one step.
        phone.tap("setting_fragment_tc_v");
        assertNull(new DBManager_user(app).getUserId());
        assertTrue(current() instanceof JiongFragment);
        phone.tap("jiong_fragment_bottom_action_my_v");
        assertTrue(current() instanceof LoginFragment);

        // Switches the login screen into password mode, which is what makes the password field
        // visible.
        phone.tap("login_fragment_model_tv");
        assertEquals(View.VISIBLE, phone.find("login_fragment_password_ed").getVisibility());
        phone.type("login_fragment_account_ed", "13800000001");
        // A wrong password (abc123 against the abc456 just set) must toast an error and store no
        // user.
        phone.type("login_fragment_password_ed", "abc123");
        phone.tap("login_fragment_accept_cb");
        phone.tap("login_fragment_submit_v");
        phone.pass(500);
        assertEquals("账号或密码错误", toast());
        assertNull(new DBManager_user(app).getUserId());

        phone.type("login_fragment_password_ed", "abc456");
        phone.tap("login_fragment_submit_v");
        phone.pass(500);
        assertEquals(Integer.valueOf(1), new DBManager_user(app).getUserId());
        assertTrue(current() instanceof MyFragment);
    }

    @Test
    public void deletingTheAccountLogsOutAndRemovesItOnTheBackend() throws Exception {
        open(1);
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.tap("my_fragment_head_setting_iv");
        phone.tap("setting_fragment_zhyaq_v");
        // Deletion goes straight from the security page, with no confirmation step in this flow.
        phone.tap("aq_fragment_zx_v");
        phone.pass(500);
        assertNull(new DBManager_user(app).getUserId());
        assertTrue(current() instanceof JiongFragment);
        // backendUser returns null when the backend no longer reports the user.
        assertNull(backendUser(1));
        phone.tap("jiong_fragment_bottom_action_my_v");
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void backReturnsToTheScreenEachCameFromThroughTheCommunityRulesPage() throws Exception {
        open(1);
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.tap("my_fragment_head_setting_iv");
        phone.tap("setting_fragment_sqgy_v");
        assertTrue(current() instanceof XyFragment);
        assertEquals("社区公约", text("xy_fragment_head_title_tv"));
        // The page loads the rules from the backend, with the current app identifier as a query
        // parameter.
        assertEquals(HttpUtils.BASE_URL + "/app/all/sqgy.php?app=" + AppUtils.APP_CURRENT,
                shadowOf((WebView) phone.find("xy_fragment_wv")).getLastLoadedUrl());

        phone.back();
        // mBackParamJson records where back leads; its "to" names the settings screen the page
        // came from.
        assertEquals("SETTING_FRAGMENT", JSONObject.parseObject(((MainActivity) phone.top()).mBackParamJson).getString("to"));
        assertTrue(current() instanceof SettingFragment);
        phone.tap("setting_fragment_head_back_v");
        assertTrue(current() instanceof MyFragment);
        phone.back();
        assertTrue(current() instanceof JiongFragment);
    }

    @Test
    public void editingTheProfileSavesNameSignatureAndTheUploadedAvatar() throws Exception {
        open(1);
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.tap("my_fragment_scroll_head_name_tv");
        phone.pass(500);
        assertTrue(current() instanceof UserInfoFragment);
        assertEquals("小明", text("user_info_fragment_name_ev"));

        // An empty name is rejected on the phone: a toast appears, the loading view stays hidden
        // and the backend keeps the old name.
        phone.type("user_info_fragment_name_ev", "");
        phone.tap("user_info_fragment_head_save_v");
        assertEquals("用户昵称不能为空", toast());
        assertEquals(View.GONE, phone.top().findViewById(R.id.user_info_fragment_loading_v).getVisibility());
        assertEquals("小明", backendUser(1).getString("username"));

        phone.type("user_info_fragment_name_ev", "大明");
        phone.type("user_info_fragment_descr_ev", "新签名");
        phone.tap("user_info_fragment_u_v");
        // The relative path is resolved from the working directory; the same file is later
        // compared byte for byte with the uploaded avatar.
        File avatar = new File("stubs/server/data/img/u2.png");
        phone.pick(avatar.getPath());
        phone.tap("user_info_fragment_head_save_v");
        phone.pass(1000);
        assertEquals("修改成功，请耐心等待小编审核", toast());
        assertTrue(current() instanceof MyFragment);
        assertEquals("大明", text("my_fragment_scroll_head_name_tv"));

        JSONObject saved = backendUser(1);
        assertEquals("大明", saved.getString("username"));
        assertEquals("新签名", saved.getString("descr"));
        String img = saved.getString("userimg");
        // The saved avatar URL must point into the backend's user upload folder under
        // IMG_BASE_URL.
        assertTrue(img, img.startsWith(HttpUtils.IMG_BASE_URL + "/app/all/upload/user/"));
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = new URL(img).openStream()) {
            byte[] b = new byte[4096];
            // Copies the download until read returns -1 or 0, building the bytes for the
            // comparison below.
            for (int n; (n = in.read(b)) > 0; ) {
                got.write(b, 0, n);
            }
        }
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), got.toByteArray());
    }

    @Test
    public void pickingADecorationCardSavesItAndPickingItAgainTakesItOff() throws Exception {
        open(1);
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.tap("my_fragment_scroll_head_name_tv");
        phone.pass(500);
        // the head-wear tab (2001 worn, 2002), then the badge tab (101 worn, 1001)
        ((View) phone.find("item_card_iv#1").getParent()).performClick();
        phone.pass(300);
        assertEquals("2002", backendUser(1).getString("toushi"));
        ((View) phone.find("item_card_iv#1").getParent()).performClick();
        phone.pass(300);
        assertEquals("", backendUser(1).getString("toushi"));

        // Switches to the badge tab by its visible label.
        phone.tapText("表情");
        ((View) phone.find("item_card_iv#1").getParent()).performClick();
        phone.pass(300);
        assertEquals("1001", backendUser(1).getString("biaoqian"));
        // The worn badge is shown as the single child of the badge container.
        assertEquals(1, ((LinearLayout) phone.find("user_info_fragment_biaoqian_container")).getChildCount());
    }
}
