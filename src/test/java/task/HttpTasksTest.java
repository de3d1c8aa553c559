/*
 * Exercises the app's request task classes against a fresh StandInServer for each test;
 * StandIn.start points the app's hosts at it. Each task adds its callback names to the shared
 * calls list. run starts a task through TaskRunner and drives the main looper until "end" is
 * recorded, so every assertion sees a finished task. The tests cover a parsed result under both
 * result hooks, an error reply, an unreachable server, the session across login and logout, paging
 * through a list, and loaders that fill plain classes.
 */
package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.nordabex.android.core.manager.AccountManager;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.parser.PackageConfigParser;
import api.parser.TeacherListParser;
import model.Teacher;
import standin.StandInServer;
import testing.StandIn;

/** The request tasks against the stand-in server: success, errors, the session, lists and pages. */
@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {

    private StandInServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void run(TaskRunner.Task task) throws Exception {
        TaskRunner.execute(RuntimeEnvironment.getApplication(), task);
        // Relies on each task adding "end" in onEnd. A task that never does so makes waitUntil
        // time out.
        StandIn.waitUntil(() -> calls.contains("end"));
    }

    /** A request for a method, recording its callbacks. */
    private class Recorded extends HttpTask2 {
        final String method;
        final Map<String, String> params = new HashMap<>();
        String json;

        Recorded(String method) {
            this.method = method;
        }

        @Override
        protected String doHttpWork() {
            return httpGet(method, params);
        }

        @Override
        protected void onDone(String json) {
            calls.add("done");
            // Checks that the result is delivered on the main thread. The json is kept so the test
            // can parse it after run returns.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            this.json = json;
        }

        @Override
        public void onError() {
            calls.add("error");
            // Calling super.onError keeps the default error handling, so the error tests can read
            // a toast afterwards.
            super.onError();
        }

        @Override
        public void onEnd() {
            calls.add("end");
        }
    }

    @Test
    public void objectTaskGivesItsResultUnderEachHookName() throws Exception {
        final Object[] results = new Object[2];
        // http.HttpTask, from another package, hands the parsed value to onResult, while the
        // generic HttpTask in this package hands it to onParsed. Both parse the same reply with
        // PackageConfigParser, and the test expects their results to be equal.
        run(new http.HttpTask(new PackageConfigParser()) {
            @Override
            protected void onResult(Object result) {
                results[0] = result;
            }

            @Override
            protected String doHttpWork() {
                return httpGet("appoint/get_package_conf");
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        });
        // The parsed value is a map of maps. Under key "3000" and then "200", the test expects a
        // list that prints as [3].
        assertEquals("[3]", ((Map<?, ?>) ((Map<?, ?>) results[0]).get("3000")).get("200").toString());

        calls.clear();
        run(new HttpTask<Object>(new PackageConfigParser()) {
            @Override
            protected void onParsed(Object result) {
                results[1] = result;
            }

            @Override
            protected String doHttpWork() {
                return httpGet("appoint/get_package_conf");
            }

            @Override
            public void onEnd() {
                calls.add("end");
            }
        });
        assertEquals(results[0], results[1]);
    }

    @Test
    public void errorRetGoesToOnErrorWithTheServersMessage() throws Exception {
        Recorded login = new Recorded("login/stu_login");
        login.params.put("phone", StandIn.PHONE);
        // The password is sent as plain text, not hashed as StandIn.logIn does, so the server
        // refuses it with an error reply.
        login.params.put("passwd", "wrong");
        run(login);
        assertEquals("[error, end]", calls.toString());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerIsANetworkError() throws Exception {
        // With the server stopped, the request cannot connect. It must still take the error path,
        // but show the network toast instead of a message from the server.
        server.stop();
        run(new Recorded("tea_manage/get_recommend_teachers"));
        assertEquals("[error, end]", calls.toString());
        assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionIsSentAfterLoginAndDroppedAfterLogout() throws Exception {
        final List<String> required = new ArrayList<>();
        // RequireLoginManager is a singleton, so the callback is unregistered at the end to keep
        // it out of other tests. The test expects one call for each refused request that needs a
        // session.
        RequireLoginManager.Callback callback = () -> required.add("login");
        RequireLoginManager.getInstance().register(callback);

        run(new Recorded("stu_info/get_student_info"));
        assertEquals("[error, end]", calls.toString());
        assertEquals("[login]", required.toString());

        StandIn.logIn();
        calls.clear();
        Recorded info = new Recorded("stu_info/get_student_info");
        run(info);
        assertEquals("小明", new JSONObject(info.json).getJSONObject("stu_info").getString("nick"));

        // After logout the same request is refused again and the callback fires a second time, so
        // the session must no longer be sent.
        new AccountManager(RuntimeEnvironment.getApplication()).logout();
        calls.clear();
        run(new Recorded("stu_info/get_student_info"));
        assertEquals("[error, end]", calls.toString());
        assertEquals(2, required.size());

        RequireLoginManager.getInstance().unregister(callback);
    }

    @Test
    public void listTaskPagesThroughItsProvider() throws Exception {
        final List<List<Teacher>> pages = new ArrayList<>();
        // Each page's ListTask runs to its end before the next one starts, so pages holds page 1
        // and then page 2.
        for (final int page : new int[] {1, 2}) {
            calls.clear();
            run(new ListTask<Teacher>(new TeacherListParser()) {
                @Override
                protected String doHttpWork() {
                    Map<String, String> params = new HashMap<>();
                    params.put("order", "0");
                    params.put("page", "" + page);
                    // With two teachers per page, page 2 is expected to hold only one, which means
                    // the server lists three teachers in all.
                    params.put("page_size", "2");
                    return httpGet("tea_manage/get_teacher_list", params);
                }

                @Override
                protected void onListDone(List<Teacher> list) {
                    pages.add(list);
                }

                @Override
                public void onEnd() {
                    calls.add("end");
                }
            });
        }
        // by score: 48, 45, then 42
        assertEquals(2, pages.get(0).size());
        assertEquals(11, pages.get(0).get(0).getId());
        assertEquals(12, pages.get(0).get(1).getId());
        assertEquals(13, pages.get(1).get(0).getId());
        assertEquals(1, pages.get(1).size());
    }

    /**
     * Plain classes with no annotations: the loaders are expected to fill them by matching reply
     * keys to these field names, so the names must stay as they are.
     */
    private static class Nav {
        String name;
        int type;
    }

    private static class Countdown {
        int day;
        String day_str;
    }

    @Test
    public void loadersFillClassesByFieldName() throws Exception {
        // All three tasks are started before any waiting, and the test waits until each has added
        // exactly one entry.
        StandIn.logIn();
        final List<Object> loaded = new ArrayList<>();
        TaskRunner.execute(RuntimeEnvironment.getApplication(), new ListLoader<String, Nav>("view", Nav.class, "taobao_shop/get_nav_list") {
            @Override
            protected void onListLoaded(String view, List<Nav> newList) {
                loaded.add(newList.get(3).name + newList.get(3).type);
            }
        });
        TaskRunner.execute(RuntimeEnvironment.getApplication(), new MetaLoader<String, Countdown>("view", "stu_lesson/get_stu_countdown_time", Countdown.class) {
            @Override
            protected void applyCountdownTitle(String view, Countdown meta) {
                // Adds false when day_str does not contain the day number, and the final
                // assertFalse catches that.
                loaded.add(meta.day_str.contains("" + meta.day));
            }
        });
        TaskRunner.execute(RuntimeEnvironment.getApplication(), new FieldListTask("url") {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<>();
                params.put("cid", "2");
                return httpGet("taobao_shop/get_taobao_package_short_url", params);
            }

            @Override
            protected void onShortUrlResult(Object values) {
                loaded.add(((List<?>) values).get(0).toString().endsWith("show_items?cid=2"));
            }
        });
        StandIn.waitUntil(() -> loaded.size() == 3);
        assertTrue(loaded.contains("更多99"));
        assertFalse(loaded.contains(false));
    }

    @Test
    public void viewTaskGivesNullWhenTheRequestFails() throws Exception {
        final List<Object> loaded = new ArrayList<>();
        // not logged in: the festivals are refused
        TaskRunner.execute(RuntimeEnvironment.getApplication(), new ViewTask<String, Nav>("view", Nav.class, "stu_lesson/get_festival") {
            @Override
            protected void onLoaded(String view, List<Nav> data) {
                loaded.add(data);
            }
        });
        StandIn.waitUntil(() -> loaded.size() == 1);
        assertNull(loaded.get(0));
        assertNull(ShadowToast.getLatestToast());
    }
}
