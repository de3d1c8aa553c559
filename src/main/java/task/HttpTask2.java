/*
 * Runs the life of one request. doWork, off the main thread, gets the text from the subclass's
 * doHttpWork, which builds the request with httpGet, httpPost or httpGetCommon on top of send.
 * doWork then checks the "ret" code and keeps the text in answer, and onWorkDone later passes that
 * text to onDone. Failures leave doWork as exceptions, and the message kept in failure is what
 * onError shows. answer and failure are the state shared between the background half and the
 * main-thread half.
 */
package task;

import android.content.Context;
import android.widget.Toast;

import com.nordabex.android.common.util.MainThreadPoster;
import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.model.Account;
import com.nordabex.android.core.model.AccountPref;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the app server or the account server. doHttpWork sends it off the main thread and
 * returns the answer; an answer whose "ret" is 0 goes to onDone on the main thread. Another "ret",
 * or no answer, is an error: onError, which by default shows the server's message ("ret" 1001, a
 * login needed, also reaches RequireLoginManager). onEnd follows in both cases.
 */
public abstract class HttpTask2 extends TaskRunner.ConfTask {

    private static final int RET_NEED_LOGIN = 1001;

    private String answer;
    private String failure;

    protected abstract String doHttpWork();

    protected abstract void onDone(String json) throws JSONException;

    @Override
    protected void doWork() throws Exception {
        // Both are cleared first so that a task run again does not reuse the previous run's answer
        // or message.
        answer = null;
        failure = null;
        String json = doHttpWork();
        // send never sets failure, so it is still null here. The exception carries no message, and
        // onError falls back to the network_error text.
        if (json == null) {
            throw new IOException(failure);
        }
        // An answer that is not a JSON object makes this throw JSONException, which doWork passes
        // on like the other failures, with answer still null.
        JSONObject object = new JSONObject(json);
        // optInt gives 0 when "ret" is absent, so an answer with no "ret" counts as a success.
        int ret = object.optInt("ret");
        if (ret != 0) {
            failure = object.optString("msg");
            if (ret == RET_NEED_LOGIN) {
                // doWork runs off the main thread, so the login notice is posted to the main
                // thread. The exception below is thrown either way, so the task still ends as a
                // failure.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        RequireLoginManager.getInstance().requireLogin();
                    }
                });
            }
            throw new IOException("ret " + ret + ": " + failure);
        }
        // Set only after every check passes, so answer is non-null exactly when doWork returned
        // normally.
        answer = json;
    }

    @Override
    protected void onWorkDone() throws Exception {
        onDone(answer);
    }

    @Override
    public void onError() {
        Context context = MainThreadPoster.getAppContext();
        // The application context is used so the toast needs no activity. An empty msg from the
        // server is treated the same as no message.
        String message = failure == null || failure.isEmpty() ? context.getString(R.string.network_error) : failure;
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected String httpGet(String method) {
        return httpGet(method, null);
    }

    /** GET of a method of the app server, with the session of the logged-in student. */
    protected String httpGet(String method, Map<String, String> params) {
        return send(AppConfig.HOST, method, withSession(params), null);
    }

    /**
     * Copies the caller's map into a LinkedHashMap, keeping its order, and adds uid and token only
     * for a logged-in account; those two overwrite any caller entries with the same names. For
     * {page=2} and user 1001 with token t1, the query becomes page=2&uid=1001&token=t1.
     */
    private static Map<String, String> withSession(Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<String, String>();
        if (params != null) {
            all.putAll(params);
        }
        Account account = new AccountPref(MainThreadPoster.getAppContext()).getAccount();
        if (account.isLoggedIn()) {
            all.put("uid", String.valueOf(account.getUserId()));
            all.put("token", account.getToken());
        }
        return all;
    }

    /** POST of a form to a method of the app server, with the session, for what is too long to GET. */
    protected String httpPost(String method, Map<String, String> form) {
        // The session goes in the query string, while the form travels in the body.
        return send(AppConfig.HOST, method, withSession(null), form);
    }

    /** GET of a method of the account server. */
    protected String httpGetCommon(String method, Map<String, String> params) {
        // No session is added here, and null or empty params give a bare address with no "?".
        return send(AppConfig.COMMON_HOST, method, params, null);
    }

    /** Parameters encoded once, as "a=1&b=2". */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are URL-encoded as UTF-8, and a null value becomes empty: {a=1, b=x
            // y, c=null} gives a=1&b=x+y&c=.
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    /**
     * The answer's text, or null (the reason kept for onError) when there is none. With a form it
     * is a POST of the form.
     */
    private String send(String host, String method, Map<String, String> params, Map<String, String> form) {
        try {
            String query = params == null || params.isEmpty() ? "" : "?" + encode(params);
            // host and method are joined as they are, with no separator added between them.
            HttpURLConnection connection = (HttpURLConnection) new URL(host + method + query).openConnection();
            // Both waits are capped at 30 seconds; past that, the IOException ends in the null
            // returned below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (form != null) {
                // Setting doOutput before getOutputStream makes the connection send the form as
                // the request body, which turns the request into a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(encode(form).getBytes("UTF-8"));
            }
            // Any status other than 200, including the other 2xx codes, counts as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read stops returning data, then decodes the whole body at
            // once, so a multi-byte character split across two chunks stays intact.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.debug("http " + method + " failed: " + e);
            return null;
        }
    }
}
