/*
 * Checks AccountManager's password rules through the toasts it shows. It also checks that a saved
 * login survives into a new manager, and that logout clears only the session.
 */
package com.nordabex.android.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordabex.android.core.model.Account;
import com.nordabex.android.core.model.AccountPref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private final AccountManager manager = new AccountManager(RuntimeEnvironment.getApplication());

    @Test
    public void newPasswordRules() {
        // Five characters fail as too short and seventeen as too long, while six matching
        // characters pass.
        assertFalse(manager.checkPassword("12345", "12345"));
        assertEquals("密码为6到16位", ShadowToast.getTextOfLatestToast());
        assertFalse(manager.checkPassword("12345678901234567", "12345678901234567"));
        // Equal lengths with different text fail with the mismatch toast.
        assertFalse(manager.checkPassword("123456", "123457"));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.checkPassword("123456", "123456"));
    }

    @Test
    public void loginIsKeptAndLogoutDropsTheSessionOnly() throws Exception {
        Account account = new Account();
        account.setPhone("13800000001");
        account.setPasswordMd5("md5");
        // uid and token come from this login data, which is where getUserId later reads 1001.
        account.setLoginData(new JSONObject("{\"ret\":0,\"uid\":1001,\"token\":\"t1\"}"));
        account.setLoggedIn(true);
        manager.saveAccount(account);
        // A freshly created AccountManager still sees the login, so it is persisted rather than
        // only held in memory.
        assertTrue(new AccountManager(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals(1001, new AccountPref(RuntimeEnvironment.getApplication()).getAccount().getUserId());

        manager.logout();
        Account kept = new AccountPref(RuntimeEnvironment.getApplication()).getAccount();
        assertFalse(manager.isLoggedIn());
        assertEquals("13800000001", kept.getPhone());
        // After logout the phone stays, while the user id falls to 0 and the token to an empty
        // string.
        assertEquals(0, kept.getUserId());
        assertEquals("", kept.getToken());
    }
}
