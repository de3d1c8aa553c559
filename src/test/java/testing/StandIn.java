/*
 * Shared helpers that let the tests run the app's request tasks against a StandInServer. start
 * points AppConfig's hosts at a new server, so it must be called before any request. logIn and
 * call both run an HttpTask2 through TaskRunner and block in waitUntil until onEnd marks it done.
 * logIn stores the account through AccountManager, and the tests expect requests made after it to
 * carry the session.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.core.model.Account;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;
import task.HttpTask2;

/** Test helpers: the stand-in server with the app pointed at it, waiting for tasks, logging in. */
public class StandIn {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "student123";

    /** A fresh stand-in server on a free port, with the app's hosts set to it. */
    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start(0);
        // Both hosts are static fields, so each start repoints every later request in the process
        // at the newest server.
        AppConfig.HOST = server.url();
        AppConfig.COMMON_HOST = server.url();
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle, so work the looper ran in that pass counts
        // before the next sleep.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Logs the seeded student in through login/stu_login and keeps the account as the app does. */
    public static void logIn() throws Exception {
        // A one-element array lets the anonymous task set a value that the enclosing method reads
        // after the wait.
        final boolean[] done = {false};
        TaskRunner.execute(RuntimeEnvironment.getApplication(), new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", PHONE);
                // The password is sent as LogUtil.md5 of the plain text, and the same hash is
                // stored in the account below.
                params.put("passwd", LogUtil.md5(PASSWORD));
                return httpGet("login/stu_login", params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                Account account = new Account();
                account.setPhone(PHONE);
                account.setPasswordMd5(LogUtil.md5(PASSWORD));
                account.setLoginData(Account.parseLoginData(json));
                account.setLoggedIn(true);
                new AccountManager(RuntimeEnvironment.getApplication()).saveAccount(account);
            }

            @Override
            public void onEnd() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** A method of the stand-in called as the app calls it (with the session); the answer's text. */
    public static String call(final String method, final String... params) throws Exception {
        final String[] answer = {null};
        final boolean[] done = {false};
        TaskRunner.execute(RuntimeEnvironment.getApplication(), new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> map = new HashMap<String, String>();
                // params is read as key, value pairs. With an odd count, params[i + 1] runs past
                // the end and throws.
                for (int i = 0; i < params.length; i += 2) {
                    map.put(params[i], params[i + 1]);
                }
                return httpGet(method, map);
            }

            @Override
            protected void onDone(String json) {
                answer[0] = json;
            }

            @Override
            public void onEnd() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
        // Null when the request failed, because onDone is then not called and answer keeps its
        // initial value.
        return answer[0];
    }
}
