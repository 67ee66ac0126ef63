/*
 * Checks the search-history store end to end on a Robolectric application: keywords come back
 * newest first, a repeated keyword moves to the front instead of doubling, the limit argument caps
 * the list, and raw SQL can clear it.
 */
package com.dralevo.jiongx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dralevo.jiongx.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    @Test
    public void historyIsNewestFirstWithoutDuplicatesAndClears() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.DB_ID = "dralevo_jiong";
        assertTrue(new DBManager_search_his(context).getSearchhis(8).isEmpty());
        new DBManager_search_his(context).add("囧图");
        new DBManager_search_his(context).add("段子");
        // The apostrophe in it's checks that a quote inside a keyword is stored and returned
        // intact.
        new DBManager_search_his(context).add("it's");
        // searching a keyword again moves it to the front instead of adding a second row
        new DBManager_search_his(context).add("囧图");
        // Trace: adding 囧图, 段子, it's, then 囧图 again gives newest-first 囧图, it's, 段子; with a limit
        // of 2 only the first two remain.
        assertEquals(Arrays.asList("囧图", "it's", "段子"), new DBManager_search_his(context).getSearchhis(8));
        assertEquals(Arrays.asList("囧图", "it's"), new DBManager_search_his(context).getSearchhis(2));

        new DBManager_search_his(context).exesql("delete from mi_search_his");
        assertTrue(new DBManager_search_his(context).getSearchhis(8).isEmpty());
    }
}
