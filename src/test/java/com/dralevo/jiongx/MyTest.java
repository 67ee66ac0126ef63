/*
 * Drives a logged-in user's my page through the Phone harness and the AccountTest helpers. Each
 * test seeds the backend directly with post, then taps through the UI and checks both the screen
 * text and the backend's stored data. JUnit creates a new instance for each test, so each test
 * gets its own Phone and backend, and stop shuts them down afterwards.
 */
package com.dralevo.jiongx;

import static com.dralevo.jiongx.AccountTest.current;
import static com.dralevo.jiongx.AccountTest.open;
import static com.dralevo.jiongx.AccountTest.post;
import static com.dralevo.jiongx.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.fragment.CdmFragment;
import com.dralevo.jiongx.fragment.MsgFragment;
import com.dralevo.jiongx.fragment.MyCommentFragment;
import com.dralevo.jiongx.fragment.MyZanFragment;
import com.dralevo.jiongx.fragment.ScFragment;
import com.dralevo.jiongx.fragment.ZuopinFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The my page (我的) of a logged-in user and the screens its entries open, on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    private final Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    /** Logged in as user 1 (小明), on the my page. */
    private void openMyPage() throws Exception {
        // Then opens the my tab and allows 500 ms for the page to load from the backend.
        open(phone, 1);
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.pass(500);
    }

    /** Taps the my page's entry with that title. */
    private void entry(String title) {
        // Steps through item_my_title#0, #1 and so on. If no title matches, phone.find throws once
        // the index passes the visible rows, so the loop cannot run forever.
        for (int i = 0; ; i++) {
            TextView t = (TextView) phone.find("item_my_title#" + i);
            // The click goes to the title's grandparent, which is the entry row.
            if (t.getText().toString().equals(title)) {
                ((View) t.getParent().getParent()).performClick();
                phone.pass(800);
                return;
            }
        }
    }

    /** How many views with that id show a text on the screen. */
    private int rows(String id) {
        // Each line that screen prints follows a newline and the header line, so splitting on
        // "\nID: " with limit -1 gives one more piece than there are rows. For example, two rows
        // give three pieces, so the result is 2.
        return phone.screen().split("\n" + id + ": ", -1).length - 1;
    }

    @Test
    public void myPageShowsTheUsersInfoCountsAndUnreadMessagesFromTheBackend() throws Exception {
        open(phone, 1);
        // User 2 follows user 1 and user 1 follows user 3; together with user 2's like of item 10
        // below, this gives the count of 1 checked for likes received, fans and follows.
        post("/app/all/app_add_gz.php", "userid=2&refid=1");
        post("/app/all/app_add_gz.php", "userid=1&refid=3");
        post("/app/all/app_add_zan.php", "userid=2&itemid=10&baseclass=jiong");
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.pass(500);
        assertEquals("小明", text(phone, "my_fragment_scroll_head_name_tv"));
        assertEquals("爱笑的人运气不会太差", text(phone, "my_fragment_scroll_head_descr_tv"));
        assertEquals("1", text(phone, "my_fragment_head_huozan_tv"));
        assertEquals("1", text(phone, "my_fragment_head_fensi_tv"));
        assertEquals("1", text(phone, "my_fragment_head_gz_tv"));
        // the follow and the like each left a message: the 消息 entry (the fifth) is marked
        assertEquals("消息", text(phone, "item_my_title#4"));
        // The highlight view is a sibling of the title inside the fifth entry's row.
        assertEquals(View.VISIBLE, ((View) phone.find("item_my_title#4").getParent()).findViewById(R.id.item_my_hightlight_v).getVisibility());
    }

    @Test
    public void myPostsEntryOpensTheWorksScreenWithOnlyMyPosts() throws Exception {
        openMyPage();
        entry("帖子");
        // The screen must be a ZuopinFragment and not a CdmFragment.
        assertTrue(current(phone) instanceof ZuopinFragment);
        assertFalse(current(phone) instanceof CdmFragment);
        String screen = phone.screen();
        assertTrue(screen, screen.contains("item_jiong_head_title_tv: 猫咪第一次见到黄瓜"));
        // The post shown is user 1's, and nothing by user 2 (小红) appears.
        assertFalse(screen, screen.contains("小红"));
    }

    @Test
    public void myCommentsAreListedAndDeletingOneRemovesItOnTheBackend() throws Exception {
        openMyPage();
        entry("评论");
        assertTrue(current(phone) instanceof MyCommentFragment);
        assertEquals("哈哈哈", text(phone, "my_comment_item_comment_tv"));
        assertTrue(text(phone, "my_comment_item_link_tv").startsWith("[原文] 为什么海水是咸的？"));
        assertEquals("2024-05-02 12:00", text(phone, "my_comment_item_my_action_descr_tv")); // the comment's date, not the post's

        // Deleting first shows a confirmation dialog; only confirming removes the row, both on
        // screen and on the backend.
        phone.tap("my_comment_item_my_action_del_v");
        assertEquals("确定要取消评论吗？", text(phone, "dg_my_middle_content_tv"));
        phone.tap("dg_my_bottom_sure_btn_v");
        assertEquals(0, rows("my_comment_item_comment_tv"));
        // The backend's reply carries the list in "data"; an empty array means the comment is
        // gone.
        assertEquals(0, JSONObject.parseObject(post("/app/all/app_get_my_comment_new.php", "userid=1")).getJSONArray("data").size());
    }

    @Test
    public void myLikesAreListedAndTakingOneBackRemovesItOnTheBackend() throws Exception {
        openMyPage();
        // The like is added before the entry is opened, so the list loaded on opening includes it.
        post("/app/all/app_add_zan.php", "userid=1&itemid=11&baseclass=jiong");
        entry("我的赞");
        assertTrue(current(phone) instanceof MyZanFragment);
        assertEquals("[原文] 下班冲刺", text(phone, "my_zan_item_link_tv"));

        phone.tap("my_zan_item_my_action_del_v");
        phone.tap("dg_my_bottom_sure_btn_v");
        assertEquals(0, rows("my_zan_item_link_tv"));
        assertEquals(0, JSONObject.parseObject(post("/app/all/app_get_my_zan_new.php", "userid=1")).getJSONArray("data").size());
    }

    @Test
    public void favouritesShowEachKindOnItsOwnTab() throws Exception {
        openMyPage();
        // The three favourites have one baseclass each (jiong, gx, jinju), in the same order as
        // the tabs checked below.
        post("/app/all/app_add_sc.php", "userid=1&itemid=11&baseclass=jiong");
        post("/app/all/app_add_sc.php", "userid=1&itemid=17&baseclass=gx");
        post("/app/all/app_add_sc.php", "userid=1&itemid=29&baseclass=jinju");
        entry("收藏");
        assertTrue(current(phone) instanceof ScFragment);
        ViewPager pages = (ViewPager) phone.find("sc_fragment_vp");
        String[] expected = {"下班冲刺", "今天把洗面奶当牙膏用了", "世上无难事"};
        // On tab i only expected[i] may show. For example, on tab 1 the screen contains
        // 今天把洗面奶当牙膏用了 but neither 下班冲刺 nor 世上无难事.
        for (int i = 0; i < expected.length; i++) {
            // Switches tabs without a smooth scroll, and pass then lets the tab's list load.
            pages.setCurrentItem(i, false);
            phone.pass(300);
            String screen = phone.screen();
            for (int j = 0; j < expected.length; j++) {
                assertEquals(screen, i == j, screen.contains(expected[j]));
            }
        }
    }

    @Test
    public void aMessageSlidOpenIsDeletedAndTheRowLeftShowsClosed() throws Exception {
        open(phone, 1);
        post("/app/all/app_add_gz.php", "userid=2&refid=1");
        // The like is posted after the follow, so it is the newest message and appears first; bold
        // text marks it as unread.
        post("/app/all/app_add_zan.php", "userid=2&itemid=10&baseclass=jiong");
        phone.tap("jiong_fragment_bottom_action_my_v");
        phone.tap("my_fragment_head_msg_iv");
        phone.pass(500);
        assertTrue(current(phone) instanceof MsgFragment);
        TextView newest = (TextView) phone.find("item_msg_title_tv#0");
        assertEquals("小红 赞了你的作品", newest.getText().toString());
        assertEquals(Typeface.BOLD, newest.getTypeface().getStyle());

        // slide the first row left past half the delete button: it opens to show it
        View row = phone.find("item_msg_slidingview#0");
        // The finger goes down at x=600 and makes ten moves of 15 px to the left, lifting at 450,
        // for a slide of 150 px in total.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 30, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 600 - 15 * i, 30, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 450, 30, 0));
        // the display's frames run the row's scroll to its end
        View window = phone.top().getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            window.draw(frame);
            phone.pass(20);
        }
        int deleteWidth = phone.find("item_msg_tv_delete#0").getWidth();
        // A fully opened row is scrolled by exactly the delete button's width.
        assertEquals(deleteWidth, row.getScrollX());

        phone.tap("item_msg_tv_delete#0");
        // Only the follow message is left, and the row now in first place must show closed, with a
        // scroll of 0.
        assertEquals(1, rows("item_msg_title_tv"));
        assertEquals("小红 关注了你", text(phone, "item_msg_title_tv"));
        assertEquals(0, phone.find("item_msg_slidingview#0").getScrollX());
        // The backend keeps one message for user 1, so the deletion reached it.
        assertEquals(1, JSONObject.parseObject(post("/app/all/app_get_msg_by_user.php", "userid=1")).getJSONArray("data").size());
    }
}
