/*
 * Checks a post's own screens and actions, reached from the portal's feed: the detail page with
 * text, sticker and picture comments, what happens when the backend is unreachable, login
 * redirects when logged out, the feed's comment sheet, likes with the emoji burst, the share
 * sheet, the picture viewer and votes. Every test starts through FeedTest.portal, logged in as
 * user 1 or logged out, and then acts on views by their id names. Each check is made twice: on the
 * screen, and in the backend's own answers fetched with FeedTest.get. Network work runs in real
 * time, so results are awaited with until. The private helpers reach the post with id 10 in the
 * second tab: catRow finds its row on the screen, openCatPost opens it, comments reads its comment
 * list and cat fetches its backend record.
 */
package com.dralevo.jiongx;

import static org.robolectric.Shadows.shadowOf;
import static com.dralevo.jiongx.FeedTest.current;
import static com.dralevo.jiongx.FeedTest.get;
import static com.dralevo.jiongx.FeedTest.holding;
import static com.dralevo.jiongx.FeedTest.portal;
import static com.dralevo.jiongx.FeedTest.shown;
import static com.dralevo.jiongx.FeedTest.text;
import static com.dralevo.jiongx.FeedTest.touch;
import static com.dralevo.jiongx.FeedTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.db.DBManager_user;
import com.dralevo.jiongx.fragment.ItemDetailFragment;
import com.dralevo.jiongx.fragment.JiongFragment;
import com.dralevo.jiongx.fragment.LoginFragment;
import com.dralevo.jiongx.fragment.PicGrdFragment;
import com.dralevo.jiongx.fragment.WarningFragment;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A post's own screens and actions, from the portal's feed, on the phone against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ItemTest {
    /**
     * JUnit makes a new instance for every test, so each test starts on a fresh phone.
     */
    private final Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void aPostOpensWithItsCommentsAndACommentWithTextAPictureOrAStickerIsSavedAndListed() throws Exception {
        // The null step means nothing runs between the backend starting and the portal loading.
        portal(phone, 1, null);
        openCatPost();
        assertTrue(current(phone) instanceof ItemDetailFragment);
        assertEquals("小明", text(phone.find("item_detail_fragment_head_name_tv")));
        // The detail header shows the comment count in parentheses; the post starts with two
        // comments.
        assertEquals("(2)", text(phone.find("item_detail_fragment_commnet_cnt_tv")));
        SwipeRecyclerView comments = comments();
        // Comments load over the network after the page opens, so the count is awaited rather than
        // read at once.
        until(phone, () -> assertEquals(2, comments.getOriginAdapter().getItemCount()));
        assertEquals("我家的也这样", text(comments.getChildAt(0), "comment_item_comment_tv")); // newest first
        // The newest sample comment carries a picture, so its image view is visible.
        assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.comment_item_comment_iv).getVisibility());

        // the field brings up the keyboard, and with it the bar that sends
        phone.type("item_detail_fragment_ev_comment", "好笑死了");
        phone.tap("item_detail_fragment_comment_submit");
        // An emptied field is the sign the comment went through; it is waited for because sending
        // takes time.
        until(phone, () -> assertEquals("", text(phone.find("item_detail_fragment_ev_comment")))); // sent

        phone.type("item_detail_fragment_ev_comment", "看这个");
        phone.tap("item_detail_fragment_comment_add_emoji_v");
        // The step passes as soon as find completes without throwing, which means the sticker grid
        // has appeared.
        until(phone, () -> phone.find("item_emoji_grid_iv"));
        phone.tap("item_emoji_grid_iv"); // the first sticker of the panel, then one of mine and a GIF
        phone.tap("item_detail_fragment_comment_emoji_bottom_my_v");
        phone.tap("item_emoji_grid_iv");
        phone.tap("item_detail_fragment_comment_add_gif_iv");
        phone.tap("item_emoji_grid_iv");
        // side by side, each the picture's size with its delete button on the picture's corner
        ViewGroup picked = (ViewGroup) phone.find("item_detail_fragment_comment_img_grd");
        assertEquals(3, picked.getChildCount());
        for (int i = 0; i < 3; i++) {
            View cell = picked.getChildAt(i);
            assertEquals(cell.findViewById(R.id.item_emoji_manage_iv).getRight(), cell.findViewById(R.id.item_emoji_manage_del).getRight());
            assertTrue(cell.getRight() <= (i < 2 ? picked.getChildAt(i + 1).getLeft() : picked.getWidth()));
        }
        phone.tap("item_detail_fragment_comment_submit");
        until(phone, () -> assertEquals("", text(phone.find("item_detail_fragment_ev_comment"))));

        phone.type("item_detail_fragment_ev_comment", "图");
        phone.tap("item_detail_fragment_comment_add_pic_v");
        phone.pick("stubs/server/data/img/c41.png");
        phone.tap("item_detail_fragment_comment_submit");
        // Two seed comments plus the three just sent make five on the backend.
        until(phone, () -> assertEquals(5, get("/app/all/app_get_comment_new.php?itemid=10&page=1&size=30").getJSONArray("data").size()));

        JSONArray saved = get("/app/all/app_get_comment_new.php?itemid=10&page=1&size=30").getJSONArray("data");
        assertEquals("图", saved.getJSONObject(0).getString("descr"));
        // A picture comment's imgs is "path,width,height"; the uploaded file gets a numeric name
        // in the reply upload folder and is stored at 120 by 90.
        assertTrue(saved.getJSONObject(0).getString("imgs"), saved.getJSONObject(0).getString("imgs").matches("app/all/upload/huifu/\\d+\\.png,120,90"));
        assertEquals("看这个", saved.getJSONObject(1).getString("descr"));
        // Several pictures are joined with ";" in the order picked: panel sticker, own sticker,
        // GIF.
        assertEquals("app/all/img/e1.png,64,64;app/all/img/e4.png,64,64;app/all/img/e2.gif,64,64", saved.getJSONObject(1).getString("imgs"));
        assertEquals("好笑死了", saved.getJSONObject(2).getString("descr"));
        // A text-only comment stores an empty imgs field.
        assertEquals("", saved.getJSONObject(2).getString("imgs"));

        // the post's list shows them when it is opened again
        phone.back();
        phone.pass(500);
        assertTrue(current(phone) instanceof JiongFragment);
        // Opening the post again must load all five from the backend, newest first.
        openCatPost();
        SwipeRecyclerView again = comments();
        until(phone, () -> assertEquals(5, again.getOriginAdapter().getItemCount()));
        assertEquals("图", text(again.getChildAt(0), "comment_item_comment_tv"));
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.comment_item_comment_iv).getVisibility());
        assertEquals("好笑死了", text(again.getChildAt(2), "comment_item_comment_tv"));
    }

    @Test
    public void withTheBackendUnreachableACommentIsNotReportedSavedAndItsTextStays() throws Exception {
        portal(phone, 1, null);
        openCatPost();
        phone.type("item_detail_fragment_ev_comment", "好笑死了");
        // The address is changed only after the post is open, so the page itself has already
        // loaded; port 1 on the local host has nothing listening.
        HttpUtils.BASE_URL = "http://127.0.0.1:1"; // nothing answers there
        phone.tap("item_detail_fragment_comment_submit");
        // A failed send must toast an error, keep the typed text and hide the loading view again.
        until(phone, () -> assertEquals("评论失败,请重试", ShadowToast.getTextOfLatestToast()));
        assertEquals("好笑死了", text(phone.find("item_detail_fragment_ev_comment")));
        assertEquals(View.GONE, phone.top().findViewById(R.id.item_detail_fragment_loading_v).getVisibility());
    }

    @Test
    public void aCommentNeedsTextOrAPictureAndLoggedOutFavouritingOrCommentingGoesToLogin() throws Exception {
        // Starts logged out, with no stored user.
        portal(phone, null, null);
        openShare();
        phone.tap("dg_share_sc_v");
        phone.pass(500);
        assertTrue(current(phone) instanceof LoginFragment);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A logged-out favourite tap must not reach the backend: user 1 still has no favourites.
        assertEquals(0, get("/app/jiong/app_get_sc_jiong.php?userid=1&baseclass=-1").getJSONArray("data").size());
        phone.back();
        phone.pass(500);
        assertTrue(current(phone) instanceof JiongFragment);

        openCatPost();
        // Text of only spaces counts as empty; the phone rejects it with a toast and stays on the
        // post.
        phone.type("item_detail_fragment_ev_comment", "  ");
        phone.tap("item_detail_fragment_comment_submit");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(current(phone) instanceof ItemDetailFragment);
        phone.type("item_detail_fragment_ev_comment", "看看");
        // Real text while logged out leads to the login screen instead of a send, and the backend
        // keeps its two comments.
        phone.tap("item_detail_fragment_comment_submit");
        phone.pass(500);
        assertTrue(current(phone) instanceof LoginFragment);
        assertEquals(2, get("/app/all/app_get_comment_new.php?itemid=10&page=1&size=30").getJSONArray("data").size());
    }

    @Test
    public void theFeedsCommentButtonOpensTheCommentSheetWhereACommentIsSavedAndListed() throws Exception {
        portal(phone, 1, null);
        // The joke's full text, newline included, is what identifies its row on the screen.
        String joke = "为什么海水是咸的？\n因为鱼在里面哭。";
        BottomSheetLayout sheet = (BottomSheetLayout) phone.find("jiong_fragment_bottomsheet");
        // Opens the comment sheet from the feed row's own comment button, without opening the
        // post.
        holding(phone.top().getWindow().getDecorView(), "item_jiong_container", joke).findViewById(R.id.item_jiong_bottom_comment_v).performClick();
        phone.pass(800);
        SwipeRecyclerView comments = (SwipeRecyclerView) phone.find("dg_comment_rc");
        // The joke post starts with a single comment.
        until(phone, () -> assertEquals(1, comments.getOriginAdapter().getItemCount()));
        assertEquals("哈哈哈", text(comments.getChildAt(0), "comment_item_comment_tv"));

        phone.type("dg_comment_ev_comment", "沙发");
        phone.tap("dg_comment_submit");
        until(phone, () -> assertEquals("", text(phone.find("dg_comment_ev_comment")))); // sent
        // Item 15 is the joke post; the comment sent from the sheet is saved to it and comes first
        // as the newest.
        JSONArray saved = get("/app/all/app_get_comment_new.php?itemid=15&page=1&size=30").getJSONArray("data");
        assertEquals(2, saved.size());
        assertEquals("沙发", saved.getJSONObject(0).getString("descr"));
        phone.back(); // the sheet goes, the portal stays
        phone.pass(500);
        // getSheetView returning null shows the sheet was dismissed.
        assertNull(sheet.getSheetView());
        assertTrue(current(phone) instanceof JiongFragment);

        holding(phone.top().getWindow().getDecorView(), "item_jiong_container", joke).findViewById(R.id.item_jiong_bottom_comment_v).performClick();
        phone.pass(800);
        SwipeRecyclerView again = (SwipeRecyclerView) phone.find("dg_comment_rc");
        // Reopening the sheet reloads the list from the backend, now two comments, newest first.
        until(phone, () -> assertEquals(2, again.getOriginAdapter().getItemCount()));
        assertEquals("沙发", text(again.getChildAt(0), "comment_item_comment_tv"));
    }

    @Test
    public void likesOnAPostAndOnACommentReachTheBackendWithTheEmojiBurstAndLoggedOutTheyGoToLogin() throws Exception {
        portal(phone, 1, null);
        View row = catRow();
        View ding = row.findViewById(R.id.item_jiong_bottom_ding_iv);
        // The feed row keeps its burst layout as a tag on the like icon, so the test reads the
        // same layout the touch adds emoji to.
        ViewGroup burst = (ViewGroup) ding.getTag(R.string.tag_dianzan_AcodeEmojiView);
        touch(ding); // a finger's tap: an emoji flies up and the post is liked
        // The emoji is added synchronously on the touch, before any time passes.
        assertEquals(1, burst.getChildCount());
        phone.pass(1500);
        // 1500 ms is more than the 900 ms flight, so the emoji has removed itself.
        assertEquals(0, burst.getChildCount()); // gone after its flight
        assertEquals("1", text(row, "item_jiong_bottom_ding_tv"));
        // The backend's like count is awaited; haszan then reports that user 1 has liked the post.
        until(phone, () -> assertEquals(1, cat().getIntValue("zancnt")));
        assertEquals(1, cat().getIntValue("haszan"));
        touch(ding); // again: the like is taken back, no emoji
        assertEquals(0, burst.getChildCount());
        phone.pass(500);
        assertEquals("0", text(row, "item_jiong_bottom_ding_tv"));
        until(phone, () -> assertEquals(0, cat().getIntValue("zancnt")));

        openCatPost();
        View zan = phone.find("item_detail_fragment_bottom_action_zan_iv");
        // On the detail page the burst goes into the page's root view, so one more child than
        // before is expected.
        burst = (ViewGroup) phone.find("item_detail_fragment_root_v");
        int before = burst.getChildCount();
        touch(zan);
        assertEquals(before + 1, burst.getChildCount());
        phone.pass(500);
        assertEquals("1", text(phone.find("item_detail_fragment_bottom_action_zan_tv")));
        until(phone, () -> assertEquals(1, cat().getIntValue("zancnt")));

        SwipeRecyclerView comments = comments();
        until(phone, () -> assertEquals(2, comments.getOriginAdapter().getItemCount()));
        View commentDing = comments.getChildAt(0).findViewById(R.id.comment_item_ding_v);
        // A comment's like is triggered by a click rather than a touch, and no burst is checked
        // for it.
        commentDing.performClick();
        phone.pass(500);
        assertEquals("1", text(commentDing, "comment_item_ding_tv"));
        until(phone, () -> assertEquals(1, get("/app/all/app_get_comment_new.php?itemid=10&page=1&size=30").getJSONArray("data").getJSONObject(0).getIntValue("zancnt")));
        // Only with userid in the query does the backend report haszan; the liked comment is the
        // one with id 41.
        JSONObject liked = get("/app/all/app_get_comment_new.php?itemid=10&page=1&size=30&userid=1").getJSONArray("data").getJSONObject(0);
        assertEquals(41, liked.getIntValue("id"));
        assertEquals(1, liked.getIntValue("zancnt"));
        assertEquals(1, liked.getIntValue("haszan"));

        // logged out (logging out drops the stored user): a like sends to login and reaches nothing
        new DBManager_user(RuntimeEnvironment.getApplication()).exesql("delete from mi_user");
        comments.getChildAt(1).findViewById(R.id.comment_item_ding_v).performClick();
        phone.pass(800);
        assertTrue(current(phone) instanceof LoginFragment);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The second comment's count stays 0 because the like never reached the backend.
        assertEquals(0, get("/app/all/app_get_comment_new.php?itemid=10&page=1&size=30").getJSONArray("data").getJSONObject(1).getIntValue("zancnt"));
    }

    @Test
    public void theShareSheetShowsAndFavouritesReportsAndSharesAndTellsItsListenerWhenItCloses() throws Exception {
        portal(phone, 1, null);
        BottomSheetLayout sheet = (BottomSheetLayout) phone.find("jiong_fragment_bottomsheet");
        openShare(); // on the first post of 推荐, 17
        // IS_SHOW is a static flag that is true while a sheet is showing and is cleared on
        // dismissal.
        assertTrue(BottomSheetLayout.IS_SHOW);
        // The drawable's source resource tells the favourite state: the plain icon while the post
        // is not favourited.
        assertEquals(R.mipmap.ic_share_favorite, favouriteIcon());
        phone.tap("dg_share_sc_v");
        phone.pass(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertNull(sheet.getSheetView()); // it closed,
        assertFalse(BottomSheetLayout.IS_SHOW); // and its listener was told
        until(phone, () -> assertEquals(1, get("/app/jiong/app_get_sc_jiong.php?userid=1&baseclass=-1").getJSONArray("data").size()));
        // The favourite is stored for post 17, the post whose share button was tapped.
        assertEquals(17, get("/app/jiong/app_get_sc_jiong.php?userid=1&baseclass=-1").getJSONArray("data").getJSONObject(0).getIntValue("id"));
        openShare();
        // Once the post is favourited, the sheet opens with the selected icon.
        assertEquals(R.mipmap.ic_share_favorite_sel, favouriteIcon());
        phone.tap("dg_share_sc_v"); // a second time takes it back
        until(phone, () -> assertEquals(0, get("/app/jiong/app_get_sc_jiong.php?userid=1&baseclass=-1").getJSONArray("data").size()));

        openShare();
        phone.find("dg_share_weixin_v").performClick();
        // Sharing starts a system chooser that wraps an ACTION_SEND intent carrying the post's
        // text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("今天把洗面奶当牙膏用了，满嘴泡泡。", send.getStringExtra(Intent.EXTRA_TEXT));
        phone.pass(500);

        openShare();
        phone.back(); // back closes the sheet, not the screen
        phone.pass(500);
        assertNull(sheet.getSheetView());
        assertFalse(BottomSheetLayout.IS_SHOW);
        assertTrue(current(phone) instanceof JiongFragment);

        openShare();
        // Reporting leaves the portal for the report screen; a reason is tapped there, then a text
        // entered and confirmed.
        phone.tap("dg_share_warning_v");
        phone.pass(500);
        assertTrue(current(phone) instanceof WarningFragment);
        phone.tap("warning_fragment_nrbs_v");
        phone.type("dg_warning_ev", "不是真的");
        phone.tap("dg_warning_sure_v");
        phone.pass(800);
        assertEquals("您的举报将在12小时内受理", ShadowToast.getTextOfLatestToast());
        assertTrue(current(phone) instanceof JiongFragment); // back where it was
        // Reports are not exposed over HTTP here, so the list is read by reflection through the
        // phone's server and api fields and awaited until one arrives.
        until(phone, () -> assertEquals(1, ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(phone, "server"), "api"), "reports")).size()));
        List<JSONObject> reports = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(phone, "server"), "api"), "reports");
        assertEquals(1, reports.size());
        // The stored report names the post (17), the reason code tapped and the text typed.
        assertEquals("17", reports.get(0).getString("id"));
        assertEquals("nrbs", reports.get(0).getString("code"));
        assertEquals("不是真的", reports.get(0).getString("msg"));
    }

    @Test
    public void aPostsPictureOpensTheViewerWhichPagesAndSavesTheImage() throws Exception {
        portal(phone, 1, null);
        // Tapping the post's image area opens the picture viewer.
        catRow().findViewById(R.id.item_jiong_img_container_v).performClick();
        phone.pass(1500);
        assertTrue(current(phone) instanceof PicGrdFragment);
        // The header shows position over total; this post has one picture.
        assertEquals("1/1", text(phone.find("pic_grd_item_head_tv")));
        assertNotNull(((ImageView) phone.find("pic_grd_item_focus_iv")).getDrawable());
        phone.tap("pic_grd_item_download_v");
        // The save toast ends with the saved file's path, which is cut off after the prefix and
        // compared byte for byte with the backend's image file.
        until(phone, () -> assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("成功保存至")));
        String toast = ShadowToast.getTextOfLatestToast().toString();
        assertTrue(toast, toast.startsWith("成功保存至"));
        File saved = new File(toast.substring("成功保存至".length()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/img/j10.png").toPath()), Files.readAllBytes(saved.toPath()));

        // a post of several pictures opens the viewer at the one tapped, and it pages on
        phone.back();
        phone.pass(500);
        ((SwipeRecyclerView) ((JiongFragment) current(phone)).mFragments.get(1).getView().findViewById(R.id.jiong_tab_fragment_rc)).scrollToPosition(0);
        phone.pass(300);
        ((View) shown(phone.top().getWindow().getDecorView(), "item_jiong_grd_item_img_iv").get(1).getParent()).performClick();
        phone.pass(1500);
        assertEquals("2/3", text(phone.find("pic_grd_item_head_tv")));
        ((ViewPager) phone.find("pic_grd_item_vp")).setCurrentItem(2); // a swipe
        phone.pass(800);
        assertEquals("3/3", text(phone.find("pic_grd_item_head_tv")));
    }

    @Test
    public void aVoteCountsOnceAndTheFeedShowsTheCountsFromTheBackendAfterwards() throws Exception {
        portal(phone, 1, null);
        ViewGroup votes = catRow().findViewById(R.id.item_jiong_vote_container);
        assertEquals("好笑", text(votes.getChildAt(0), "item_jiong_vote_rs_tv"));
        // Voting for the first option updates the counts on the screen at once and on the backend
        // as "label,count;" per option.
        votes.getChildAt(0).performClick();
        phone.pass(500);
        assertEquals("4票", text(votes.getChildAt(0), "item_jiong_vote_rs_tv2"));
        assertEquals("1票", text(votes.getChildAt(1), "item_jiong_vote_rs_tv2"));
        until(phone, () -> assertEquals("好笑,4;一般,1;", cat().getString("votes")));
        votes.getChildAt(1).performClick(); // one vote only
        phone.pass(500);
        assertEquals("1票", text(votes.getChildAt(1), "item_jiong_vote_rs_tv2"));
        assertEquals("好笑,4;一般,1;", cat().getString("votes"));

        // The old child is kept so the reload can be detected by the row being replaced, not by
        // its text.
        View shown = votes.getChildAt(0);
        phone.tap("jiong_fragment_bottom_action_home_v"); // the feed again from the backend
        until(phone, () -> assertTrue(((ViewGroup) catRow().findViewById(R.id.item_jiong_vote_container)).getChildAt(0) != shown));
        ViewGroup fresh = catRow().findViewById(R.id.item_jiong_vote_container);
        assertEquals("4票", text(fresh.getChildAt(0), "item_jiong_vote_rs_tv2"));
        // After a reload from the backend the option label view is hidden, while the count is
        // still shown.
        assertEquals(View.GONE, fresh.getChildAt(0).findViewById(R.id.item_jiong_vote_rs_tv).getVisibility());
    }

    private int favouriteIcon() {
        // The shadow of the drawable gives the resource id it was created from, which tells which
        // favourite icon is showing.
        return shadowOf(((android.widget.ImageView) phone.find("dg_share_sc_iv")).getDrawable()).getCreatedFromResId();
    }

    private void openShare() {
        // Uses the first share button found in the window, that is, the first post on the screen.
        shown(phone.top().getWindow().getDecorView(), "item_jiong_bottom_share_v").get(0).performClick();
        phone.pass(500);
        // A non-null sheet view confirms the sheet opened before the caller goes on.
        assertNotNull(((BottomSheetLayout) phone.find("jiong_fragment_bottomsheet")).getSheetView());
    }

    /** The cat post as the backend has it for user 1. */
    private static JSONObject cat() throws Exception {
        // Asks as user 1 so the backend also reports haszan; only the first page of ten is
        // searched.
        JSONArray posts = get("/app/jiong/jiong_get_fresh_new.php?baseclass=jiong&subclass=-1&page=1&size=10&userid=1").getJSONArray("data");
        for (int i = 0; i < posts.size(); i++) {
            if (posts.getJSONObject(i).getIntValue("id") == 10) {
                return posts.getJSONObject(i);
            }
        }
        // Fails the test if post 10 is not on that first page.
        throw new AssertionError("no post 10");
    }

    /** 图片 tab, the cat post (third): a tap on its body opens it. */
    /** The post's comments: below the post, off the screen until scrolled to. */
    private SwipeRecyclerView comments() {
        // Finds the list under the current fragment's view, so it works only while the post's
        // detail page is showing.
        return current(phone).getView().findViewById(R.id.item_detail_fragment_rc);
    }

    private void openCatPost() throws Exception {
        // A click on the middle part of the row opens the post's detail page, given time to load.
        catRow().findViewById(R.id.item_jiong_middle_container).performClick();
        phone.pass(1500);
    }

    /** The cat post's row in the 图片 tab, on the screen. */
    private View catRow() throws Exception {
        JiongFragment portal = (JiongFragment) current(phone);
        // Switches to the second tab only when it is not already showing, so repeated calls do not
        // reload it.
        if (((androidx.viewpager.widget.ViewPager) phone.find("jiong_fragment_vp")).getCurrentItem() != 1) {
            Phone.views(phone.find("jiong_fragment_tablayout"), com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView.class).get(1).performClick();
            phone.pass(1000);
        }
        SwipeRecyclerView list = portal.mFragments.get(1).getView().findViewById(R.id.jiong_tab_fragment_rc);
        // Waits for the tab's three posts, then scrolls to the third so its row is laid out and
        // holding can find it by its text.
        until(phone, () -> assertEquals(3, list.getOriginAdapter().getItemCount()));
        list.scrollToPosition(2);
        phone.pass(300);
        return holding(phone.top().getWindow().getDecorView(), "item_jiong_container", "猫咪第一次见到黄瓜");
    }
}
