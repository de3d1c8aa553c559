/*
 * The reader activity. onCreate loads the reader menu into the bar and into an ActionMenuHelper,
 * which is used to anchor popups. It applies the saved brightness, then either opens the file from
 * the intent's data or shows the device file browser. `document` stays null until a file opens;
 * while it is null, every menu item except open, home and the browser pages goes to the file
 * browser fragment. When the screen is destroyed it saves the current page, and on finishing a
 * homework it may send ACTION_WORK_FINISHED.
 */
package com.nordabex.android.reader.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.MenuItem;
import android.widget.TextView;

import com.nordabex.android.app.ActionBarCompat;
import com.nordabex.android.app.FilesFragment;
import com.nordabex.android.app.PdfRender;
import com.nordabex.android.app.RenderView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * The document reader: the document of the intent's file:// address (with the file's text form
 * in the extra "fileItem") in a page view under the reader's action bar, whose menu (R.menu.reader)
 * goes to a page, searches, lists the comments, sets the view, shows the document's and the
 * file's details, shares, looks a word up and tells about the reader. A homework comes with its
 * work's id, name and whether it is only to review. Its files open by the file browser: as a
 * dialog ("open"), or as its page (recent, device or cloud; the page of a start with no document).
 * A document opened is one of the recent files, and opens at the page it was left at. The reader
 * keeps the brightness set in its view options.
 */
public class RenderScreen extends FragmentActivity {

    /** Sent when the reader closes on a homework opened to do (not to review) whose document was open, with its id. */
    public static final String ACTION_WORK_FINISHED = "com.nordabex.android.reader.ACTION_WORK_FINISHED";
    public static final String EXTRA_FILE_ITEM = "fileItem";
    public static final String EXTRA_WORK_ID = "workId";
    public static final String EXTRA_WORK_NAME = "workName";
    public static final String EXTRA_REVIEW = "review";
    public static final String EXTRA_WORK_EXTRA = "workExtra";
    public static final String EXTRA_WORK_SOURCE = "workSource";

