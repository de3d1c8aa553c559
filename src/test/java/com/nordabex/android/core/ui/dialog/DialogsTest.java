/*
 * Drives the dialogs on an Activity built by Robolectric: the title-bar hooks of BaseDialog,
 * ConfirmDialog's handler and single-button mode, WebDialog's page and title, and OptionDialog's
 * gallery pick through to an uploaded face picture. A server from StandIn.start runs for each
 * test, and its url() is the base of every address checked.
 */
package com.nordabex.android.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.FileItem2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testing.StandIn;

/** The title bar of the dialogs, the question dialog, a web page, and a picked picture uploaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

    private StandInServer server;
    private Activity activity;
    /**
     * Records which hooks ran; JUnit makes a new instance for each test, so every test starts with
     * the list empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // setup takes the activity through its start-up lifecycle so that dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * A minimal BaseDialog on the web layout, giving its title text, left icon and right text by
     * resource id and recording right-button clicks.
     */
    private class Titled extends BaseDialog {
        Titled() {
            super(activity);
            setContentView(R.layout.dialog_web);
        }

        @Override
        protected int getTitleResId() {
            return R.string.customer_service;
        }

        @Override
        protected int getLeftResId() {
            return R.drawable.back_blue_2x;
        }

        @Override
        protected int getRightResId() {
            return R.string.cancel;
        }

        @Override
        protected void onClickRightBtn() {
            calls.add("right");
        }
    }

    @Test
    public void titleBarButtonsCallTheirHooks() {
        Titled dialog = new Titled();
        dialog.show();
        assertEquals("在线客服", ((TextView) dialog.findViewById(R.id.dialog_title_txt)).getText().toString());
        assertTrue(dialog.findViewById(R.id.web_view) != null);
        // The right button only runs the hook; the dialog stays open.
        dialog.findViewById(R.id.dialog_right_txt).performClick();
        assertEquals("[right]", calls.toString());
        assertTrue(dialog.isShowing());
        // by default the left button closes the dialog
        dialog.findViewById(R.id.dialog_left_img).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void questionGoesToItsHandlerOrCloses() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessgae("确定取消支付吗？");
        dialog.setSingleButton(true);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // While a handler is set, the OK click goes to it and the dialog stays open; once the
        // handler is null, OK closes the dialog.
        dialog.setHandler(v -> calls.add(v.getId() == R.id.ok ? "ok" : "other"));
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("[ok]", calls.toString());
        assertTrue(dialog.isShowing());
        dialog.setHandler(null);
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webDialogLoadsItsPageUnderItsTitle() {
        WebDialog dialog = new WebDialog(activity, server.url() + "stu_order/show_help", "支付帮助");
        dialog.show();
        assertEquals("支付帮助", ((TextView) dialog.findViewById(R.id.dialog_title_txt)).getText().toString());
        assertEquals(server.url() + "stu_order/show_help", shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void pickedPictureIsUploadedAndItsAddressGiven() throws Exception {
        // Done before the dialog is used, so the upload runs with a logged-in account.
        StandIn.logIn();
        final List<String> urls = new ArrayList<>();
        OptionDialog dialog = new OptionDialog(activity, "stu_info/set_face", (OptionDialog.OnResultListener) (url, bitmap) -> urls.add(url));
        dialog.show();
        dialog.findViewById(R.id.option_gallery).performClick();
        // The gallery option starts an activity for result with ACTION_GET_CONTENT, and the test
        // answers it by hand below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());

        File picture = new File(activity.getCacheDir(), "gallery.png");
        // An 8 by 8 solid blue PNG in the cache directory serves as the picked picture; NATIVE
        // graphics mode makes compress write real image data.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Feeds the gallery result back as the activity would receive it, with the file's Uri and
        // HEAD_IMAGE.
        FileItem2.onActivityResult(activity, FileItem2.REQUEST_GALLERY, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)),
                OptionDialog.HEAD_IMAGE);
        // The upload finishes asynchronously, so the test waits for the listener before checking.
        StandIn.waitUntil(() -> !urls.isEmpty());
        // Only the start of the address is compared.
        assertTrue(urls.get(0).startsWith(server.url() + "uploads/face_1001_"));
    }
}
