/*
 * Sends the app's version name to the given server method in a background task, reads whether the
 * answer reports a newer version, and hands the result to a callback. handleNewVersion then shows
 * that version in a dialog. The two steps are separate, so the caller decides whether to call
 * handleNewVersion from hasNewVersion.
 */
package com.nordabex.android.core.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nordabex.android.core.ui.dialog.ConfirmDialog;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import model.VersionInfo;
import task.HttpTask2;

/**
 * Asks the server (the method given) whether there is a newer version than the app's, and offers
 * it: its download address opens in the browser.
 */
public class VersionChecker {

    /** The answer of a check. */
    public interface CheckCallback {
        void hasNotNewVersion();

        void hasNewVersion(VersionInfo info);
    }

    private final Context context;
    private final String method;

    public VersionChecker(Context context, String method) {
        this.context = context;
        this.method = method;
    }

    public void check(final CheckCallback callback) {
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> params = new HashMap<String, String>();
                // The installed app's version name is what the answer is judged against.
                params.put("version", LogUtil.getVersionName(context));
                return httpGet(method, params);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                JSONObject answer = new JSONObject(json);
                // Only the value 1 counts; a missing key gives 0 and reports no new version. For
                // example, {"has_new_version":1,"version":"2.0"} calls hasNewVersion with an empty
                // url and desc.
                if (answer.optInt("has_new_version") == 1) {
                    callback.hasNewVersion(new VersionInfo(answer.optString("version"), answer.optString("url"), answer.optString("desc")));
                } else {
                    callback.hasNotNewVersion();
                }
            }

            // Empty, so a failed request calls neither callback method from here.
            @Override
            public void onError() {
            }
        });
    }

    /** Tells of the new version; OK opens its download address. */
    public void handleNewVersion(final VersionInfo info) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessgae(context.getString(R.string.version_new, info.version, info.desc));
        dialog.setOkText(context.getString(R.string.version_update));
        dialog.setHandler(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button closes the dialog; only the OK button goes on to open the address.
                dialog.dismiss();
                if (v.getId() == R.id.ok) {
                    // The address comes from the check's answer, and the system chooses which app
                    // opens it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                }
            }
        });
        dialog.show();
    }
}
