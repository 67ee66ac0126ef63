/*
 * Checks three SQLite-backed managers against Robolectric's application context: a dyc record
 * stays single however often the same value is added, the seed store keeps only the newest seed,
 * and the user store returns the saved id until raw SQL clears it. Each step builds a fresh
 * manager, so the asserts read stored data, not state held by one instance.
 */
package com.dralevo.jiongx.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dralevo.jiongx.pojo.UserPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void consentIsRecordedOnce() {
        // Starting from null shows the table is empty before the first add.
        assertNull(new DBManager_dyc(context).getId());
        new DBManager_dyc(context).add(1);
        new DBManager_dyc(context).add(1);
        assertEquals(Integer.valueOf(1), new DBManager_dyc(context).getId());
    }

    @Test
    public void onlyTheLatestSeedIsKept() {
        assertNull(new DBManager_seed(context).getSeed());
        new DBManager_seed(context).add("ABCDEFGH");
        new DBManager_seed(context).add("ZYXWVUTS");
        assertEquals("ZYXWVUTS", new DBManager_seed(context).getSeed());
    }

    @Test
    public void loggedInUserIsStoredAndCleared() {
        assertNull(new DBManager_user(context).getUserId());
        UserPojo user = new UserPojo();
        user.setUserId(42);
        new DBManager_user(context).add(user);
        assertEquals(Integer.valueOf(42), new DBManager_user(context).getUserId());
        new DBManager_user(context).exesql("delete from mi_user");
        assertNull(new DBManager_user(context).getUserId());
    }
}
