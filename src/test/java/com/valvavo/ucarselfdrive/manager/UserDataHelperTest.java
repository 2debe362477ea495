/*
 * Checks that UserDataHelper.refreshUserInfo picks up whichever user is signed in on a TestServer
 * that is started from the data file before each test and stopped after it. The test signs in two
 * users in turn, refreshes, and waits with waitFor until the helper's user has an operator id
 * before checking it.
 */
package com.valvavo.ucarselfdrive.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvavo.ucarselfdrive.TestServer;
import com.valvavo.ucarselfdrive.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * refreshUserInfo fetches the signed-in user and balance from the server stand-in; each user in
 * the data file gets its own values.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataHelperTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("/server/data.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshUserInfoGivesEachUsersBalance() throws Exception {
        final UserDataHelper helper = UserDataHelper.getInstance(RuntimeEnvironment.getApplication());

        server.signIn("20001", "13900000001");
        // Before the first refresh, the singleton helper's balance must be exactly zero (delta 0).
        assertEquals(0, helper.getBalance(), 0);
        helper.refreshUserInfo();
        assertTrue(TestServer.waitFor(() -> helper.getUserInfo().getOperatorId() != null));
        UserInfo first = helper.getUserInfo();
        assertEquals("20001", first.getUserId());
        assertEquals("11", first.getOperatorId());
        assertTrue(first.showPartSetNubmer());
        // Balances are doubles, so they are compared within 0.001.
        assertEquals(88.80, helper.getBalance(), 0.001);

        server.signIn("20002", "13900000002");
        helper.refreshUserInfo();
        assertTrue(TestServer.waitFor(() -> helper.getUserInfo().getOperatorId() != null));
        UserInfo second = helper.getUserInfo();
        assertEquals("20002", second.getUserId());
        assertEquals("12", second.getOperatorId());
        // The second user's part-set flag is false, unlike the first user's.
        assertFalse(second.showPartSetNubmer());
        assertEquals(3.25, helper.getBalance(), 0.001);
        // The login state still holds after both refreshes.
        assertTrue(LoginManager.getInstance().isLogin());
    }
}
