/*
 * Runs in a TaskRunner task: reads the whole file, Base64-encodes it into the "face" form field
 * and posts it. When the task is done, the given page, if any, reloads.
 */
package com.nordabex.android.core.manager;

import android.content.Context;
import android.util.Base64;
import android.webkit.WebView;

import com.nordabex.android.util.TaskRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import task.HttpTask2;

/**
 * Uploads the student's picture (a file) as their face (stu_info/set_face); a page that shows it
 * is loaded again after.
 */
public class UploadManager {

    public void upload(Context context, final String path, final WebView page, Runnable done) {
        TaskRunner.execute(context, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> form = new HashMap<String, String>();
                // The file is read whole into memory, sized by its length; NO_WRAP keeps the
                // encoded text on one line for the form value.
                try (RandomAccessFile file = new RandomAccessFile(new File(path), "r")) {
                    byte[] bytes = new byte[(int) file.length()];
                    file.readFully(bytes);
                    form.put("face", Base64.encodeToString(bytes, Base64.NO_WRAP));
                } catch (IOException e) {
                    // A missing or unreadable file returns null without any request being sent.
                    return null;
                }
                return httpPost("stu_info/set_face", form);
            }

            @Override
            protected void onDone(String json) {
                // A null page is allowed; then nothing reloads.
                if (page != null) {
                    page.reload();
                }
            }
        });
    }
}
