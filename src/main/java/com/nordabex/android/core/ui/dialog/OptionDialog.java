/*
 * Offers camera, gallery or cancel, then waits for the activity's result. A click stores this
 * dialog in the static waiting field and starts the picker with FileItem2's request codes.
 * HEAD_IMAGE later hands the result to that dialog's picked method. picked then either passes path
 * and bitmap to the callback, or reads the file, uploads it as base64 and gives the returned url
 * to the listener.
 */
package com.nordabex.android.core.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.FileItem2;
import com.nordabex.android.util.TaskRunner;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import task.HttpTask2;

/**
 * Picks a picture: a photo taken now or one from the gallery. The activity's result comes back
 * through FileItem2.onActivityResult to HEAD_IMAGE. With an OptionCallback the caller gets the
 * picture's file; with an OnResultListener the picture is uploaded to the given method first and
 * the listener gets the address the server keeps it at.
 */
public class OptionDialog extends BaseDialog implements View.OnClickListener {

    public interface OptionCallback {
        void onSelected(String path, Bitmap bm);
    }

    public interface OnResultListener {
        void onResult(String url, Bitmap bitmap);
    }

    /** The dialog whose pick is under way. */
    private static OptionDialog waiting;

    /** Where the picked picture goes: to the dialog that asked for it. */
    public static final OptionCallback HEAD_IMAGE = new OptionCallback() {
        @Override
        public void onSelected(String path, Bitmap bm) {
            // Cleared before delivery, so a result reaches a dialog only once. When no pick is
            // under way, the result is dropped.
            OptionDialog dialog = waiting;
            waiting = null;
            if (dialog != null) {
                dialog.picked(path, bm);
            }
        }
    };

    private final Activity activity;
    private final String uploadMethod;
    private OptionCallback callback;
    private OnResultListener listener;

    /**
     * Each public constructor sets exactly one of callback or listener, which picked relies on.
     */
    public OptionDialog(Activity activity, String uploadMethod, OptionCallback callback) {
        this(activity, uploadMethod);
        this.callback = callback;
    }

    public OptionDialog(Activity activity, String uploadMethod, OnResultListener listener) {
        this(activity, uploadMethod);
        this.listener = listener;
    }

    private OptionDialog(Activity activity, String uploadMethod) {
        super(activity, R.style.ConfirmDialog);
        this.activity = activity;
        this.uploadMethod = uploadMethod;
        setContentView(R.layout.dialog_option);
        findViewById(R.id.option_camera).setOnClickListener(this);
        findViewById(R.id.option_gallery).setOnClickListener(this);
        findViewById(R.id.option_cancel).setOnClickListener(this);
    }

    @Override
    protected int getTitleResId() {
        // -1, so the option layout is used without a title bar.
        return -1;
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog first. Cancel does nothing else.
        dismiss();
        if (v.getId() == R.id.option_camera) {
            // Only one pick can wait at a time. Starting another replaces this reference.
            waiting = this;
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), FileItem2.REQUEST_CAMERA);
        } else if (v.getId() == R.id.option_gallery) {
            waiting = this;
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), FileItem2.REQUEST_GALLERY);
        }
    }

    private void picked(final String path, final Bitmap bm) {
        // A callback takes precedence: with one, nothing is uploaded.
        if (callback != null) {
            callback.onSelected(path, bm);
            return;
        }
        TaskRunner.execute(activity, new HttpTask2() {
            @Override
            protected String doHttpWork() {
                Map<String, String> form = new HashMap<String, String>();
                // Reads the whole file into memory, and try-with-resources closes it. A read
                // failure posts nothing.
                try (RandomAccessFile file = new RandomAccessFile(new File(path), "r")) {
                    byte[] bytes = new byte[(int) file.length()];
                    file.readFully(bytes);
                    // NO_WRAP keeps the encoded picture on one line as the "face" form field.
                    form.put("face", Base64.encodeToString(bytes, Base64.NO_WRAP));
                } catch (IOException e) {
                    return null;
                }
                return httpPost(uploadMethod, form);
            }

            @Override
            protected void onDone(String json) throws JSONException {
                // A response without "url" gives an empty string. The bitmap passes through as
                // picked.
                listener.onResult(new JSONObject(json).optString("url"), bm);
            }
        });
    }
}
