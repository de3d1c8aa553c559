/*
 * Passes the login check and the login request straight through to AccountUtil, adding no state of
 * its own.
 */
package account;

import android.content.Context;

/**
 * Whether the student is known to the server (logged in), and the way to become so.
 */
public class AccountHelper {

    public static boolean isVerified() {
        return AccountUtil.isLoggedIn();
    }

    public static void startVerify(Context context) {
        AccountUtil.gotoLogin(context);
    }
}
