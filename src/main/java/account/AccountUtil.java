/*
 * Reads the stored login flag through a fresh AccountManager, and opens the login dialog when
 * asked.
 */
package account;

import android.content.Context;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.studentphone.ui.dialog.account.AccountLoginDialog;

/**
 * The login state, for code without an account manager at hand.
 */
public class AccountUtil {

    public static boolean isLoggedIn() {
        // Needs MainThreadPoster.setAppContext to have run first. The flag is read anew on every
        // call, so the result never goes stale.
        return new AccountManager(MainThreadPoster.getAppContext()).isLoggedIn();
    }

    /** Asks the student to log in. */
    public static void gotoLogin(Context context) {
        AccountLoginDialog.showInstance(context);
    }
}
