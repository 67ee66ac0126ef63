/*
 * Walks Discover and search on a simulated phone through SocialTest.Walk. Its see() polls a value
 * every 250 ms, up to 40 times, and texts() reads id#0, id#1 and so on until a lookup throws
 * IllegalStateException. The tests check hot words, hot posts and topics, the result tabs for a
 * keyword, and the search history kept by DBManager_search_his. That history is trimmed, newest
 * first, and holds a repeated keyword once.
 */
package com.dralevo.jiongx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.db.DBManager_search_his;
import com.dralevo.jiongx.fragment.DsFragment;
import com.dralevo.jiongx.fragment.ItemDetailFragment;
import com.dralevo.jiongx.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Discover and search, walked on the phone against the backend replacement's sample data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Walk owns the phone and the Application; stop() ends its phone after each test.
     */
    private final SocialTest.Walk w = new SocialTest.Walk();

    @After
    public void stop() {
        w.phone.stop();
    }

    @Test
    public void discoverShowsHotWordsHotPostsAndTopicsAndSearchesFromItsBarAndHotWords() throws Exception {
        // Started logged out, which is why the 我的 topic list below is empty.
        w.open(null);
        w.tap("jiong_fragment_bottom_action_ds_v");
        assertTrue(w.main().mCurrentFragment instanceof DsFragment);
        // hot words: joined into the hint and listed two a row with their rank
        w.see("萌宠日常 | 随手拍", () -> String.valueOf(((EditText) w.find("ds_fragment_jiongx_head_search_et")).getHint()));
        assertEquals("随手拍", w.text("search_item_right_tv"));
        // hot posts by their titles, ranked; topics by heat; 我的 is empty when logged out
        w.see(Arrays.asList("猫咪第一次见到黄瓜", "三连拍", "下班冲刺"), () -> w.texts("item_ds_retie_tv"));
        // The first hot post carries the rank-one icon, checked by the resource it was created
        // from.
        assertEquals(R.mipmap.hot_1, shadowOf(((ImageView) w.find("item_ds_retie_iv")).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("萌宠日常", "随手拍"), w.texts("item_tag_tv"));
        w.tap("ds_fragment_ht2_v");
        assertTrue(w.texts("item_tag_tv").isEmpty());

        w.tap("ds_fragment_jiongx_head_search_v");
        // An empty keyword is refused with a toast and Discover stays.
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertTrue(w.main().mCurrentFragment instanceof DsFragment);
        w.phone.type("ds_fragment_jiongx_head_search_et", "黄瓜 ");
        w.tap("ds_fragment_jiongx_head_search_v");
        assertTrue(w.main().mCurrentFragment instanceof SearchResultFragment);
        w.see(Collections.singletonList("猫咪第一次见到黄瓜"), () -> w.texts("item_jiong_head_title_tv"));
        // "黄瓜 " is stored trimmed as "黄瓜"; getSearchhis(8) reads the stored history.
        assertEquals(Collections.singletonList("黄瓜"), new DBManager_search_his(w.app).getSearchhis(8));

        w.phone.back();
        w.tap("search_item_right_tv");
        assertEquals("随手拍", w.text("search_result_fragment_head_search_et"));
        // A hot word searches at once and goes to the front: [随手拍, 黄瓜].
        assertEquals(Arrays.asList("随手拍", "黄瓜"), new DBManager_search_his(w.app).getSearchhis(8));

        // a hot post opens its detail with the whole post
        w.phone.back();
        ((View) w.find("item_ds_retie_tv").getParent()).performClick();
        assertTrue(w.main().mCurrentFragment instanceof ItemDetailFragment);
        // The detail screen gets its post as JSON in the "param" argument; hot post 10 is the
        // first.
        assertEquals(10, JSONObject.parseObject(w.main().mCurrentFragment.getArguments().getString("param")).getIntValue("itemId"));
    }

    @Test
    public void theSearchScreenSearchesShowsTheResultTabsAndKeepsTheHistoryNewestFirstOnce() throws Exception {
        w.open(null);
        w.go(MainActivity.SEARCH_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"baseClass\":\"jiong\"}");
        w.see(Arrays.asList("萌宠日常", "随手拍"), () -> w.texts("item_search_vp_grid_tv"));
        // With no history yet, the history container is GONE.
        assertEquals(View.GONE, w.phone.top().findViewById(R.id.search_fragment_jiongx_his_containr).getVisibility());

        w.phone.type("search_fragment_jiongx_head_search_et", "哭");
        w.tap("search_fragment_jiongx_head_search_v");
        assertTrue(w.main().mCurrentFragment instanceof SearchResultFragment);
        // 图片 has none, 文字 the joke, 金句 none
        w.see("暂无数据", () -> w.text("tv_load_more_message"));
        w.tapText("文字");
        w.see(Collections.singletonList("为什么海水是咸的？\n因为鱼在里面哭。"), () -> w.texts("item_jiong_text_tv"));
        w.tapText("金句");
        assertTrue(w.texts("item_jinju_text_tv").isEmpty());

        // searching again from the results
        w.phone.type("search_result_fragment_head_search_et", "生活");
        w.tap("search_result_fragment_head_search_v");
        w.tapText("金句");
        w.see(Collections.singletonList("生活不止眼前的苟且，还有诗和远方。"), () -> w.texts("item_jinju_text_tv"));

        w.go(MainActivity.SEARCH_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"baseClass\":\"jiong\"}");
        assertEquals(Arrays.asList("生活", "哭"), w.texts("item_search_his_tv"));
        w.phone.type("search_fragment_jiongx_head_search_et", "哭");
        w.tap("search_fragment_jiongx_head_search_v");
        w.go(MainActivity.SEARCH_FRAGMENT, "{\"from\":\"JIONG_FRAGMENT\",\"baseClass\":\"jiong\"}");
        // Searching 哭 again moves it to the front rather than adding a duplicate: [生活, 哭] becomes
        // [哭, 生活].
        assertEquals(Arrays.asList("哭", "生活"), w.texts("item_search_his_tv"));

        // a history entry searches it again
        w.tap("item_search_his_tv#1");
        assertTrue(w.main().mCurrentFragment instanceof SearchResultFragment);
        assertEquals("生活", w.text("search_result_fragment_head_search_et"));

        w.phone.back();
        w.tap("search_fragment_jiongx_delete_his");
        assertEquals(View.GONE, w.phone.top().findViewById(R.id.search_fragment_jiongx_his_containr).getVisibility());
        // Deleting clears both the shown history and the stored rows.
        assertTrue(new DBManager_search_his(w.app).getSearchhis(8).isEmpty());
    }
}
