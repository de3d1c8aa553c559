/*
 * Robolectric tests for the media screens, run against a server from StandIn.start() that serves
 * files/lesson_audio.wav. mediaFile gives where the downloaded copy must land, so the player, the
 * synced video view and the download registry are all checked against that one path. The player is
 * reached from a course's lesson list, the synced BVideoView is fed VideoTask values, and the grid
 * dialog is a small subclass whose refreshes are counted while downloads run.
 */
package com.nordabex.android.studentphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nordabex.android.core.AppConfig;
import com.nordabex.android.core.ui.popup.LessonSmallTipPopup;
import com.nordabex.android.core.ui.view.BVideoView;
import com.nordabex.android.core.ui.widget.DragScaleContainer;
import com.nordabex.android.core.ui.widget.YGridView;
import com.nordabex.android.studentphone.R;
import com.nordabex.android.studentphone.ui.dialog.mine.MineProgressableDialog;
import com.nordabex.android.studentphone.ui.view.GridItemViewHolder;
import com.nordabex.android.util.ListenerRegistry;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import provider.ModelProvider;
import standin.StandInServer;
import testing.StandIn;
import video.VideoConstants;
import video.VideoTask;

/** The media player screen, the synced video view, the small tip and the grid dialog with download progress. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private StandInServer server;
    private String url;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // Every test uses the same address, so each download writes the same media file.
        url = server.url() + "files/lesson_audio.wav";
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The expected name is the decimal hashCode of the full address, a hash of -42 giving a file
     * named "-42"; the assertions hold only when the app names its downloads the same way.
     */
    private File mediaFile() {
        return new File(AppConfig.getMediaDir(), String.valueOf(url.hashCode()));
    }

    /**
     * Builds the player straight from an address and the name extra, without the lesson list; the
     * last check uses it with an empty address.
     */
    private MediaPlayerActivity open(String address) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra("media_url", address).putExtra("name", "第5课录音");
        return Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
    }

    /** The player as a student starts it: the lessons of a course, of which only one has a recording. */
    private Intent fromLessonList() throws Exception {
        // Row 1 starts nothing, shown by a null next activity; row 0 starts the player, and that
        // intent is returned for the tests to build from.
        StandIn.logIn();
        LessonListActivity list = Robolectric.buildActivity(LessonListActivity.class, new Intent().putExtra("courseId", 31)).setup().get();
        ListView lessons = list.findViewById(R.id.list_view);
        StandIn.waitUntil(() -> lessons.getAdapter().getCount() == 3);
        lessons.performItemClick(null, 1, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        lessons.performItemClick(null, 0, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void playsALessonsRecordingOnceDownloadedAndRetriesOnErrors() throws Exception {
        Intent recording = fromLessonList();
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, recording).setup().get();
        // The title comes from the lesson row, not from a name extra set by this test.
        assertEquals("一次函数（一）", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());
        final ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.player));
        // Playback begins only after the download, so the state is polled; the player then points
        // at the local file, whose size equals the served one, with progress at 100 and the
        // overlay gone.
        StandIn.waitUntil(() -> player.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(Uri.fromFile(mediaFile()).toString(), player.getVideoURIString());
        assertEquals(new File("stubs/server/files/lesson_audio.wav").length(), mediaFile().length());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.downloading_progress)).getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.downloading).getVisibility());

        // a tap shows or hides the controls with the title bar
        long now = SystemClock.uptimeMillis();
        // One ACTION_UP at (10, 10), with down and event time both now, hides both bars that were
        // visible after start.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.media_player_controller).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player_title_bar).getVisibility());

        // two player errors download the file anew; the third is left to the player
        for (int error = 1; error <= 2; error++) {
            // A true return means the listener handled the error; each of the first two shows the
            // download overlay again, and the loop waits until the file is back and the overlay
            // hidden.
            assertTrue(player.getOnErrorListener().onError(null, 1, 0));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.downloading).getVisibility());
            StandIn.waitUntil(() -> mediaFile().exists() && activity.findViewById(R.id.downloading).getVisibility() == View.GONE);
        }
        assertFalse(player.getOnErrorListener().onError(null, 1, 0));

        // a file downloaded before plays at once; no address closes the screen
        VideoView again = (VideoView) Robolectric.buildActivity(MediaPlayerActivity.class, recording).setup().get().findViewById(R.id.player);
        assertEquals(ShadowVideoView.START, shadowOf(again).getCurrentVideoState());
        assertTrue(open("").isFinishing());
    }

    @Test
    public void syncedVideoPlacesItselfAndPlaysFromTheLessonsPosition() throws Exception {
        // A bare FragmentActivity hosts the inflated view; the host answers server time 0, never
        // playing and always valid, and records only that playback was prepared.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BVideoView view = (BVideoView) LayoutInflater.from(activity).inflate(R.layout.view_synced_video, null);
        activity.setContentView(view);
        final List<String> host = new ArrayList<>();
        view.setActivityContext(new BVideoView.VideoHost() {
            public long getServerTime(VideoTask video, boolean play) {
                return 0;
            }

            public boolean isPlaying() {
                return false;
            }

            public boolean isValid() {
                return true;
            }

            public void onPlaybackPrepared() {
                host.add("prepared");
            }
        });
        // scale is a static field the view reads; with 2f every coordinate of the task is halved.
        VideoConstants.scale = 2f;
        VideoTask prepare = task("prepare", 0);
        view.applyVideo(prepare);
        assertEquals(View.VISIBLE, view.getVisibility());
        StandIn.waitUntil(() -> host.contains("prepared"));
        VideoView video = (VideoView) view.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(mediaFile()).toString(), shadowOf(video).getVideoURIString());
        // the lesson's box (100, 60, 300 x 200) at half scale, grown by the frame
        DragScaleContainer box = (DragScaleContainer) view.findViewById(R.id.video_container);
        int border = box.getOffset();
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) box.getLayoutParams();
        // With scale 2, x 100 and y 60 become margins 50 and 30, and 300 by 200 becomes 150 by
        // 100; a frame offset of 5 would give margins 45 and 25 and a size of 160 by 110.
        assertEquals(Arrays.asList(50 - border, 30 - border, 150 + 2 * border, 100 + 2 * border),
                Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));

        // The play task carries position 1500, and after idling the video is started at exactly
        // 1500 ms; stop then leaves the view invisible rather than gone.
        view.applyVideo(task("play", 1500));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(1500, video.getCurrentPosition());
        view.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    /**
     * Every task shares the url and the 100, 60, 300 by 200 box, so only action and position
     * differ.
     */
    private VideoTask task(String action, long position) {
        VideoTask task = new VideoTask();
        task.action = action;
        task.url = url;
        task.x = 100;
        task.y = 60;
        task.width = 300;
        task.height = 200;
        task.position = position;
        return task;
    }

    @Test
    public void tipPopupShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LessonSmallTipPopup tip = new LessonSmallTipPopup(activity);
        tip.setAnchorView(activity.getWindow().getDecorView());
        tip.show();
        // A second show on a popup already showing must leave it showing.
        tip.show();
        assertTrue(tip.isShowing());
    }

    /** A grid of names, as a subclass of the app would make it. */
    static class Downloads extends MineProgressableDialog<String> {
        Downloads(FragmentActivity activity) {
            super(activity);
        }

        @Override
        protected int getTitleResId() {
            return 0;
        }

        public String getMethod() {
            return null;
        }

        public void updateParams(java.util.Map<String, String> params) {
        }

        /**
         * parseList ignores the reply and always returns one name, so the grid has a row whatever
         * the server sends.
         */
        public ModelProvider<String> createModelProvider() {
            return new ModelProvider<String>() {
                public List<String> parseList(String json) throws JSONException {
                    return Arrays.asList("录音");
                }

                public Object parseObject(String json) {
                    return null;
                }
            };
        }

        public View getView(int position, String item, View convertView, ViewGroup parent) {
            // The holder comes from getViewHolder given the recycled view, and only its name is
            // filled.
            GridItemViewHolder holder = getViewHolder(convertView);
            holder.name.setText(item);
            return holder.itemView;
        }
    }

    @Test
    public void gridDialogRefreshesOnDownloadsOnlyWhileShown() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Downloads dialog = new Downloads(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts every onChanged of the grid's adapter through the observer registered next.
        final int[] changes = {0};
        ((YGridView) dialog.findViewById(R.id.grid)).getRefreshableView().getAdapter().registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        changes[0]++;
                    }
                });
        final boolean[] done = {false};
        // The listener ORs in the 100 percent check, so done stays true once any callback reports
        // completion.
        ListenerRegistry.DownloadListener listener = (u, percent, p, s) -> done[0] |= percent == 100;
        ListenerRegistry.getInstance().download(AppConfig.getMediaDir(), url, true, listener);
        StandIn.waitUntil(() -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, at least one change shows the open dialog refreshed during the download.
        assertTrue(changes[0] > 0);

        // Once dismissed, a second complete download must add no change to the snapshot taken
        // below.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        int before = changes[0];
        done[0] = false;
        ListenerRegistry.getInstance().download(AppConfig.getMediaDir(), url, true, listener);
        StandIn.waitUntil(() -> done[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, changes[0]);
    }
}
