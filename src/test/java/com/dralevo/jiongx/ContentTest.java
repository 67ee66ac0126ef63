/*
 * Drives the app through a Phone under Robolectric and checks its content screens against the
 * backend that Phone starts. Each test first calls portal, logged in or not according to its flag,
 * then opens screens through MainActivity.switchFragment with a JSON parameter. It then acts
 * through Phone's tap, type, swipe, pick and js, and checks both the views in front and the
 * backend's records read back with data. After each test the phone is stopped, which switches real
 * view animations off again and stops the backend. keyboard changes the static
 * MainBaseActivity.WINDOWS_HEIGHT, which the whole process shares.
 */
package com.dralevo.jiongx;

import static com.dralevo.jiongx.PostingTest.current;
import static com.dralevo.jiongx.PostingTest.data;
import static com.dralevo.jiongx.PostingTest.portal;
import static com.dralevo.jiongx.PostingTest.reply;
import static com.dralevo.jiongx.PostingTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.fragment.AddSysFragment;
import com.dralevo.jiongx.fragment.AddSysMatchFragment;
import com.dralevo.jiongx.fragment.CdmFragment;
import com.dralevo.jiongx.fragment.ItemDetailFragment;
import com.dralevo.jiongx.fragment.JinjuBysFragment;
import com.dralevo.jiongx.fragment.JinjuFragment;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.fragment.JzwFragment;
import com.dralevo.jiongx.fragment.LoginFragment;
import com.dralevo.jiongx.fragment.ManageEmojiFragment;
import com.dralevo.jiongx.fragment.PicDetailFragment;
import com.dralevo.jiongx.fragment.PicGrdFragment;
import com.dralevo.jiongx.fragment.RklFragment;
import com.dralevo.jiongx.fragment.SysFragment;
import com.dralevo.jiongx.fragment.UserFragment;
import com.dralevo.jiongx.fragment.WebDetailFragment;
import com.dralevo.jiongx.fragment.WebGameFragment;
import com.dralevo.jiongx.fragment.ZuopinFragment;
import com.dralevo.jiongx.parse.DzhParse;
import com.dralevo.jiongx.utils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The other content screens: screen names, articles, stickers, riddles and albums, on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * JUnit builds a new ContentTest for each test method, so each test gets its own Phone; top,
     * find and pass work on the activity stack that Phone.start fills, and every test calls portal
     * before anything else.
     */
    private final Phone phone = new Phone();
    /**
     * Robolectric's application; its shadow holds the intents the app starts, which is how the
     * browser hand-off is read in the article test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Runs after every test, passing or failing, so a failed assertion still leaves no backend
        // running for the next test.
        phone.stop();
    }

    /** The soft keyboard comes up over the window's bottom px (Robolectric shows none). */
    private void keyboard(int px) {
        // The static height grows by px, so keyboard(600) adds 600 to whatever it held; layout
        // code that reads the field sees the difference as room taken by the keyboard.
        MainBaseActivity.WINDOWS_HEIGHT += px;
        // Asks for a new layout of the top window, so views measured against the old height are
        // measured again.
        phone.top().getWindow().getDecorView().requestLayout();
        // 300 ms lets the main looper run the layout and lets Phone.host draw a frame.
        phone.pass(300);
    }

    /**
     * The param string becomes the new screen's argument JSON, and true is passed as the third
     * argument; the three trailing nulls are left empty here.
     */
    private void open(String name, String param) {
        ((MainActivity) phone.top()).switchFragment(name, param, true, null, null, null);
        // 1500 ms of app time lets the new screen's network loads come back and its views fill
        // before any assertion reads them.
        phone.pass(1500);
    }

    @Test
    public void eachScreenNameOpensItsOwnScreen() throws Exception {
        portal(phone, app, true);
        // Each screen is opened as coming from JiongFragment, which is where back leads at the end
        // of this test.
        String from = "{\"from\":\"JIONG_FRAGMENT\"}";
        open(MainBaseActivity.DZH_CDM_FRAGMENT, from);
        assertTrue(current(phone) instanceof CdmFragment);
        open(MainBaseActivity.DZH_RKL_FRAGMENT, from);
        assertTrue(current(phone) instanceof RklFragment);
        open(MainBaseActivity.DZH_JZW_FRAGMENT, from);
        assertTrue(current(phone) instanceof JzwFragment);
        // no screen carries this name: the screen in front stays
        open(MainBaseActivity.DZH_XHY_FRAGMENT, from);
        assertTrue(current(phone) instanceof JzwFragment);
        open(MainBaseActivity.ZUOPIN_FRAGMENT, from);
        assertTrue(current(phone) instanceof ZuopinFragment);
        // One picture at po 0 gives the head text "1/1": position 0 plus one, over a list of one.
        open(MainBaseActivity.PIC_GRD_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"po\":0,\"datas\":[{\"img\":\""
                + HttpUtils.IMG_BASE_URL + "/app/all/img/j12.png\",\"baseClass\":\"jiong\",\"subClass\":\"jpg\"}]}");
        assertTrue(current(phone) instanceof PicGrdFragment);
        assertEquals("1/1", ((TextView) phone.find("pic_grd_item_head_tv")).getText().toString());
        // The author given here comes back in the head wrapped in #, as "#佚名#".
        open(MainBaseActivity.JINJU_BYS_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"tag\":\"\",\"author\":\"佚名\",\"refer\":\"\"}");
        assertTrue(current(phone) instanceof JinjuBysFragment);
        assertTrue(phone.screen().contains("jinju_fragment_head_tv: #佚名#"));

        // quotes: one without a picture of its own is shown whole on the placeholder card
        open(MainBaseActivity.JINJU_FRAGMENT, from);
        assertTrue(current(phone) instanceof JinjuFragment);
        String screen = phone.screen();
        // screen() prints each showing text as id, colon and text on its own line, in view-tree
        // order, so this checks both the four fields and the order they appear in.
        assertTrue(screen, screen.contains("item_jinju_text_tv: 世上无难事，只怕有心人。\nitem_jinju_author_tv: 佚名\n"
                + "item_jinju_refer_tv: 《古训》\nitem_tag_tv: # 励志"));
        String url = HttpUtils.BASE_URL + "/app/all/sqgy.php?app=";
        // The URL ends with an empty app value and is expected to load exactly as given, with
        // nothing appended.
        open(MainBaseActivity.WEB_GAME_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"url\":\"" + url + "\"}");
        assertTrue(current(phone) instanceof WebGameFragment);
        assertEquals(url, shadowOf((WebView) phone.find("fragment_web_game_wb")).getLastLoadedUrl());

        // back returns to the screen the last one came from
        phone.back();
        // Back from the game page skips the screens opened before it and lands on JiongFragment,
        // the screen named in its from field.
        assertTrue(current(phone) instanceof JiongFragment);
    }

    @Test
    public void articlePageBridgeCommentBoxAndLike() throws Exception {
        portal(phone, app, true);
        open(MainBaseActivity.WEB_DETAIL_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"id\":22,\"baseClass\":\"xgs\"}");
        assertTrue(current(phone) instanceof WebDetailFragment);
        // The loaded URL carries the article id, the app name and userid=1, the logged-in user
        // that the backend checks below also use.
        assertEquals(HttpUtils.BASE_URL + "/wap/article/article_detail.php?id=22&app=jiong&userid=1",
                shadowOf((WebView) phone.find("fragment_web_detail_web")).getLastLoadedUrl());

        // a link to another of the backend's pages loads in the page; an outside link opens in the browser
        WebView web = (WebView) phone.find("fragment_web_detail_web");
        // A link under BASE_URL is loaded into the same WebView, so the last loaded URL moves to
        // id 23.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(HttpUtils.BASE_URL + "/wap/article/article_detail.php?id=23"));
        assertEquals(HttpUtils.BASE_URL + "/wap/article/article_detail.php?id=23", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://example.org/news"));
        // The outside link leaves the WebView where it was.
        assertEquals(HttpUtils.BASE_URL + "/wap/article/article_detail.php?id=23", shadowOf(web).getLastLoadedUrl());
        // No pass has run since the outside link, so Phone.host has not yet taken this intent off
        // the queue; it is still there to read.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());

        // like from the bottom bar, unlike from the page
        phone.tap("fragment_web_detail_bottom_action_zan_v");
        phone.pass(500);
        // The counter goes from empty to "1" right after the tap.
        assertEquals("1", ((TextView) phone.find("fragment_web_detail_bottom_action_zan_tv")).getText().toString());
        // The backend agrees: haszan is 1 for user 1 on item 22.
        assertEquals(1, data("/app/article/article_get_item_by_id.php", "id=22&userid=1").getJSONObject(0).getIntValue("haszan"));
        // The page's own like button acts through the bridge; "del" takes the like away again, and
        // haszan returns to 0.
        phone.js("goto_zan", "3", "22", "del", "xgs");
        phone.pass(500);
        assertEquals(0, data("/app/article/article_get_item_by_id.php", "id=22&userid=1").getJSONObject(0).getIntValue("haszan"));

        // a reply from the page focuses the comment box; the comment is saved and the box cleared
        phone.js("goto_reply", "44", "0", "小红", "22");
        // A reply from the page puts "@" and the replied-to name into the comment box's hint.
        assertEquals("@小红", ((TextView) phone.find("fragment_web_detail_ev_comment")).getHint().toString());
        // The window is resized first, as it is when the comment box is typed into with the
        // keyboard up.
        keyboard(600);
        phone.type("fragment_web_detail_ev_comment", "好文章");
        phone.tap("fragment_web_detail_comment_submit");
        phone.pass(1000);
        JSONObject comment = data("/app/all/app_get_comment_new.php", "itemid=22").getJSONObject(0);
        assertEquals("好文章", comment.getString("descr"));
        assertEquals(1, comment.getIntValue("userid"));
        // Once the backend has the comment, the box is emptied.
        assertEquals("", ((TextView) phone.find("fragment_web_detail_ev_comment")).getText().toString());

        phone.js("goto_user", "3");
        assertTrue(current(phone) instanceof UserFragment);
        phone.back();
        assertTrue(current(phone) instanceof WebDetailFragment);
        // "txt" keeps the article screen and reloads it on id 23; "pic" on the next call switches
        // to the picture screen instead.
        phone.js("goto_detail", "23", "txt", "xgs");
        assertTrue(current(phone) instanceof WebDetailFragment);
        assertTrue(shadowOf((WebView) phone.find("fragment_web_detail_web")).getLastLoadedUrl().contains("?id=23&"));
        phone.js("goto_detail", "22", "pic", "xgs");
        assertTrue(current(phone) instanceof PicDetailFragment);
        // the article's pictures, one a page, with their text and author; a like on one reaches the backend
        phone.pass(1500);
        // Each page shows its place as page over count, then a newline and that picture's text:
        // "1/2" here, "2/2" after the swipe.
        assertEquals("1/2\n清晨六点，准时蹲在门口", ((TextView) phone.find("pic_pager_item_descr_tv")).getText().toString());
        assertEquals("老王", ((TextView) phone.find("pic_pager_item_head_name_tv")).getText().toString());
        // A left swipe moves the pager forward one page.
        phone.swipe("zs_item_vp", "left");
        assertEquals("2/2\n数完小鱼干才肯走", ((TextView) phone.find("pic_pager_item_descr_tv")).getText().toString());
        phone.tap("pic_pager_item_bottom_action_zan_v");
        phone.pass(500);
        // The answer for the article is an array of its pictures; index 1 is the second page, with
        // id 33, whose like count is now 1.
        JSONObject second = data("/app/article/article_get_items_by_ids.php", "ids=22&userid=1").getJSONArray(0).getJSONObject(1);
        assertEquals(33, second.getIntValue("id"));
        assertEquals(1, second.getIntValue("zancnt"));
    }

    /** A tap on a link in a page, as the WebView hands it to its client. */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void articleLikeAndCommentAskForLoginWhenLoggedOut() throws Exception {
        // The false flag leaves the phone logged out.
        portal(phone, app, false);
        open(MainBaseActivity.WEB_DETAIL_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"id\":22,\"baseClass\":\"xgs\"}");
        phone.js("goto_zan", "3", "22", "add", "xgs");
        // A like from the page while logged out shows this toast and opens the login screen.
        assertEquals("请先登录", toast());
        assertTrue(current(phone) instanceof LoginFragment);
        phone.back();
        assertTrue(current(phone) instanceof WebDetailFragment);
        keyboard(600);
        phone.type("fragment_web_detail_ev_comment", "好文章");
        phone.tap("fragment_web_detail_comment_submit");
        assertTrue(current(phone) instanceof LoginFragment);
        // The submit also leads to login, and the comment list for item 22 stays at the single
        // entry it had.
        assertEquals(1, data("/app/all/app_get_comment_new.php", "itemid=22").size());
    }

    @Test
    public void myStickersAreAddedInTheEmojiPanelUsedInACommentAndDeleted() throws Exception {
        portal(phone, app, true);
        open(MainBaseActivity.WEB_DETAIL_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"id\":22,\"baseClass\":\"xgs\"}");
        // the panel takes the keyboard's height
        keyboard(600);
        // The emoji panel is opened only after the keyboard height is set, since it takes that
        // height.
        phone.tap("fragment_web_detail_comment_add_emoji_v");
        phone.pass(500);
        phone.tap("fragment_web_detail_comment_emoji_bottom_my_v");
        // The add tile opens the image picker; pick below answers it, and would throw if the
        // picker had not opened.
        phone.tap("item_emoji_grid_add_v");
        phone.pick("stubs/server/data/img/e4.png");
        phone.pass(1000);
        JSONArray mine = data("/app/all/app_get_emoji.php", "type=&userid=1");
        // The user's list now has two stickers: the one it had and the upload, which comes last
        // and is stored under /upload/emoji/.
        assertEquals(2, mine.size());
        String added = mine.getJSONObject(1).getString("url");
        assertTrue(added, added.contains("/upload/emoji/"));

        // a sticker of the shared page goes into the comment as its picture
        phone.tap("fragment_web_detail_comment_emoji_bottom_def_v");
        // The first sticker of the shared page is put into the comment box as a preview image.
        phone.tap("item_emoji_grid_iv#0");
        assertTrue(phone.screen().contains("item_emoji_manage_iv: [image]"));
        phone.tap("fragment_web_detail_comment_submit");
        phone.pass(1000);
        // The saved comment keeps the sticker's picture path in its imgs field.
        assertTrue(data("/app/all/app_get_comment_new.php", "itemid=22").getJSONObject(0).getString("imgs").contains("img/e1.png"));

        phone.tap("fragment_web_detail_comment_emoji_bottom_setting_v");
        assertTrue(current(phone) instanceof ManageEmojiFragment);
        GridView grid = (GridView) phone.find("manage_emoji_fragment_emoji_grid");
        // The manage grid shows the same two stickers as the user's list.
        assertEquals(2, grid.getAdapter().getCount());
        // Deleting the first leaves only the uploaded sticker, both in the backend and in the
        // grid.
        phone.tap("item_emoji_manage_del#0");
        phone.pass(500);
        mine = data("/app/all/app_get_emoji.php", "type=&userid=1");
        assertEquals(1, mine.size());
        assertEquals(added, mine.getJSONObject(0).getString("url"));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void riddleDetailRevealsItsAnswerAndATongueTwisterHasNone() throws Exception {
        portal(phone, app, true);
        // The raw answer for items 24 and 25 is parsed here, so each item can be handed to the
        // detail screen as an object.
        String riddles = reply("/app/dzh/dzh_get_fresh.php", "ids=24,25&userid=1");
        for (com.dralevo.jiongx.pojo.DzhPojo item : DzhParse.parsePL(riddles)) {
            JSONObject param = new JSONObject();
            param.put("from", MainBaseActivity.JIONG_FRAGMENT);
            param.put("itemId", item.getId());
            param.put("baseClass", item.getBaseClass());
            ((MainActivity) phone.top()).switchFragment(MainBaseActivity.ITEM_DETAIL_FRAGMENT, param.toJSONString(), true, null, null, item);
            phone.pass(1500);
            assertTrue(current(phone) instanceof ItemDetailFragment);
            // Only items of class cdm offer an answer; their tap opens a dialog with the answer
            // and a button that closes it.
            if ("cdm".equals(item.getBaseClass())) {
                assertEquals("查看谜底", ((TextView) phone.find("item_dzh_ans_tv")).getText().toString());
                phone.tap("item_dzh_ans_tv");
                assertEquals("谜底", ((TextView) phone.find("dg_dzh_head_title_tv")).getText().toString());
                assertEquals("告", ((TextView) phone.find("dg_dzh_middle_content_tv")).getText().toString());
                phone.tap("dg_dzh_bottom_btn_v");
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
            } else {
                // findViewById is used because Phone.find skips views that are not VISIBLE and
                // would throw on this GONE view.
                assertEquals(View.GONE, phone.top().findViewById(R.id.item_dzh_ans_tv).getVisibility());
            }
        }
    }

    @Test
    public void albumsGetANewAlbumAndMorePicturesForOne() throws Exception {
        portal(phone, app, true);
        open(MainBaseActivity.SYS_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\"}");
        assertTrue(current(phone) instanceof SysFragment);

        phone.tap("zs_item_hr_action_add");
        assertTrue(current(phone) instanceof AddSysFragment);
        phone.type("add_sys_fragment_descr_et", "新相册");
        // Saving with a description but no picture fails with this toast and leaves the add screen
        // open, which is why the add tile is still there to tap.
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(500);
        assertEquals("上传失败，请稍后重试", toast());
        phone.tap("item_add_sys_add_iv");
        phone.pick("stubs/server/data/img/s21.png");
        phone.tap("add_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertTrue(current(phone) instanceof SysFragment);
        // The new album is second in the user's list, after the one it already had.
        JSONObject album = data("/app/sys/sys_get_masters.php", "userid=1").getJSONObject(1);
        assertEquals("新相册", album.getString("title"));
        assertEquals(1, album.getIntValue("userid"));

        phone.tap("zs_item_hr_action_match");
        assertTrue(current(phone) instanceof AddSysMatchFragment);
        assertEquals("周末晒图", ((TextView) phone.find("match_sys_fragment_title_tv")).getText().toString());
        phone.tap("match_sys_fragment_tool_bar_save");
        phone.pass(500);
        // The match screen also refuses to save until a picture is picked.
        assertEquals("请选择要发表的作品", toast());
        phone.tap("item_add_sys_add_iv");
        phone.pick("stubs/server/data/img/s20.png");
        phone.tap("match_sys_fragment_tool_bar_save");
        phone.pass(1500);
        assertTrue(current(phone) instanceof SysFragment);
        JSONArray pictures = data("/app/sys/sys_get_items_by_master.php", "ids=19").getJSONArray(0);
        // The album with id 19 now holds three pictures, the new one last and stored under
        // /upload/sys/.
        assertEquals(3, pictures.size());
        assertTrue(pictures.getJSONObject(2).getString("img").contains("/upload/sys/"));
    }
}
