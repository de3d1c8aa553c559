/*
 * Tests the reader's file browser inside RenderScreen through Robolectric, plus one check of
 * LessonService. Before each test, files() builds a "works" folder under StorageUtils.getRootDir()
 * with an empty subfolder, two one-page PDFs and a text file, and makes it the device folder, so
 * browser() opens on known contents; the expected listing leaves notes.txt out. Helpers find the
 * FilesFragment, read its rows' display names as one space-separated string, click rows and pick
 * menu options, idling the main looper after each. Loading and file operations finish
 * asynchronously, so tests poll with StandIn.waitUntil before asserting.
 */
package com.nordabex.android.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.android.app.FilesFragment;
import com.nordabex.android.app.LessonService;
import com.nordabex.android.studentphone.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

import org.doubango.ngn.LessonHost;
import testing.StandIn;

/** The reader's file browser: device folders, file operations with the recent list, cloud accounts, sync, thumbnails; the lesson service. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private File works;

    @Before
    public void files() throws Exception {
        works = new File(StorageUtils.getRootDir(), "works");
        new File(works, "old").mkdirs();
        pdf(new File(works, "a.pdf"));
        pdf(new File(works, "b.pdf"));
        new File(works, "notes.txt").createNewFile();
        // Points the browser's device page at the prepared folder, so every test starts from the
        // same listing.
        NetworkUtils.setDeviceDir(RuntimeEnvironment.getApplication(), works.getAbsolutePath());
    }

    private static void pdf(File file) throws Exception {
        // One blank page is enough for a readable PDF; try-with-resources closes the document
        // after it is saved.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file);
        }
    }

    private static void idle() {
        // idle() runs only tasks already due, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reader, keeping the action mode of the file browser's selection. */
    public static class Reader extends RenderScreen {
        /**
         * Kept when the selection starts its action mode, so tests can reach that mode's menu.
         */
        ActionMode mode;

        @Override
        public void onActionModeStarted(ActionMode mode) {
            super.onActionModeStarted(mode);
            this.mode = mode;
        }
    }

    /** The reader with no document: its page is the file browser of the device. */
    private static Reader browser() {
        // setup() runs the activity through create, start and resume, so the files fragment and
        // its view exist on return.
        return Robolectric.buildActivity(Reader.class).setup().get();
    }

    private static FilesFragment files(RenderScreen reader) {
        return (FilesFragment) reader.getSupportFragmentManager().findFragmentById(R.id.reader_files);
    }

    private static FilesFragment openDialog(RenderScreen reader) {
        return (FilesFragment) reader.getSupportFragmentManager().findFragmentByTag(FilesFragment.TAG_OPEN_FILE_DIALOG);
    }

    private static AbsListView list(RenderScreen reader) throws Exception {
        final ListView list = files(reader).getView().findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_height);
        return list;
    }

    private static String names(AbsListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to LocalFile; names are joined by single spaces and the
            // trailing one is trimmed, giving e.g. ".. old a.pdf b.pdf".
            names.append(((LocalFile) list.getAdapter().getItem(i)).getDisplayName(list.getContext())).append(' ');
        }
        return names.toString().trim();
    }

    private static void click(AbsListView list, int position) {
        // Builds a fresh row view and passes the position as the id too, then idles so work the
        // click posted runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static void option(RenderScreen reader, int id) {
        // Builds a menu item carrying only the wanted id, with -1 for the other arguments, and
        // hands it to onOptionsItemSelected as if it were picked.
        reader.onOptionsItemSelected(new ActionMenuHelper.ActionMenuItem(reader, id, -1, -1, -1));
        idle();
    }

    @Test
    public void deviceFolderIsListedNavigatedAndOpens() throws Exception {
        RenderScreen reader = browser();
        AbsListView list = list(reader);
        // The double space is collapsed before comparing, so the expected listing is the parent
        // row, the folder, then the two PDFs.
        StandIn.waitUntil(() -> "..  old a.pdf b.pdf".replace("  ", " ").equals(names(list)));
        // the reader's menu shows the browser's items by its rules: on the device page no account to add, no recent list to clear
        reader.findViewById(R.dimen.sobot_DIMEN_504PX).performClick();
        // The popup menu opened by the click on the reader's menu button.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.dimen.pay_help_pic_height).isVisible());
        assertFalse(menu.findItem(R.dimen.recommend_view_height).isVisible());
        assertFalse(menu.findItem(R.dimen.pay_help_pic_width).isVisible());
        // Row 1 is the empty "old" folder, so inside it only the parent row remains.
        click(list, 1);
        StandIn.waitUntil(() -> "..".equals(names(list)));
        // Row 0 goes back up; the test waits until the listing again ends with b.pdf.
        click(list, 0);
        StandIn.waitUntil(() -> names(list).endsWith("b.pdf"));
        // Row 2 is a.pdf; clicking it is expected to start another RenderScreen with the file's
        // absolute path in "fileItem".
        click(list, 2);
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(RenderScreen.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(works, "a.pdf").getAbsolutePath(), open.getStringExtra("fileItem"));

        // opened, it is a recent file; the reader's "open" shows the browser as a dialog
        ActivityController<RenderScreen> openedScreen = Robolectric.buildActivity(RenderScreen.class, open).setup();
        // Building the activity from the captured intent is what opens the file.
        RenderScreen opened = openedScreen.get();
        option(opened, R.id.reader_open);
        assertTrue(openDialog(opened).getDialog().isShowing());
        // the folder the dialog went into is the one it shows when the reader is made anew (as on rotation)
        AbsListView dialogList = openDialog(opened).getDialog().findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_height);
        StandIn.waitUntil(() -> names(dialogList).endsWith("b.pdf"));
        // Inside the dialog, row 1 is again the "old" folder.
        click(dialogList, 1);
        StandIn.waitUntil(() -> "..".equals(names(dialogList)));
        // recreate() destroys and rebuilds the activity; the dialog fragment is found again by its
        // tag and is expected to still show the "old" folder.
        openedScreen.recreate();
        AbsListView restored = openDialog(openedScreen.get()).getDialog().findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_height);
        StandIn.waitUntil(() -> "..".equals(names(restored)));
        // Back in the first reader, the recent list is expected to hold only the file opened
        // above.
        option(reader, R.id.reader_recent);
        AbsListView recent = list(reader);
        StandIn.waitUntil(() -> "a.pdf".equals(names(recent)));
    }

    @Test
    public void renameAndDeleteFollowTheRecentList() throws Exception {
        File a = new File(works, "a.pdf");
        // a.pdf is put on the recent list before the browser opens, so the test can see the list
        // follow the rename and the delete.
        RecentFiles.add(RuntimeEnvironment.getApplication(), new LocalFile(a));
        Reader reader = browser();
        ListView list = (ListView) list(reader);
        // Four rows: parent, "old", a.pdf and b.pdf.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 4);
        // Checking row 2 (a.pdf) starts the action mode that Reader keeps in mode.
        list.setItemChecked(2, true);
        idle();
        // This action opens a dialog whose view is an EditText for the new name.
        reader.mode.getMenu().performIdentifierAction(R.dimen.mine_vertical_space, 0);
        idle();
        AlertDialog renameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(renameDialog).getView();
        name.setText("c.pdf");
        renameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a.pdf renamed to c.pdf now sorts after b.pdf, and the first recent entry's path is the
        // new file's.
        StandIn.waitUntil(() -> names(list).endsWith("b.pdf c.pdf"));
        assertEquals(new File(works, "c.pdf").getAbsolutePath(), RecentFiles.getFiles(reader)[0].getPath());

        // Row 3 is now c.pdf; this action asks for confirmation, then deletes the file and drops
        // it from the recent list.
        list.setItemChecked(3, true);
        idle();
        reader.mode.getMenu().performIdentifierAction(R.dimen.mine_avater_rl_width, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> names(list).endsWith("b.pdf"));
        assertFalse(new File(works, "c.pdf").exists());
        assertEquals(0, RecentFiles.getFiles(reader).length);
    }

    @Test
    public void cloudAccountIsAddedListedAndItsFileOpens() throws Exception {
        RenderScreen reader = browser();
        // Switches to the cloud page; the next option opens a list of services, and item 0 adds an
        // account listed as "Dropbox".
        option(reader, R.id.reader_cloud);
        option(reader, R.dimen.recommend_view_height);
        AlertDialog services = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(services).clickOnItem(0);
        idle();
        AbsListView accounts = list(reader);
        StandIn.waitUntil(() -> "Dropbox".equals(names(accounts)));
        // The account has a local folder; a PDF written into it is listed when the account is
        // entered.
        FileMetaInfo account = FileManager.getInstance(reader).getAccounts()[0];
        pdf(new File(account.getPath(), "cloud.pdf"));
        click(accounts, 0);
        AbsListView files = list(reader);
        StandIn.waitUntil(() -> ".. cloud.pdf".equals(names(files)));
        // the sync tells the status bar, then the status is the account's folder again
        TextView status = files(reader).getView().findViewById(com.sobot.chat.R.dimen.sobot_text_title);
        // Two seconds of looper time let the sync post its status; after it the status text starts
        // with the account name again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(status.getText().toString().startsWith("Dropbox"));
        click(files, 1);
        // A one-element array so the polling lambda can store the intent it finds.
        Intent[] open = {null};
        StandIn.waitUntil(() -> (open[0] = shadowOf(reader).getNextStartedActivity()) != null);
        // Opening a cloud file is expected to start the reader on a copy in the "download" storage
        // folder.
        assertEquals(new File(StorageUtils.getStorageDir(reader, "download"), "cloud.pdf").getAbsolutePath(), open[0].getStringExtra("fileItem"));
    }

    @Test
    public void iconsShowThePagesThumbnails() throws Exception {
        RenderScreen reader = browser();
        // The option with this id switches the browser to its grid, which becomes visible.
        option(reader, R.dimen.package_img_height);
        GridView grid = files(reader).getView().findViewById(R.dimen.toolbar_top_button_margin);
        StandIn.waitUntil(() -> grid.getVisibility() == View.VISIBLE);
        StandIn.waitUntil(() -> {
            // Waits for at least four entries, then builds entry 2 (a.pdf) and waits until its
            // icon is a bitmap 90 px wide, the PDF page's thumbnail.
            if (grid.getAdapter() == null || grid.getAdapter().getCount() < 4) {
                return false;
            }
            ImageView icon = grid.getAdapter().getView(2, null, grid).findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_624PX);
            return ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 90;
        });
    }

    @Test
    public void lessonServiceBindsTheLessonHost() {
        ServiceController<LessonService> service = Robolectric.buildService(LessonService.class).create();
        // The binder returned by onBind is expected to be a LessonHost.
        assertTrue(service.get().onBind(new Intent()) instanceof LessonHost);
        // Destroyed so the service's lifecycle ends within the test.
        service.destroy();
    }
}