    private ActionMenuHelper menuHelper;
    private RenderView renderView;
    /**
     * Set only after PdfRender has opened a file successfully, and never cleared. The menu
     * handling and onDestroy test it before touching the page view's document.
     */
    private PdfFileItem document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_render);
        ActionBarCompat actionBar = (ActionBarCompat) findViewById(R.id.reader_bar);
        // The same menu resource is parsed twice: once by the bar to build its buttons, and once
        // by the helper, whose item order is used for popup anchoring.
        actionBar.loadMenu(this, R.menu.reader, false);
        menuHelper = new ActionMenuHelper(this, actionBar, R.menu.reader);
        renderView = (RenderView) findViewById(R.id.render_view);
        // Brightness is applied before any document opens, so the browser page gets it as well.
        UiUtils.setScreenBrightness(this, NetworkUtils.getBrightnessSetting(this));
        Uri data = getIntent().getData();
        if (data != null) {
            open(new File(data.getPath()));
        } else {
            showFiles(FilesFragment.FRAGMENT_ID_DEVICE);
        }
    }

    /** The file browser of recent, device or cloud files as the screen's page. */
    private void showFiles(int fragmentId) {
        Bundle args = new Bundle();
        args.putInt(FilesFragment.ARG_FRAGMENT_ID, fragmentId);
        FilesFragment files = new FilesFragment();
        files.setArguments(args);
        // The container is made visible before the fragment is placed in it.
        findViewById(R.id.reader_files).setVisibility(View.VISIBLE);
        // Commits synchronously and without throwing if the activity's state has already been
        // saved, so the browser is in place as soon as this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.reader_files, files).commitNowAllowingStateLoss();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // the file browser's own items join the menu while it shows, shown or hidden by its own rules
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FilesFragment && menu.findItem(R.dimen.package_img_width) == null) {
                fragment.onCreateOptionsMenu(menu, getMenuInflater());
                fragment.onPrepareOptionsMenu(menu);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (document != null) {
            // Saved whenever a document was open, including on a configuration change, so
            // reopening the document returns to this page.
            FileHistory.setPage(this, document.fileItem.getPath(), renderView.getPageNum());
        }
        // EXTRA_REVIEW defaults to true, so a work without that extra counts as a review and sends
        // nothing. isFinishing skips a destroy that is followed by recreation. For example, workId
        // 42 with review false, an opened document and finish() broadcasts 42.
        if (document != null && isFinishing() && getIntent().hasExtra(EXTRA_WORK_ID) && !getIntent().getBooleanExtra(EXTRA_REVIEW, true)) {
            sendBroadcast(new Intent(ACTION_WORK_FINISHED).putExtra(EXTRA_WORK_ID, getIntent().getIntExtra(EXTRA_WORK_ID, 0)));
        }
        super.onDestroy();
    }

    private void open(File file) {
        try {
            // If the constructor throws IOException, none of the following steps run, and
            // `document` keeps its earlier value.
            PdfRender pdf = new PdfRender(file);
            document = new PdfFileItem(new LocalFile(file), pdf);
            renderView.setDocument(pdf);
            // A document without a saved page starts at page 1.
            renderView.goToPage(FileHistory.getPage(this, file.getAbsolutePath()), null, false, false);
            // Added only after the document has opened, so files that fail to open never enter the
            // recent list.
            RecentFiles.add(this, document.fileItem);
            String workName = getIntent().getStringExtra(EXTRA_WORK_NAME);
            ((TextView) findViewById(com.sobot.chat.R.dimen.sobot_DIMEN_48PX)).setText(workName != null ? workName : file.getName());
        } catch (IOException e) {
            LogUtil.error("open " + file, e);
            // The file's name is passed for the "%1" placeholder of the failure message.
            UiUtils.showMessageDialog(this, UiUtils.getFormattedString(this, R.string.reader_open_failed, "%1", file.getName()), true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // onDestroy then saves the page and may send the work-finished broadcast.
            finish();
        } else if (id == R.id.reader_open) {
            Bundle args = new Bundle();
            args.putInt(FilesFragment.ARG_FRAGMENT_ID, FilesFragment.FRAGMENT_ID_DEVICE);
            FilesFragment files = new FilesFragment();
            files.setArguments(args);
            // Shown as a dialog over the reader, unlike the three items below, which put the
            // browser in the page area.
            files.show(getSupportFragmentManager(), FilesFragment.TAG_OPEN_FILE_DIALOG);
        } else if (id == R.id.reader_recent || id == R.id.reader_device || id == R.id.reader_cloud) {
            showFiles(id == R.id.reader_recent ? FilesFragment.FRAGMENT_ID_RECENT
                    : id == R.id.reader_device ? FilesFragment.FRAGMENT_ID_DEVICE : FilesFragment.FRAGMENT_ID_CLOUD);
        } else if (document == null) {
            // This test comes after the browser items on purpose: with no document open, every
            // other item goes to the browser, and the document items below never run without a
            // document.
            return filesItemSelected(item);
        } else if (id == R.id.reader_goto) {
            new GoToPageDialog(this, renderView).show();
        } else if (id == R.id.reader_search) {
            new SearchPopup(this, renderView).show("");
        } else if (id == R.id.reader_view) {
            // The 2 is an index into the order of R.menu.reader's items; if that order changes,
            // the popup anchors to a different button.
            new ViewPopup(this, renderView).show(menuHelper, 2);
        } else if (id == R.id.reader_comments) {
            new CommentsPopup(this, renderView).show();
        } else if (id == R.id.reader_info) {
            UiUtils.showPdfInfoDialog(this, document);
        } else if (id == R.id.reader_file_info) {
            UiUtils.showFileDetailDialog(this, document.fileItem);
        } else if (id == R.id.reader_share) {
            startActivity(Intent.createChooser(UiUtils.buildShareIntent(this, document.fileItem.getDisplayName(this),
                    Uri.fromFile(document.fileItem.getFile())), getString(R.string.reader_share)));
        } else if (id == R.id.reader_dictionary) {
            UiUtils.searchDictionary(this, markedText());
        } else if (id == R.id.reader_about) {
            UiUtils.showAboutDialog(this);
        } else {
            // Items the reader does not know, such as the browser's own items joined into this
            // menu, go to the browser.
            return filesItemSelected(item);
        }
        return true;
    }

    /** An item of the file browser's menu goes to the browser. */
    private boolean filesItemSelected(MenuItem item) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The first browser fragment that handles the item ends the search. If none handles
            // it, the activity's default handling runs.
            if (fragment instanceof FilesFragment && fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** The search match marked on the page, the word to look up; empty when none is. */
    private String markedText() {
        // The range is taken as {start, end} into the current page's text, with the end exclusive,
        // as substring needs.
        int[] range = renderView.getSearchRange();
        String text = document.pdfRender.getPageText(renderView.getPageNum());
        // With no marked range or no page text, an empty string is returned instead of throwing.
        return range == null || text == null ? "" : text.substring(range[0], range[1]);
    }
}
