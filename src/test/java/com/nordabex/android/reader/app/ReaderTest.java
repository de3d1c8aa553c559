/*
 * Tests RenderScreen on a PDF that document() builds with PDFBox in a temporary folder: three
 * pages of Helvetica text, a text note on the second page, and a title in the document
 * information. open() starts the activity with a VIEW intent for the file and its path in
 * "fileItem". Helpers read the content of the latest popup window, reach a private field by
 * reflection and pick menu options, idling the main looper after each. Search results come from a
 * background thread and appear only after looper time passes, so tests advance the looper by a
 * second after each edit and then poll the footer text. The last test opens a file that is not a
 * PDF.
 */
package com.nordabex.android.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nordabex.android.app.RenderView;
import com.nordabex.android.studentphone.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testing.StandIn;

/** The reader on a three-page document: pages, go to page, search, comments, view options, share; and a file it cannot read. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * The rule creates a fresh folder for each test and deletes it afterwards, so each test builds
     * its own work.pdf.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Three pages whose text says which page they are; pages 1 and 3 name the river; page 2 has a comment. */
    private File document() throws Exception {
        File file = folder.newFile("work.pdf");
        try (PDDocument pdf = new PDDocument()) {
            // "river" appears on pages 1 and 3, giving two matches; the words of page 2 serve the
            // one-match and many-word searches.
            String[] texts = {"Page one about the river", "Page two has numbers from one to nine", "Page three ends at the river"};
            for (String text : texts) {
                PDPage page = new PDPage();
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 14);
                    // In PDF coordinates the origin is the bottom-left corner, so (72, 700) puts
                    // the line near the top left of the default page.
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            PDAnnotationText note = new PDAnnotationText();
            note.setContents("Check this sum");
            // getPage is zero-based, so the note goes on the second page, which the comments test
            // expects as "第 2 页".
            pdf.getPage(1).getAnnotations().add(note);
            // The title the info dialog is expected to show.
            pdf.getDocumentInformation().setTitle("Homework 5");
            pdf.save(file);
        }
        return file;
    }

    private static RenderScreen open(File file) {
        // The file is given both as the intent's data uri and as the "fileItem" path.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), RenderScreen.class)
                .putExtra("fileItem", file.getAbsolutePath());
        return Robolectric.buildActivity(RenderScreen.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup(RenderScreen reader) {
        // Asserts the window is showing before returning its content, so a test fails here if the
        // panel did not open.
        PopupWindow window = shadowOf(reader.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /**
     * Makes a private field readable, used to reach the search popup's thread.
     */
    private static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void select(RenderScreen reader, int itemId) {
        // Same menu shortcut as in the file browser tests: an item with only an id, passed to
        // onOptionsItemSelected.
        reader.onOptionsItemSelected(new ActionMenuHelper.ActionMenuItem(reader, itemId, -1, -1, -1));
        idle();
    }

    @Test
    public void opensTheDocumentAndGoesToAPageInRange() throws Exception {
        RenderScreen reader = open(document());
        RenderView page = reader.findViewById(R.id.render_view);
        assertEquals(3, page.getNumPages());
        assertEquals(1, page.getPageNum());

        reader.findViewById(R.id.reader_goto).performClick();
        idle();
        AlertDialog goTo = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText number = goTo.findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_padding_b);
        // The dialog is prefilled with the current page and labels the range 1 to 3.
        assertEquals("1", number.getText().toString());
        assertEquals("页码（1 - 3）", ((TextView) goTo.findViewById(com.sobot.chat.R.dimen.sobot_emoticon_view_indicator_margin_t)).getText().toString());
        // out of range: the dialog stays, with the range message over it
        number.setText("9");
        // 9 is past page 3, so the page stays 1 and a message dialog opens above the still-showing
        // one.
        goTo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(goTo.isShowing());
        assertEquals(1, page.getPageNum());
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("页码不在范围内", shadowOf(message).getMessage().toString());
        // Dismissed so the go-to dialog can be used again.
        message.dismiss();

        // 3 is in range, so the dialog closes and the view moves to page 3.
        number.setText("3");
        goTo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(goTo.isShowing());
        assertEquals(3, page.getPageNum());
    }

    @Test
    public void searchListsMatchesPageByPageAndGoesToOne() throws Exception {
        RenderScreen reader = open(document());
        RenderView page = reader.findViewById(R.id.render_view);
        reader.findViewById(R.id.reader_search).performClick();
        idle();
        View panel = popup(reader);
        final ListView results = panel.findViewById(android.R.id.list);
        ((EditText) panel.findViewById(R.dimen.common_text_size_xlarge)).setText("river");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The ListView's adapter also counts its footer, so three entries means two matches plus
        // the footer row.
        StandIn.waitUntil(() -> results.getAdapter().getCount() == 3);
        TextView footer = results.findViewById(com.sobot.chat.R.dimen.sobot_min_panel_height);
        StandIn.waitUntil(() -> "找到 2 处".equals(footer.getText().toString()));
        // Position 1 is the second match, on page 3; going there leaves a search range marked on
        // the view.
        results.performItemClick(null, 1, 1);
        idle();
        assertEquals(3, page.getPageNum());
        assertNotNull(page.getSearchRange());

        // a word of no page: nothing, and the mark goes
        ((EditText) panel.findViewById(R.dimen.common_text_size_xlarge)).setText("mountain");
        // Checked before any idling: editing the word clears the mark at once.
        assertNull(page.getSearchRange());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitUntil(() -> "没有找到".equals(footer.getText().toString()));
        // Only the footer remains when nothing matches.
        assertEquals(1, results.getAdapter().getCount());

        // a new word while the last search's pages wait to be merged: only the new word's match shows
        EditText field = panel.findViewById(R.dimen.common_text_size_xlarge);
        field.setText("river");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Joins the popup's private search thread so the "river" search has finished before
        // "numbers" is typed; its results must not reach the list.
        Thread search = (Thread) field(SearchPopup.class, "searchThread").get(shadowOf(reader.getApplication()).getLatestPopupWindow());
        // The field is null when no search thread is running.
        if (search != null) {
            search.join();
        }
        field.setText("numbers");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Read from resources so the check does not depend on one language's text.
        String one = reader.getString(R.string.reader_one_match);
        StandIn.waitUntil(() -> one.equals(footer.getText().toString()));
        // One match plus the footer.
        assertEquals(2, results.getAdapter().getCount());

        // changed and changed back within the second: the word in the box is searched
        field.setText("river");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitUntil(() -> "找到 2 处".equals(footer.getText().toString()));
        // Two edits with no looper time between; the box ends as "river", and that word's two
        // matches are expected.
        field.setText("rivers");
        field.setText("river");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitUntil(() -> "找到 2 处".equals(footer.getText().toString()));

        // a match of many words, cut by the snippet's word limit, is shown up to the snippet's end
        field.setText("has numbers from one to nine");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitUntil(() -> one.equals(footer.getText().toString()));
        // Building the row for the cut match must not fail.
        View match = results.getAdapter().getView(0, null, results);
        assertNotNull(match);
    }

    @Test
    public void commentsListTheDocumentsNotesAndLeadToTheirPage() throws Exception {
        RenderScreen reader = open(document());
        select(reader, R.id.reader_comments);
        final ListView comments = popup(reader).findViewById(android.R.id.list);
        StandIn.waitUntil(() -> comments.getAdapter().getCount() == 2);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("Check this sum", ((TextView) row.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_72PX)).getText().toString());
        assertEquals("第 2 页", ((TextView) row.findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_48PX)).getText().toString());
        // Clicking the first note moves the view to that note's page, 2.
        comments.performItemClick(row, 0, 0);
        assertEquals(2, ((RenderView) reader.findViewById(R.id.render_view)).getPageNum());
    }

    @Test
    public void viewOptionsAreAppliedAndReadBack() throws Exception {
        File file = document();
        RenderScreen reader = open(file);
        RenderView page = reader.findViewById(R.id.render_view);
        reader.findViewById(R.id.reader_view).performClick();
        idle();
        View options = popup(reader);
        ((ToggleButton) options.findViewById(R.dimen.img_height)).setChecked(true);
        assertEquals(Color.BLACK, NetworkUtils.getBackgroundColor(reader));
        // This option turns the view's read mode on.
        options.findViewById(R.dimen.header_height).performClick();
        assertTrue(page.isReadMode());
        // a new panel shows night as the scheme in use, and the brightness as it was kept
        View again = new ViewPopup(reader, page).getContentView();
        ToggleButton night = again.findViewById(R.dimen.img_height);
        // In the new panel the night toggle is checked and not clickable.
        assertTrue(night.isChecked() && !night.isClickable());
        assertEquals(100, ((android.widget.SeekBar) again.findViewById(R.dimen.login_btn_margin_top)).getProgress());
        // The brightness value kept while the checkbox on the first panel is still checked.
        assertEquals(-125, NetworkUtils.getBrightnessSetting(reader));
        // a brightness set by hand is kept: the reader opened next has it
        ((android.widget.CheckBox) options.findViewById(R.dimen.img_width)).setChecked(false);
        assertEquals(125 / 255f, open(file).getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void sharesDescribesAndLooksUpTheDocument() throws Exception {
        File file = document();
        RenderScreen reader = open(file);
        select(reader, R.id.reader_share);
        // Sharing goes through a chooser, and the send intent is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The subject is built from the file's name.
        assertEquals("分享文档：work.pdf", share.getStringExtra(Intent.EXTRA_SUBJECT));

        select(reader, R.id.reader_info);
        // The info dialog shows the title stored in the document information.
        assertEquals("Homework 5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.dimen.common_margin_large)).getText().toString());
        select(reader, R.id.reader_dictionary);
        // No app on the device handles the lookup, so a message dialog opens.
        assertEquals("没有安装词典应用", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void aFileItCannotReadShowsAMessage() throws Exception {
        File file = folder.newFile("broken.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text bytes, so the PDF cannot be read.
            out.write("not a document".getBytes("UTF-8"));
        }
        // a work to do, which it could not show: closed, it is not reported done
        Intent work = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), RenderScreen.class)
                .putExtra(RenderScreen.EXTRA_WORK_ID, 9001).putExtra(RenderScreen.EXTRA_REVIEW, false);
        // The work id and review flag mark the file as a work to do; setup() is expected to end
        // with the error dialog showing.
        ActivityController<RenderScreen> reader = Robolectric.buildActivity(RenderScreen.class, work).setup();
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("无法打开文档 broken.pdf", shadowOf(message).getMessage().toString());
        // Pressing the positive button finishes the reader.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(reader.get().isFinishing());
        // Driving the lifecycle to destroy gives the reader every chance to send a done report
        // before the check below.
        reader.pause().stop().destroy();
        // No broadcast of any kind is expected from a work that could not be shown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}
